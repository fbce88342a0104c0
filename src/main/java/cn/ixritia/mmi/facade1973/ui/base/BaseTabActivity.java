/*
 * Base for screens with one pager tab for each main menu of type 1 to 5. onCreate collects those
 * menus into mDynamic, sets the title from the intent and finds the pager and the tab strip. The
 * subclass must set mPager's adapter in its own onCreate, after which onResume attaches the tabs
 * once. ExamplePagerAdapter sizes the pager by mDynamic and asks getFragment for each page, so
 * page i and tab i belong to the same menu.
 */
package cn.ixritia.mmi.facade1973.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.MainMenuDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.adapter.TabsAdapter;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;
import cn.ixritia.mmi.facade1973.ui.view.FixedTabsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个板块(type 1~5)一个标签页的界面 子类设置mPager的adapter
 */
public abstract class BaseTabActivity extends FragmentActivity implements View.OnClickListener {

	protected List<MainMenu> mDynamic;
	protected String mTitle;
	protected ViewPager mPager;
	private FixedTabsView mTabs;

	/**
	 * Called by ExamplePagerAdapter with a position in mDynamic.
	 */
	public abstract Fragment getFragment(int position);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab);
		mDynamic = new ArrayList<MainMenu>();
		for (MainMenu m : new MainMenuDao().getMainMenus()) {
			if (m.type_id >= 1 && m.type_id <= 5) {
				mDynamic.add(m);
			}
		}
		mTitle = getIntent().getStringExtra(LeftFragment.TITLE);
		((TextView) findViewById(R.id.text_title)).setText(mTitle);
		findViewById(R.id.show_left).setOnClickListener(this);
		findViewById(R.id.show_right).setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mTabs = (FixedTabsView) findViewById(R.id.tabs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 子类在onCreate中设置adapter之后再连接标签
		if (mPager.getAdapter() != null && mTabs.getChildCount() == 0) {
			// Checking for an empty tab strip keeps later resumes from adding a second set of
			// tabs.
			mTabs.setAdapter(new TabsAdapter(this, mDynamic));
			mTabs.setViewPager(mPager);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case R.id.show_right:
			AppContext.getAppContext().getMainActivity().showRight();
			break;
		}
	}

	public class ExamplePagerAdapter extends FragmentPagerAdapter {

		public ExamplePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Same list the tabs are built from, so the page count and tab count match.
			return mDynamic.size();
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}
	}
}
