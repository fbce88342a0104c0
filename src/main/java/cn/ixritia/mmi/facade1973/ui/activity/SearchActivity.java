/*
 * Builds the search screen's pager: the page count comes from mDynamic, and each page is either a
 * live fragment already attached to the activity or a new SearchFragment. Attached fragments are
 * collected as weak references in onAttachFragment, so pages restored by the FragmentManager are
 * reused by position. The adapter's getItemPosition compares the types of those fragments to
 * decide whether a page must be rebuilt.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.ui.activity.fragment.FavouritesFragment;
import cn.ixritia.mmi.facade1973.ui.activity.fragment.SearchFragment;
import cn.ixritia.mmi.facade1973.ui.base.BaseTabActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索的activity 两个界面 搜索列表 和收藏列表
 */
public class SearchActivity extends BaseTabActivity {

	private PagerAdapter mAdapter;
	private List<WeakReference<Fragment>> fragList;

	public SearchActivity() {
		// Created in the constructor because onAttachFragment can already run while super.onCreate
		// restores fragments.
		fragList = new ArrayList<>();
	}
	
	/**
	 * Scans the attached fragments for one reporting the given position, pruning cleared
	 * references as it goes. With several matches the last one in the list wins, since the loop
	 * does not stop early.
	 */
	private Fragment getFragmentByPosition(int position)
	{
		Fragment temp = null;
		for (Iterator<WeakReference<Fragment>> it = fragList.iterator(); it.hasNext();)
		{
			WeakReference<Fragment> wp = it.next();
			Fragment f = wp.get();
			if (f != null)
			{
				if (f instanceof SearchFragment)
				{
					if (((SearchFragment) f).getPosition() == position)
					{
						temp = f;
					}
				} 
				else if (f instanceof FavouritesFragment)
				{
					if (((FavouritesFragment) f).getPosition() == position)
					{
						temp = f;
					}
				}
			}
			else
			{
				// The cleared reference is dropped through the iterator.
				it.remove();
			}
		}
		return temp;
	}

	@Override
	public Fragment getFragment(int position) {
		Fragment result = getFragmentByPosition(position);
		if (result == null){
			// Only SearchFragment is created here; a FavouritesFragment is returned only when one
			// is already attached at that position.
			result =  SearchFragment.newInstance(position, mDynamic.get(position),mTitle);
		}
		return result;
	}
	
	@Override
	public void onAttachFragment(Fragment fragment)
	{
		fragList.add(new WeakReference<>(fragment));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.show_right)
				.setVisibility(android.view.View.INVISIBLE);
		mAdapter = new SearchPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
	}

	public class SearchPagerAdapter extends FragmentStatePagerAdapter {

		public SearchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mDynamic.size();
		}

		@Override
		public Fragment getItem(int position) {
			return SearchActivity.this.getFragment(position);
		}

		/*
		 * 对应位置已记录的fragment类型不同时返回POSITION_NONE，使页面重建
		 */
		@Override
		public int getItemPosition(Object object) {
			// Example: a SearchFragment at position 1 while the live fragment at position 1 is a
			// FavouritesFragment gives POSITION_NONE, and the page is rebuilt; no match, or any
			// other object type, keeps POSITION_UNCHANGED.
			int position = POSITION_UNCHANGED;
			if (object instanceof SearchFragment)
			{
                int newPosition = ((SearchFragment) object).getPosition();
                // The live attached fragment that reports the same position, if any.
                Fragment fragment = getFragmentByPosition(newPosition);
                if (fragment != null)
				{
					if (fragment instanceof SearchFragment)
					{
						position = POSITION_UNCHANGED;
					} else
					{
						position = POSITION_NONE;
					}
				}
			} 
			else if (object instanceof FavouritesFragment)
			{
                int newPosition = ((FavouritesFragment) object).getPosition();
				Fragment fragment = getFragmentByPosition(newPosition);
				if (fragment != null)
				{
					if (fragment instanceof FavouritesFragment)
					{
						position = POSITION_UNCHANGED;
					} else
					{
						position = POSITION_NONE;
					}
				}
			}
			return position;
		}

	}

}
