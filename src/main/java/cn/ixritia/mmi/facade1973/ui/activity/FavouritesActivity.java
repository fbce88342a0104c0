/*
 * Favourites screen with one tab per entry in mDynamic. It registers itself with AppContext, then
 * sets the pager adapter. getFragment creates each tab's fragment on first request and keeps it in
 * an array sized once in onCreate, so a position always returns the same instance.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.ui.activity.fragment.FavouritesFragment;
import cn.ixritia.mmi.facade1973.ui.base.BaseTabActivity;

/**
 * 收藏 每个板块一个标签页
 */
public class FavouritesActivity extends BaseTabActivity {

	private FavouritesFragment[] mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getAppContext().setFavouritesActivity(this);
		// Sized from mDynamic once, so it has one slot per tab known at creation.
		mFragments = new FavouritesFragment[mDynamic.size()];
		mPager.setAdapter(new ExamplePagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * 每个位置只有一个fragment FixedTabsView通过getItem取到的就是显示中的那个
	 */
	@Override
	public Fragment getFragment(int position) {
		// A null slot means that tab has not been built yet.
		if (mFragments[position] == null) {
			mFragments[position] = FavouritesFragment.newInstance(position, mDynamic.get(position));
		}
		return mFragments[position];
	}
}
