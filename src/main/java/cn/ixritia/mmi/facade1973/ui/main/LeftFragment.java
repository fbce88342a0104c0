/*
 * Builds the left menu: a title bar and a ListView inside a vertical LinearLayout. The list holds
 * menus from MainMenuDao followed by fixed search, favourites, about and settings entries. Tapping
 * an entry calls mainActivity.showLeft(), records the selection, and lets handleClick open the
 * activity for the entry's type_id, mostly through showLeft with an intent and a tag. The pair
 * currentSelectedTypeId and subSelectedTypeId is shared by the click handler, startFirstItem and
 * MenuAdapter.getView, which uses it to paint the highlighted row. onActivityCreated relies on the
 * container made in onCreateView.
 */
package cn.ixritia.mmi.facade1973.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.MainMenuDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.activity.AboutActivity;
import cn.ixritia.mmi.facade1973.ui.activity.CompanyActivity;
import cn.ixritia.mmi.facade1973.ui.activity.ExpoActivity;
import cn.ixritia.mmi.facade1973.ui.activity.FavouritesActivity;
import cn.ixritia.mmi.facade1973.ui.activity.NewsActivity;
import cn.ixritia.mmi.facade1973.ui.activity.OfferInfoActivity;
import cn.ixritia.mmi.facade1973.ui.activity.ProductTypeActivity;
import cn.ixritia.mmi.facade1973.ui.activity.RssActivity;
import cn.ixritia.mmi.facade1973.ui.activity.SearchActivity;
import cn.ixritia.mmi.facade1973.ui.activity.SettingActivity;
import cn.ixritia.mmi.facade1973.ui.activity.ShortNewsActivity;
import cn.ixritia.mmi.facade1973.ui.activity.custom.ListType;
import cn.ixritia.mmi.facade1973.ui.activity.custom.ScrollType;
import cn.ixritia.mmi.facade1973.ui.activity.imagesSet.GalleryStyle;
import cn.ixritia.mmi.facade1973.ui.activity.imagesSet.GridViewStyle;
import cn.ixritia.mmi.facade1973.ui.activity.imagesSet.ListTypeImageSet;
import cn.ixritia.mmi.facade1973.ui.activity.imagesSet.ListViewStyle;
import cn.ixritia.mmi.framework.util.ResourceUtil;

import com.qplus.sdk.entry.QplusSDK;

import java.util.List;

public class LeftFragment extends Fragment {

	private List<MainMenu> itemMenu;
	private ListView left_menu;
	private MenuAdapter adapter;

	/**
	 * Type of the highlighted entry. It starts at 6, the type handleClick maps to
	 * ShortNewsActivity.
	 */
	private int currentSelectedTypeId = 6;
	/**
	 * s_id of the highlighted entry. getView uses it to tell apart rows of type 0, 7 or 8.
	 */
	private int subSelectedTypeId = 1;

	private LayoutInflater inflater;
	public static final String DYNAMIC = "cn.ixritia.mmi.facade1973.menu";
	/**
	 * Intent extra key carrying the menu name to the search, favourites, about and settings
	 * activities.
	 */
	public static final String TITLE = "cn.ixritia.mmi.facade1973.title";

	/**
	 * Set after the first QplusSDK.Init, so the chat entry initialises the SDK once per fragment
	 * instance.
	 */
	private boolean isSdkInit;

	/**
	 * Captured when the fragment object is constructed, so it holds whatever AppContext returns at
	 * that moment.
	 */
	MainActivity mainActivity = AppContext.getAppContext().getMainActivity();
	private LinearLayout leftContainer;

	/**
	 * Row holder stored as the convertView tag, so recycled rows skip findViewById.
	 */
	class ViewHold {
		ImageView icon;
		TextView name;
		ImageView tip;
		RelativeLayout desc;
		ImageView breakBar;
	}

