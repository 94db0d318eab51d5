/*
 * Draws a flat horizontal progress bar: a full-size rectangle in the track color, then a rectangle
 * in the fill color over its left part. Progress is stored as a fraction, normally 0 to 1. Both
 * progress setters store it and request a redraw, and onDraw turns it into a pixel width from the
 * canvas size.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HorizontalProgressBar extends View {
	private int arcBackgroundColor = Color.TRANSPARENT;
	private int arcColor = 0xff96a8d0;
	private float strokeWidth = 10;
    Paint paint;
    private int width = 0;
    private int height = 0;
    private float progressWidth = 0;
    private float progress = 0;
	public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}
	public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initPaint();
	}
	private void initPaint() {
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setAntiAlias(true);
	}

	/**
	 * Stores current/max without the 0..1 clamp of setProgress, so 30 of 120 gives 0.25 but 150 of
	 * 100 gives 1.5 and a fill wider than the view; a max of 0 gives an infinite or NaN ratio by
	 * float division.
	 */
	public void setProgressRatio(float current, float max){
		this.progress = current/max;
		this.invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		this.width = canvas.getWidth();
		this.height= canvas.getHeight();
		// The fill width scales with the canvas width, e.g. a 200 px canvas at progress 0.25 is
		// filled from 0 to 50.
		this.progressWidth = this.width * this.progress;

		// Each frame paints the whole track, then the progress fill over it.
		this.paint.setColor(this.arcBackgroundColor);
		canvas.drawRect(0, 0, this.width, this.height, this.paint);
		this.paint.setColor(this.arcColor);
		canvas.drawRect(0, 0, this.progressWidth, this.height, this.paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * Colors take effect at the next redraw, as these setters do not call invalidate.
	 */
	public void setArcBackgroudColor(int color) {
		this.arcBackgroundColor = color;
	}
	public void setArcColor(int color) {
		this.arcColor = color;
	}
	/**
	 * Clamps to 0..1 before storing, e.g. 1.3 becomes 1 and -0.2 becomes 0.
	 */
	public void setProgress(float progress) {
		progress = (progress>1)?1:progress;
		this.progress = (progress<0)?0:progress;
		this.invalidate();
	}
}
