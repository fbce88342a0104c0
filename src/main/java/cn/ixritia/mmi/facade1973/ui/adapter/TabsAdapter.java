/*
 * Makes the tab buttons for FixedTabsView: one per menu in the given list, labelled with the
 * menu's name, in list order.
 */
package cn.ixritia.mmi.facade1973.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.model.MainMenu;

import java.util.List;

/**
 * FixedTabsView 的标签: 每个板块一个按钮
 */
public class TabsAdapter {

	private Context mContext;
	private List<MainMenu> mMenus;

	public TabsAdapter(Context context, List<MainMenu> menus) {
		mContext = context;
		mMenus = menus;
	}

	public View getView(int position) {
		// A new Button is built on every call and no view is reused, so each position gets its own
		// view.
		Button tab = new Button(mContext);
		tab.setText(mMenus.get(position).name);
		tab.setBackgroundResource(R.drawable.tab_button_selector);
		tab.setTextColor(Color.WHITE);
		return tab;
	}
}
