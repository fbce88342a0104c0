/*
 * Builds one equally wide tab per ViewPager page in a horizontal row and keeps that row in step
 * with the pager. initTabs runs only once both setAdapter and setViewPager have supplied their
 * objects, in either order; tab views come from the TabsAdapter, and the tab count from the
 * pager's own adapter. Clicking a tab moves the pager. The page-change callback marks the matching
 * Button selected and, inside a FavouritesActivity, notifies that page's fragment listener.
 */
package cn.ixritia.mmi.facade1973.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ixritia.mmi.facade1973.ui.activity.FavouritesActivity;
import cn.ixritia.mmi.facade1973.ui.activity.SearchActivity;
import cn.ixritia.mmi.facade1973.ui.activity.fragment.FavouritesFragment;
import cn.ixritia.mmi.facade1973.ui.adapter.TabsAdapter;
import cn.ixritia.mmi.facade1973.ui.base.BaseTabActivity;
import cn.ixritia.mmi.facade1973.ui.listener.OnMenuTypeChangedListener;

import java.util.ArrayList;

public class FixedTabsView extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	private static final String TAG = "com.astuetz.viewpager.extensions";

	private static final int ACTIVITY_TYPE_FAVOURITE = 0x0;
	private static final int ACTIVITY_TYPE_SEARCH = 0x1;

	private ArrayList<View> mTabs = new ArrayList<View>();
	private ViewPager mPager;
	private TabsAdapter mAdapter;

	/**
	 * Maps the hosting Context to one of the two activity constants; any other context gives -1,
	 * which no branch here acts on.
	 */
	private int getActivityType() {
		if (getContext() instanceof FavouritesActivity) {
			return ACTIVITY_TYPE_FAVOURITE;

		} else if (getContext() instanceof SearchActivity) {
			return ACTIVITY_TYPE_SEARCH;
		}

		return -1;
	}

	public FixedTabsView(Context context) {
		this(context, null);
	}

	public FixedTabsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Rebuilds from scratch, so calling it again never duplicates tabs; with no TabsAdapter the
	 * row is left empty.
	 */
	private void initTabs() {
		removeAllViews();
		mTabs.clear();

		if (mAdapter == null) {
			return;
		}

		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			// Captured as final so each click listener keeps its own page index.
			final int index = i;

			View view = mAdapter.getView(i);

			/** 采用权重为1，可以把所有元素都平均分割；如果权重不一致，则按比例分配。 */
			LinearLayout.LayoutParams params = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0F);

			view.setLayoutParams(params);

			addView(view);
			mTabs.add(view);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
		}

		/** 更改mPager的当前项的样式 */
		selectTab(mPager.getCurrentItem());
	}

	/**
	 * Counts only Button children, so other views in the row do not shift the index: with children
	 * Button, View, Button and index 1, the second Button is selected and the first is cleared.
	 */
	private void selectTab(int index) {

		/** 只统计 Button 子控件，第 index 个设为选中 */
		int tab = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Button) {
				getChildAt(i).setSelected(tab == index);
				tab++;
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {

		selectTab(position);
		if (getActivityType() == ACTIVITY_TYPE_FAVOURITE) {
			// Assumes the pager adapter is a BaseTabActivity.ExamplePagerAdapter whose items are
			// FavouritesFragment instances.
			FavouritesFragment f = (FavouritesFragment) ((BaseTabActivity.ExamplePagerAdapter) mPager
					.getAdapter()).getItem(position);

			OnMenuTypeChangedListener l = f.getOnMenuTypeChangedListener();
			if (l != null) {
				l.onMenuTypeChanged(position, f.getMainMenu());
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}

	/***********************************************
	 * get/set
	 ************************************************/

	public void setAdapter(TabsAdapter a) {
		mAdapter = a;
		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}

	public void setViewPager(ViewPager pager) {

		mPager = pager;
		mPager.setOnPageChangeListener(this);

		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}
}
