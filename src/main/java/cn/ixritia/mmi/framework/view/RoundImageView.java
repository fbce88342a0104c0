/*
 * An ImageView with the two usual constructors and no drawing of its own, so any rounding comes
 * from the bitmap it is given.
 */
package cn.ixritia.mmi.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 显示圆角图片的 ImageView（圆角由 BitmapUtil.toRoundCorner 处理） */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
