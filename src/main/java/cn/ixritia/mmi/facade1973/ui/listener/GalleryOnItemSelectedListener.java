/*
 * Maps the gallery's selected position onto a progress bar and starts a ProgressChangeTask toward
 * that value. The position is reduced modulo the cached adapter's real item count. An empty real
 * list leaves the bar untouched.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;

import cn.ixritia.mmi.facade1973.task.ProgressChangeTask;
import cn.ixritia.mmi.facade1973.ui.adapter.InfiniteGalleryCachedAdapter;
import cn.ixritia.mmi.facade1973.ui.view.ecogallery.CustomAdapterView;
import cn.ixritia.mmi.facade1973.ui.view.ecogallery.infinite.InfiniteGallery;

//界面切换事件监听
public class GalleryOnItemSelectedListener
		implements CustomAdapterView.OnItemSelectedListener {

	
	private ProgressBar mProgress;
	private int mProgressPace;
	
	private ProgressChangeTask mProgressTask;
	
	
	public GalleryOnItemSelectedListener(ProgressBar progress) {
		mProgress = progress;
	}
	
	@Override
	public void onItemSelected(
			CustomAdapterView<?> parent,
			View view, int position, long id) {
		
		int progressValue = 0;
		
		SpinnerAdapter adapter = ((InfiniteGallery) parent).getAdapter();
		if (adapter instanceof InfiniteGalleryCachedAdapter) {
			InfiniteGalleryCachedAdapter galleryAdapter = (InfiniteGalleryCachedAdapter) adapter;
			int realSize = galleryAdapter.getRealCount();
			if (realSize == 0) {
				return;
			}
			// This is the integer step per real item. With max 100 and 3 real items the pace is
			// 33, so position 7 gives (7 % 3 + 1) * 33 = 66.
			mProgressPace = mProgress.getMax() / realSize;
			progressValue = (position % galleryAdapter.getRealCount() + 1) * mProgressPace;
		}
		
		// Any other adapter type leaves progressValue at 0, and the task is still started with
		// that target.
		mProgressTask = new ProgressChangeTask(mProgress, progressValue);
		mProgressTask.execute();
	}

	@Override
	public void onNothingSelected(
			CustomAdapterView<?> parent) {
	}
	
}
