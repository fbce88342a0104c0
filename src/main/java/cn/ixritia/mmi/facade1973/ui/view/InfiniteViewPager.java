/*
 * Starts a ViewPager far into a long run of pages so the user can swipe both ways from the first
 * item.
 */
package cn.ixritia.mmi.facade1973.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {
	private int realCount = 0;

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getOffsetAmount() {
		if (realCount == 0) {
			return 0;
		} else {
			return realCount * 100;
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);

		// Set the current position to be the zero proxy item
		// 开始的时候，把当前ViewPager，设置在零代理项目上
		setCurrentItem(0);
	}

	/**
	 * Adds realCount*100 to the item taken modulo the adapter count: with realCount 3 and item 4
	 * on a 1000-page adapter, the pager goes to 300+4=304; an empty adapter is ignored.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (getAdapter().getCount() == 0) {
			return;
		} else {
			super.setCurrentItem(getOffsetAmount()
					+ (item % getAdapter().getCount()));
		}
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}
}
