/*
 * On page selection, reduces the position modulo the real item count and passes that index to
 * setDisplayContent. When a progress bar was given, it also starts a ProgressChangeTask toward the
 * matching step. The default setDisplayContent shows a toast.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.ixritia.mmi.facade1973.task.ProgressChangeTask;

public class ViewPagerOnPageChangeListener
		implements ViewPager.OnPageChangeListener {

	
	private ViewPager mPager;
	private ProgressBar mProgress;
	private int realSize;
	
	private ProgressChangeTask mProgressTask;
	
	private int mProgressPace;
	
	public ViewPagerOnPageChangeListener(ViewPager pager, ProgressBar progress, int realSize) {
		mPager = pager;
		mProgress = progress;
		this.realSize = realSize;
		if (progress != null) {
			// The pace stays 0 without a progress bar. With max 100 and realSize 4 it is 25.
			mProgressPace = progress.getMax() / realSize;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		
		// realSize must be nonzero here even without a bar. Position 9 with realSize 4 gives index
		// 1 and progress 25 * 2 = 50.
		int index = position % realSize;
		int progressValue = mProgressPace * (index + 1);
		setDisplayContent(index);
		
		if (mProgress != null) {
			mProgressTask = new ProgressChangeTask(mProgress, progressValue);
			mProgressTask.execute();
		}
	}

	public void setDisplayContent(int position) {
		Toast.makeText(mPager.getContext(), "Page " + position, Toast.LENGTH_SHORT).show();
	}
}
