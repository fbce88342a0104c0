/*
 * Draws a loading spinner: a 270-degree arc whose start advances 30 degrees every 80 ms while the
 * view is shown. Its size is 40 dp, or 20 dp for the SMALL style. The colour comes from the
 * constructor, or is red when the view is inflated; setColor and setStyle trigger a redraw or a
 * new layout.
 */
package cn.ixritia.mmi.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中: 一段转动的圆弧
 */
public class RedLoadingView extends View {

	/**
	 * Selects the measured size only.
	 */
	public enum STYLE {
		NORMAL, SMALL
	}

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private STYLE style = STYLE.NORMAL;
	/**
	 * Start angle of the arc in degrees: 0, 30 and so on up to 330, so a full turn takes 12 frames
	 * (960 ms).
	 */
	private int angle;

	public RedLoadingView(Context context, int color) {
		super(context);
		init(color);
	}

	public RedLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(Color.RED);
	}

	private void init(int color) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setStyle(STYLE style) {
		this.style = style;
		// Layout is requested because onMeasure depends on the style.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Converts dp to px: at density 2, NORMAL is 80 px. resolveSize uses an exact spec as
		// given and caps the size at an AT_MOST limit.
		int size = (int) ((style == STYLE.SMALL ? 20 : 40) * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The arc fits the smaller side, with a stroke of a tenth of it. An 80×80 view gets stroke
		// 8 and an oval from 8 to 72, so the wide rounded stroke stays inside the view.
		float d = Math.min(getWidth(), getHeight());
		float stroke = d / 10;
		paint.setStrokeWidth(stroke);
		float left = (getWidth() - d) / 2 + stroke, top = (getHeight() - d) / 2 + stroke;
		oval.set(left, top, left + d - 2 * stroke, top + d - 2 * stroke);
		// A 270-degree sweep leaves a 90-degree gap, which is what makes the rotation visible.
		canvas.drawArc(oval, angle, 270, false, paint);
		// 每帧转 30 度, 只在显示在窗口中时继续
		angle = (angle + 30) % 360;
		// Once the view is no longer shown, no further frame is scheduled.
		if (isShown()) {
			postInvalidateDelayed(80);
		}
	}
}
