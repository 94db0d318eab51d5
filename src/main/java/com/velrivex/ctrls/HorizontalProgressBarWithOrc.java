/*
 * Draws progress as a thin line along the bottom edge, or, when horizontal-only mode is off, as a
 * line broken by a half-circle arc rising over its middle. Progress is a 0..1 fraction mapped to
 * an x position across the canvas width. The track is drawn in the background color first, then
 * the line segments left of that x and the part of the arc up to it go on top in the progress
 * color. One shared paint has its color set before each shape, and its stroke width is reapplied
 * at every draw.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HorizontalProgressBarWithOrc extends View {
	private int arcBackgroundColor = Color.TRANSPARENT;
	private int arcColor = 0xff96a8d0;
	private float strokeWidth = 2;
    Paint paint;
    private int width = 0;
    private int height = 0;
    private float progressWidth = 0;
    private float progress = 0;
	/**
	 * Arc radius in pixels, used only when horizontal-only mode is off.
	 */
	private int radius = 66;
	private boolean isOnlyHorizontal = true;

	public HorizontalProgressBarWithOrc(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}
	public HorizontalProgressBarWithOrc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initPaint();
	}
	private void initPaint() {
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setAntiAlias(true);
	}

	public void setProgressRatio(float current, float max){
		this.progress = current/max;
		this.invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		this.paint.setStrokeWidth(this.strokeWidth);

		if(this.isOnlyHorizontal){
			drawHorizontal(canvas);
		}else{
			drawWithOrc(canvas);
		}
	}

	private void drawHorizontal(Canvas canvas) {
		this.width = canvas.getWidth();
		this.height= canvas.getHeight();
		this.progressWidth = this.width * this.progress;
		this.paint.setColor(this.arcBackgroundColor);
		// Track and fill are strips strokeWidth tall at the bottom edge, drawn with the
		// stroke-style paint.
		canvas.drawRect(0, this.height-this.strokeWidth, this.width, this.height, this.paint);
		this.paint.setColor(this.arcColor);
		canvas.drawRect(0, this.height-this.strokeWidth, this.progressWidth, this.height, this.paint);
	}

	private void drawWithOrc(Canvas canvas) {
		this.width = canvas.getWidth();
		this.height= canvas.getHeight();
		this.progressWidth = this.width * this.progress;
		// 圆弧与底边交点到中心的水平距离
		int orgin2xWidth = (int) Math.sqrt(this.radius*2* this.height - this.height * this.height);
		this.paint.setColor(this.arcBackgroundColor);

		//1.画底层直线 左边
		canvas.drawRect(0, this.height-this.strokeWidth, this.width/2 - orgin2xWidth, this.height, this.paint);

		//3.画底层直线 右边
		this.paint.setColor(this.arcBackgroundColor);
		canvas.drawRect(this.width/2 + orgin2xWidth, this.height-this.strokeWidth, this.width, this.height, this.paint);

		//4.画底层圆环 开始
		this.paint.setColor(this.arcBackgroundColor);
		RectF rectf= new RectF(this.width/2 - this.radius,1,
				this.width/2 - this.radius + 2*this.radius,1+2*this.radius);
		canvas.drawArc(rectf, 180,  180, false, this.paint);

		float progressEnd = this.progressWidth ;
		//2.画进度直线 左边
		if(this.progressWidth >= this.width/2 - orgin2xWidth ){
			progressEnd = this.width/2 - orgin2xWidth;
		}

		this.paint.setColor(this.arcColor);
		canvas.drawRect(0 , this.height-this.strokeWidth, progressEnd, this.height, this.paint);

		//5.画进度直线 右边
		if(this.progressWidth > this.width/2 + orgin2xWidth ){
			this.paint.setColor(this.arcColor);
			canvas.drawRect(this.width/2 + orgin2xWidth, height-this.strokeWidth, this.progressWidth, height, this.paint);
		}
		//6.画进度圆环 开始
		if(this.progressWidth >= rectf.left){
			float progressEnd1 = 0;
			if(this.progressWidth <= this.width/2 + this.radius){
				progressEnd1 = this.progressWidth;
			}else{
				progressEnd1 = this.width/2 + this.radius;
			}
			this.paint.setColor(this.arcColor);
			this.paint.setStyle(Paint.Style.STROKE);
			RectF rectf2= new RectF(rectf.left,rectf.top,rectf.left + 2*this.radius,rectf.top + 2*this.radius);//左上半圆开始
			canvas.drawArc(rectf2, 180,  (progressEnd1 - rectf.left) * 180 / (2 * this.radius), false, this.paint);
		}
	}
	/**
	 * Neither this nor setRadius calls invalidate, so new values appear at the next draw.
	 */
	public void setStrokeWidth(int width) {
		this.strokeWidth = width;
	}
	public void setIsOnlyHorizontal(boolean is) {
		this.isOnlyHorizontal = is;
		this.invalidate();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public void setArcBackgroudColor(int color) {
		this.arcBackgroundColor = color;
	}
	public void setArcColor(int color) {
		this.arcColor = color;
	}
	public void setProgress(float progress) {
		progress = (progress>1)?1:progress;
		this.progress = (progress<0)?0:progress;
		this.invalidate();
	}
}
