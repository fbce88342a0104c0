/*
 * Opens a search result list by building a SearchResultFragment from the Intent extras and placing
 * it as the whole content of the activity. The "menu" extra is required, since its type_id picks
 * which factory is used.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.activity.fragment.SearchResultFragment;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;

/**
 * 搜索结果列表界面
 * 服务板块(type_id:5)额外传入 expo_start 展会的开始时间 expo_end 展会的结束时间
 */
public class SearchResultActivity extends FragmentActivity {

	private static final String TAG = "SearchResultActivity";
	private MainMenu mMainMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mMainMenu = intent
				.getParcelableExtra("menu");
		SearchResultFragment mFragment = null;
		// Menus with type_id 5 also pass expo_start and expo_end; in both branches search_type
		// falls back to -1 when absent.
		if (mMainMenu.type_id == 5) {
			// 服务板块,多了两个参数
			mFragment = SearchResultFragment.newInstance(intent.getStringExtra(LeftFragment.TITLE),
					intent.getIntExtra("search_type", -1),
					intent.getStringExtra("key"),
					intent.getStringExtra("expo_start"),
					intent.getStringExtra("expo_end"), mMainMenu, intent
							.getParcelableArrayListExtra("data"));

		} else {

			mFragment = SearchResultFragment.newInstance(intent.getStringExtra(LeftFragment.TITLE),
					intent.getIntExtra("search_type", -1),
					intent.getStringExtra("key"),
					mMainMenu,
					intent.getParcelableArrayListExtra("data"));
		}
		// Placed straight into the content root, so this activity has no layout of its own; a
		// recreated activity keeps the fragment restored there.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(android.R.id.content, mFragment, TAG);
			transaction.commit();
		}
	}
}
