/*
 * Page-change listener whose content hook does nothing, so selecting a page only drives the
 * progress bar through the base class.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

public class SimpleShortNewsOnPageChangeListener extends
		ShortNewsOnPageChangeListener {

	public SimpleShortNewsOnPageChangeListener(ViewPager pager, ProgressBar progress, int realSize) {
		super(pager, progress, realSize);
	}

	@Override
	public void setDisplayContent(int position) {
		
	}
}
