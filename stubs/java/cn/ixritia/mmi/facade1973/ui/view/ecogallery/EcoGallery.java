/*
 * Stand-in for the third-party "EcoGallery" widget, which was copied into the tree and is not served.
 * Shows the selected item's view (from the adapter) filling the widget; DPAD_LEFT/RIGHT in onKeyDown (the
 * event may be null) move one item; flings from a GestureDetector go to onFling, which subclasses override.
 */
package cn.ixritia.mmi.facade1973.ui.view.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

public class EcoGallery extends CustomAdapterView<SpinnerAdapter> {

	private SpinnerAdapter mAdapter;
	private View mSelectedView;
	private float mUnselectedAlpha = 0.5f;
	private GestureDetector mGestureDetector;
	private boolean mFirePending;

	private final Runnable mFire = new Runnable() {
		public void run() {
			mFirePending = false;
			fireOnSelected();
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelectionInt(mSelectedPosition, false);
		}

		@Override
		public void onInvalidated() {
			setSelectionInt(mSelectedPosition, false);
		}
	};

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return EcoGallery.this.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mSelectedPosition = -1;
		setSelectionInt(0, true);
	}

	@Override
	public View getSelectedView() {
		return mSelectedView;
	}

	public void setSelection(int position) {
		setSelectionInt(position, true);
	}

	/** 只显示选中项, 未选中项的透明度只作记录 */
	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
	}

	/**
	 * 选中 position（超出范围时取最近的一项）并显示它的 View; 选中项改变时通知监听器,
	 * post 为 true 时等到消息循环再通知（此时监听器可能还未设置）
	 */
	private void setSelectionInt(int position, boolean post) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		position = Math.max(Math.min(position, count - 1), count > 0 ? 0 : -1);
		boolean changed = position != mSelectedPosition;
		mSelectedPosition = position;
		removeAllViews();
		// Each selection asks the adapter for a new view, passing no view to reuse, and shows only
		// that one view; the real EcoGallery also lays out the neighbouring items and hands
		// recycled views back to getView.
		mSelectedView = position < 0 ? null : mAdapter.getView(position, null, this);
		if (mSelectedView != null) {
			addView(mSelectedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (post) {
			if (!mFirePending) {
				mFirePending = true;
				post(mFire);
			}
		} else if (changed) {
			fireOnSelected();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mSelectedPosition > 0) {
				setSelectionInt(mSelectedPosition - 1, false);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mAdapter != null && mSelectedPosition < mAdapter.getCount() - 1) {
				setSelectionInt(mSelectedPosition + 1, false);
			}
			return true;
		}
		return event != null && super.onKeyDown(keyCode, event);
	}

	/** 一次快速滑动移动一项: 向右滑到前一项, 向左滑到后一项 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Any fling moves exactly one item however fast it is, whereas the real EcoGallery, like
		// Android's Gallery, scrolls a distance set by the fling's velocity.
		return onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		if (mSelectedView != null) {
			mSelectedView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mSelectedView != null) {
			mSelectedView.layout(0, 0, r - l, b - t);
		}
	}
}
