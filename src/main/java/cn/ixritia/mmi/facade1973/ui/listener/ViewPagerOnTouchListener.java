/*
 * Treats a press and release that moves at most 10 pixels horizontally as a tap, and calls the
 * registered ItemClickListener. While the finger is down, it asks the parent view not to
 * intercept, and it lifts that request on up or cancel.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class ViewPagerOnTouchListener implements View.OnTouchListener {

	private int mNum;
	public ViewPagerOnTouchListener(int num) {
		mNum = num;
	}

	private ItemClickListener listener;
	
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * X position of the last ACTION_DOWN, kept between events so the horizontal travel can be
	 * measured at ACTION_UP.
	 */
	private float downX;
	
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// mNum 10 skips all handling and returns false. Values below 2 consume every event by
		// returning true. Other values are handled and return false, so the view still receives
		// the events.
		switch (mNum) {
		case 10:
			break;
		default:
			if (mNum < 2) {
				return true;
			}
			switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = motionevent.getX();
				if (view != null) {
					ViewParent p = view.getParent();
					if (p != null) {
						p.requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				float upX = motionevent.getX();
				// A press at x 100 released at x 106 gives 6, which is within 10, so itemClick
				// fires.
				float deltaX = Math.abs(downX - upX);
				if (deltaX <= 10.0F && listener != null) {
					listener.itemClick();
				}
				// fall through: release the parent as on cancel
			case MotionEvent.ACTION_CANCEL:
				if (view != null) {
					ViewParent p = view.getParent();
					if (p != null) {
						p.requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (view != null) {
					ViewParent p = view.getParent();
					if (p != null) {
						p.requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			}
			break;
		}
		return false;
	}
	
}