	/**
	 * 点击每一项后进入的界面（不同类型切换的界面不同）
	 */
	private void handleClick(MainMenu menu) {
		Intent intent;
		// The fixed entries built in initMenuData use -1, -2, -4 and -5. -3 is handled here
		// although initMenuData does not add it. A type_id with no case does nothing.
		switch (menu.type_id) {
		case -1: // 搜索
			
			intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra(TITLE, menu.name);
			// Search, about and settings make the right menu visible before opening. Favourites
			// does not.
			mainActivity.rightMenuVisible(true);
			// A null first argument passes no menu model. Types 1, 2, 5, 7 and 8 pass the menu
			// instead.
			mainActivity.showLeft(null, intent,
					SearchActivity.class.getSimpleName());
			
			break;
		case -2: // 收藏
			
			intent = new Intent(getActivity(), FavouritesActivity.class);
			intent.putExtra(TITLE, menu.name);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(null, intent,
					FavouritesActivity.class.getSimpleName());
			
			break;
		case -3: // 聊天室
			// Init receives the SDK registration id from AppContext plus fixed loading, login and
			// room-title texts. Only the first chat tap runs it.
			if(!isSdkInit){
				Bundle b = new Bundle();
				b.putString("QPLUS_APPLICATION_REGID",
						AppContext.getAppContext().getSdkId());
				b.putString("QPLUS_LOADING_MESSAGE", "Loading...");
				b.putString("QPLUS_LOGIN_MESSAGE", "正在进入聊天室");
				b.putString("QPLUS_ROOM_TITLE_MESSAGE", "聊天室");
				QplusSDK.getInstance().Init(getActivity(), b);
				isSdkInit = true;
			}
			// Chat starts without showLeft. onItemClick leaves the recorded selection unchanged
			// for this type, so the previous row stays highlighted.
			QplusSDK.getInstance().startQplus(getActivity());
			break;
		case -4: // 关于
			
			intent = new Intent(getActivity(), AboutActivity.class);
			intent.putExtra(TITLE, menu.name);
			mainActivity.rightMenuVisible(true);
			mainActivity.showLeft(null, intent, AboutActivity.class.getSimpleName());
			
			break;
		case -5: // 设置
			
			intent = new Intent(getActivity(), SettingActivity.class);
			intent.putExtra(TITLE, menu.name);
			mainActivity.rightMenuVisible(true);
            mainActivity.showLeft(null, intent,
                    SettingActivity.class.getSimpleName());
			
			break;
		case 0:
			Log.i("LeftMenu", "menu.is_outside_link :  "+menu.is_outside_link);
			// For type 0, is_outside_link 0 opens a local page and 1 opens the website ListType.
			// Any other value opens nothing.
			if (menu.is_outside_link == 0) {
				Log.i("LeftMenu", "menu.templet_id :  "+menu.templet_id);
				// templet_id 1 selects ScrollType and every other value selects ListType. Both
				// receive the whole MainMenu as pageModel.
				if (menu.templet_id != 1) {
					intent = new Intent(getActivity(), ListType.class);
					intent.putExtra("pageModel", menu);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainActivity.showLeft(null, intent, SettingActivity.class.getSimpleName());
				} else {
					intent = new Intent(getActivity(), ScrollType.class);
					intent.putExtra("pageModel", menu);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainActivity.showLeft(null, intent, SettingActivity.class.getSimpleName());
				}
			} else if (menu.is_outside_link == 1) {
				intent = new Intent(getActivity(), cn.ixritia.mmi.facade1973.ui.activity.website.ListType.class);
				intent.putExtra("pageModel", menu);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActivity.showLeft(null, intent, cn.ixritia.mmi.facade1973.ui.activity.website.ListType.class.getSimpleName());
			}
			break;
		case 1:
			
			intent = new Intent(getActivity(), CompanyActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(menu, intent, CompanyActivity.class.getSimpleName());
			
			break;
		case 2:
			
			intent = new Intent(getActivity(), NewsActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(menu, intent, NewsActivity.class.getSimpleName());
			
			break;
		case 3:
			
			intent = new Intent(getActivity(), OfferInfoActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(null, intent, NewsActivity.class.getSimpleName());
			
			break;
		case 4:
			
			intent = new Intent(getActivity(), ProductTypeActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(null, intent, ProductTypeActivity.class.getSimpleName());
			
			break;
		case 5:
			
			intent = new Intent(getActivity(), ExpoActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(menu, intent, ExpoActivity.class.getSimpleName());
			
			break;
		case 6:
			
			intent = new Intent(getActivity(), ShortNewsActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(null, intent, ShortNewsActivity.class.getSimpleName());
			
			break;
		case 7:
			
			intent = new Intent(getActivity(), RssActivity.class);
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(menu, intent, RssActivity.class.getSimpleName());
			
			break;
		case 8:
			
			// templet_id 1, 2 and 3 pick the list, grid and gallery styles, and anything else
			// falls back to ListTypeImageSet. The tag passed is GalleryStyle's name in every
			// branch.
			if (menu.templet_id == 1) {
				intent = new Intent(getActivity(),
						ListViewStyle.class);
			} else if (menu.templet_id == 2) {
				intent = new Intent(getActivity(),
						GridViewStyle.class);
			} else if (menu.templet_id == 3) {
				intent = new Intent(getActivity(),
						GalleryStyle.class);
			} else {
				intent = new Intent(getActivity(),
						ListTypeImageSet.class);
			}
			intent.putExtra("pageModel", menu);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.showLeft(menu, intent, GalleryStyle.class.getSimpleName());
			
			break;
		}
	}

	/**
	 * 初始化菜单数据（数据库中的菜单加上静态菜单）
	 */
	private void initMenuData() {
		MainMenuDao menuDao = new MainMenuDao();
		// The list returned here is extended in place with the fixed entries, so it must accept
		// add.
		itemMenu = menuDao.getMainMenus();
		String[] staticMenuNames = {
				getString(R.string.dynamic_menu_0),
				getString(R.string.dynamic_menu_1),
				getString(R.string.dynamic_menu_2),
				getString(R.string.dynamic_menu_3),
				getString(R.string.dynamic_menu_4) };
		MainMenu menuModel;
		// i runs from 1 to 5 over the five strings and skips 3. That gives type_ids -1, -2, -4 and
		// -5 with icons static_main_menu_icon_0, _1, _3 and _4, and leaves out dynamic_menu_2.
		for (int i = 1; i <= staticMenuNames.length; i++) {
			if (i != 3) {
				menuModel = new MainMenu();
				menuModel.type_id = -i;
				menuModel.name = staticMenuNames[i - 1];
				menuModel.icon = "static_main_menu_icon_" + (i-1);
				itemMenu.add(menuModel);
			}
		}
		// The first call creates the adapter and attaches it to left_menu, so initMenuView must
		// have run. Later calls only refresh the rows.
		if (adapter == null) {
			adapter = new MenuAdapter();
			left_menu.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化列表
	 */
	private void initMenuView() {
		// Created in code and appended to leftContainer after the title, so it sits below it.
		left_menu = new ListView(getActivity());
		left_menu.setDividerHeight(0);
		left_menu.setVerticalScrollBarEnabled(false);
		left_menu.setSelector(R.drawable.left_menu_down);
		leftContainer.addView(left_menu, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initTitle() {
		TextView tv = new TextView(getActivity());
		tv.setText(getString(R.string.app_name));
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(16.0F);
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setPadding(0, 5, 
				0, 5);
		tv.setBackgroundResource(R.drawable.left_menu_layout_title_bg);
		// The title height is a fixed 60 pixels, and its width fills the container.
		leftContainer.addView(tv, ViewGroup.LayoutParams.FILL_PARENT, 60);
	}
	
	/**
	 * 设置列表监听
	 */
	private void setListener() {
		left_menu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes itemMenu directly, since the list has no header rows.
						MainMenu menuModel = adapter.getItem(position);
						// If a type 0 page is selected and the tapped s_id equals the recorded
						// one, this only calls showLeft and skips reopening. The tapped entry's
						// type is not compared.
						if (currentSelectedTypeId == 0
								&& subSelectedTypeId == menuModel.s_id) {
							mainActivity.showLeft();
							return;
						}

						mainActivity.showLeft();
						// Chat (-3) leaves the recorded selection as it was.
						if (menuModel.type_id != -3) {
							currentSelectedTypeId = menuModel.type_id;
							subSelectedTypeId = menuModel.s_id;
						}

						handleClick(menuModel);
						// Repaints the rows so getView moves the highlight to the new selection.
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. The title goes first so it sits above the list, initMenuData
		// attaches the adapter to left_menu, and the listener reads both.
		initTitle();
		initMenuView();
		initMenuData();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so MenuAdapter.getView can inflate row layouts.
		this.inflater = inflater;
		leftContainer = new LinearLayout(getActivity());
		// The width comes from AppContext.getLeftWidth(), and the height fills the parent.
		leftContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				AppContext.getAppContext()
						.getLeftWidth(), RelativeLayout.LayoutParams.FILL_PARENT));
		leftContainer.setOrientation(LinearLayout.VERTICAL);
		leftContainer.setBackgroundResource(R.drawable.left_menu_layout_bg);
		return leftContainer;
	}

	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemMenu.size();
		}

		@Override
		public MainMenu getItem(int position) {
			return itemMenu.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so clicks rely on position instead.
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold = null;
			// New rows are inflated with their child views cached in a ViewHold tag. Recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_left_menu_item, null);
				hold = new ViewHold();
				hold.desc = (RelativeLayout) convertView
						.findViewById(R.id.desc_layout);
				hold.breakBar = (ImageView) convertView.findViewById(R.id.break_bar);
				hold.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
				hold.name = (TextView) convertView.findViewById(R.id.menu_name);
				hold.tip = (ImageView) convertView
						.findViewById(R.id.menu_tip);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			MainMenu menuModel = getItem(position);
			// Reset first because rows are recycled. Only the search entry (-1) shows the break
			// bar.
			hold.breakBar.setVisibility(View.GONE);
			if (menuModel.type_id == -1) {
				hold.breakBar.setVisibility(View.VISIBLE);
				hold.icon.setBackgroundResource(R.drawable.static_main_menu_icon_0);
			} else if (menuModel.type_id == -2) {
				hold.icon.setBackgroundResource(R.drawable.static_main_menu_icon_1);
			} else if (menuModel.type_id == -3) {
				hold.icon.setBackgroundResource(R.drawable.static_main_menu_icon_2);
			} else if (menuModel.type_id == -4) {
				hold.icon.setBackgroundResource(R.drawable.static_main_menu_icon_3);
			} else if (menuModel.type_id == -5) {
				hold.icon.setBackgroundResource(R.drawable.static_main_menu_icon_4);
			} else {
				int iconRes = ResourceUtil.getDrableResourceID(
						getActivity(), "dynamic_icon_" + menuModel.icon);
				hold.icon.setBackgroundResource(iconRes);
			}
			hold.name.setText(menuModel.name);
			// Type 6 rows show the tip image, and every other type hides it.
			if (menuModel.type_id == 6) {
				hold.tip.setVisibility(View.VISIBLE);
			} else {
				hold.tip.setVisibility(View.GONE);
			}

			// For types 0, 7 and 8, a row is highlighted only when its s_id also matches. With
			// type 7 and s_id 2 selected, a type 7 row with s_id 3 gets left_menu_selector. Other
			// types highlight on type_id alone.
			if (menuModel.type_id == currentSelectedTypeId) {
				if (currentSelectedTypeId == 0
						|| currentSelectedTypeId == 7
						|| currentSelectedTypeId == 8) {
					if (subSelectedTypeId == menuModel.s_id) {
						hold.desc.setBackgroundResource(R.drawable.left_menu_down);
					} else {
						hold.desc.setBackgroundResource(R.drawable.left_menu_selector);
					}

				} else {
					hold.desc.setBackgroundResource(R.drawable.left_menu_down);
				}
			} else {
				hold.desc.setBackgroundResource(R.drawable.left_menu_selector);
			}

			return convertView;
		}
	}

	/**
	 * Marks the first entry as selected and opens it through handleClick. It does nothing when
	 * itemMenu is null or empty, as it is before initMenuData runs. It does not repaint the rows
	 * itself.
	 */
	public void startFirstItem() {
		if (itemMenu == null || itemMenu.size() == 0) {
			return;
		}
		MainMenu menu = itemMenu.get(0);
		if (menu != null) {
			currentSelectedTypeId = menu.type_id;
			subSelectedTypeId = menu.s_id;
			handleClick(menu);
		}
	}
}
