/*
 * Draws a grey full ring, then overlays a blue round-capped arc whose sweep is progress over
 * maxProgress, starting at the top. The setters only store values or paint settings and ask for a
 * redraw. Every size is worked out again in onDraw from the current width, height, padding and
 * stroke.
 */
package com.solrano.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出 progress/maxProgress 的弧
 */
public class CircleProgressBar extends View {

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	private long maxProgress = 100;
	private long progress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the default 4 dp ring width to pixels; at density 2 both paints get 8 px.
		float density = context.getResources().getDisplayMetrics().density;
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setColor(0xffdddddd);
		backgroundPaint.setStrokeWidth(4 * density);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(0xff3366cc);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(4 * density);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	/**
	 * Unlike the other setters, this uses postInvalidate, which may be called off the UI thread,
	 * so progress can be fed from a download thread.
	 */
	public void setProgress(long progress) {
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * @param color 颜色字符串，如 "#72c3f2"
	 */
	public void setProgressColor(String color) {
		progressPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/**
	 * @param width 圆环宽度(像素)
	 */
	public void setProgressStrokeWidth(int width) {
		progressPaint.setStrokeWidth(width);
		backgroundPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The wider of the two strokes sets the inset, so neither ring is clipped when the widths
		// differ.
		float stroke = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth());
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Centres the largest square that fits inside the padding, then moves in half a stroke
		// because the stroke is drawn centred on the oval's edge. For example, a 200x100 view with
		// no padding and an 8 px stroke gives size 100, left 54 and top 4, so the rect runs from
		// 54,4 to 146,96 and the stroke's outer edge reaches 50..150.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
		arcRect.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
		// The check skips drawing at zero progress and avoids dividing by zero when the max is 0.
		// Progress is clamped to the max: with a max of 100, progress 25 sweeps 90 degrees and
		// progress 150 sweeps the full 360.
		if (maxProgress > 0 && progress > 0) {
			float sweep = 360f * Math.min(progress, maxProgress) / maxProgress;
			// -90 degrees is the top of the oval, and a positive sweep goes clockwise.
			canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
		}
	}
}
