/*
 * Sets up an EcoGallery to show unselected items at full opacity with no fading edge, and turns
 * each fling into a single one-step move.
 */
package cn.ixritia.mmi.facade1973.ui.view.ecogallery.infinite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.ixritia.mmi.facade1973.ui.view.ecogallery.EcoGallery;

public class InfiniteGallery extends EcoGallery {

	public InfiniteGallery(Context context) {
		super(context);
		init();
	}

	public InfiniteGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InfiniteGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setUnselectedAlpha(1f);
		setHorizontalFadingEdgeEnabled(false);
	}

	/** 是否向左滚动 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger ended to the right of where it started.
		return e2.getX() > e1.getX();
	}

	/**
	 * @param velocityX
	 *            每秒X轴方向的速度，单位：px/s
	 * @param velocityY
	 *            每秒Y轴方向的速度，单位：px/s
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		/** 把一次快速滑动转换成一次左/右方向键事件，每次只切换一项。 */
		int keyCode;
		// Velocity is ignored, so a fling of any speed moves exactly one item; the null event goes
		// straight to onKeyDown, and returning true reports the fling as consumed.
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		onKeyDown(keyCode, null);
		return true;
	}
}
