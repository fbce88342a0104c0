/*
 * Abstract page-change listener that leaves setDisplayContent to subclasses. The two-argument
 * constructor passes a null progress bar, so page changes then update content only.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

public abstract class ShortNewsOnPageChangeListener extends
		ViewPagerOnPageChangeListener {

	public ShortNewsOnPageChangeListener(ViewPager pager, int realSize) {
		super(pager, null, realSize);
	}

	public ShortNewsOnPageChangeListener(ViewPager pager, ProgressBar progress, int realSize) {
		super(pager, progress, realSize);
	}

	@Override
	public abstract void setDisplayContent(int position);
}
