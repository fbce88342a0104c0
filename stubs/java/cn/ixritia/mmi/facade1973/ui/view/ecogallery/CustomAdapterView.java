/*
 * Stand-in for the CustomAdapterView of the third-party "EcoGallery" widget, which was copied into the tree
 * and is not served: a ViewGroup with an adapter, a selected position and an OnItemSelectedListener.
 */
package cn.ixritia.mmi.facade1973.ui.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class CustomAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(CustomAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(CustomAdapterView<?> parent);
	}

	/** 当前选中项, 没有时为 -1 */
	protected int mSelectedPosition = -1;

	private OnItemSelectedListener mOnItemSelectedListener;

	public CustomAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public final OnItemSelectedListener getOnItemSelectedListener() {
		return mOnItemSelectedListener;
	}

	/** 把当前选中项告诉监听器 */
	protected void fireOnSelected() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		if (mSelectedPosition >= 0) {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
					getAdapter().getItemId(mSelectedPosition));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
