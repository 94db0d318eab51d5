/*
 * Shows a full-screen dialog the user cannot cancel, whose content is one WaitAnimView: a row of
 * six bars whose heights follow phase-shifted sine waves. The view calls invalidate from every
 * onDraw and reads the clock each frame unless stop has frozen it. Drawing goes into an offscreen
 * layer, so Porter-Duff modes can tint the bars with a gradient and clip a rounded background
 * behind them; setColor switches to a plain single-colour path instead. setPosition re-adds the
 * same view with new gravity and margins.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;

import app.util3.FullScreenDialog;
import app.util3.ScreenUtils;

/**
 * 动画方式等待对话框
 */
public class WaitAnimDialog extends FullScreenDialog
{
	public WaitAnimView waitView;

	public WaitAnimDialog(Activity root)
	{
		super(root, R.style.waitDialog);
	}

	@Override
	protected void initContentLayout(Context context)
	{
		super.initContentLayout(context);

		this.setCancelable(false);

		waitView = new WaitAnimView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addToContent(waitView, params);
	}

	/**
	 * 设置对话框位置
	 *
	 * @param gravity      位置常量
	 * @param refHeightDpi 距离顶部或底部的距离
	 */
	public void setPosition(int gravity, int refHeightDpi)
	{
		// Removed before being re-added, because adding a view that still has a parent throws.
		removeFromContent(this.waitView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = gravity;
		// Only the vertical part of gravity picks the margin: TOP sets a top margin, BOTTOM a
		// bottom margin, and any other vertical gravity ignores refHeightDpi, which is used as a
		// pixel margin with no conversion.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
		{
		case Gravity.TOP:
			params.topMargin = refHeightDpi;
			break;
		case Gravity.BOTTOM:
			params.bottomMargin = refHeightDpi;
			break;
		}
		addToContent(waitView, params);
	}

	public void setMessage(String msg)
	{

	}

	public static class WaitAnimView extends View
	{
		protected int strokeWidth;
		protected int colorStart;
		protected int colorEnd;
		protected int maxBarHeight;
		protected int minBarHeight;
		protected int startX;
		protected int startY;
		protected int barStep;
		protected int barCount;
		protected int phaseStep;
		protected Paint barPaint;
		protected long startTime;
		protected long currentTime;
		protected boolean stopped;
		protected boolean useGradient = true;
		protected LinearGradient gradient;
		protected Paint gradientPaint;
		protected Paint backgroundPaint;
		protected int viewWidth;
		protected int viewHeight;
		protected int cornerRadius;
		protected int backgroundColor;
		protected RectF backgroundRect;

		public WaitAnimView(Context context)
		{
			super(context);
			barPaint = new Paint();
			gradientPaint = new Paint();
			backgroundPaint = new Paint();
			backgroundRect = new RectF();
			initValues();
		}

		public WaitAnimView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			barPaint = new Paint();
			gradientPaint = new Paint();
			backgroundPaint = new Paint();
			backgroundRect = new RectF();
			initValues();
		}

		protected void drawBar(Canvas canvas, float x, float y, int phase)
		{
			float v = 1000;
			// Progress runs over a 1000 ms cycle; each bar's phase shifts it by 100 ms, a tenth of
			// a cycle, so neighbouring bars rise and fall one after another.
			float progress = ((currentTime + phase - startTime) % 1000L) / v;
			// Progress 0 gives the midpoint height, 0.25 the maximum and 0.75 the minimum.
			float barHeight = (float) (minBarHeight + (maxBarHeight - minBarHeight) * ((Math.sin(progress * 2 * Math.PI) + 1) / 2));
			// Moves the bar down by half its unused height so it stays centred in the maxBarHeight
			// band; a bar at minimum height moves by (max - min) / 2.
			y += (maxBarHeight - barHeight) / 2;
			canvas.drawLine(x, y, x, y + barHeight, barPaint);
		}

		protected void initValues()
		{
			viewWidth = ScreenUtils.scale(86);
			viewHeight = ScreenUtils.scale(48);
			strokeWidth = ScreenUtils.scale(6);
			barStep = ScreenUtils.scale(4) + strokeWidth;
			// Round caps add half the stroke width at each end of a line, so subtracting
			// strokeWidth keeps the visible bars between scale(12) and scale(30) tall.
			maxBarHeight = ScreenUtils.scale(30) - strokeWidth;
			minBarHeight = ScreenUtils.scale(12) - strokeWidth;
			barCount = 6;
			// Centres the row, e.g. width 86 and step 10 give startX (86 - 50) / 2 = 18 and a last
			// bar at 68, also 18 from the right edge.
			startX = (viewWidth - (barStep * (barCount - 1))) / 2;
			startY = (viewHeight - maxBarHeight) / 2;
			phaseStep = 100;

			colorStart = BitmapTintUtils.getConfiguredColorOr(0xffef629f);
			colorEnd = BitmapTintUtils.getConfiguredColorOrSecond(0xffeeb2a3);

			cornerRadius = viewHeight / 2;

			barPaint.setAntiAlias(true);
			barPaint.setColor(0xff000000);
			barPaint.setStrokeCap(Paint.Cap.ROUND);
			barPaint.setStrokeWidth(strokeWidth);

			setBkColor(0xf0ffffff);
			backgroundRect.set(0, 0, viewWidth, viewHeight);

			startTime = System.currentTimeMillis();
		}

		public void setGradient(int colStart, int colEnd)
		{
			colorStart = colStart;
			colorEnd = colEnd;

			gradient = null;
			useGradient = true;
			// Restores DST_ATOP, which the solid-colour path in onDraw clears with reset.
			backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

			invalidate();
		}

		public void setColor(int col)
		{
			colorStart = col;

			// Nulling the gradient makes onDraw rebuild it with the new colours.
			gradient = null;
			useGradient = false;

			invalidate();
		}

		public void start()
		{
			stopped = false;
		}

		public void stop()
		{
			stopped = true;
		}

		public int getH()
		{
			return viewHeight;
		}

		public int getW()
		{
			return viewWidth;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The offscreen layer keeps the SRC_IN and DST_ATOP compositing below to this view's
			// own pixels instead of what lies beneath; restoreToCount draws the layer back.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

			// When stopped, currentTime keeps its last value, so the bars freeze in place while
			// frames continue.
			if(!stopped) currentTime = System.currentTimeMillis();
			int x = startX;
			int y = startY;
			int phase = 0;
			if(useGradient)
			{
				for(int i = 0; i < barCount; i++)
				{
					drawBar(canvas, x, y, phase);
					x += barStep;
					phase += phaseStep;
				}

				if(gradient == null)
				{
					// Built on first use, running horizontally from half a step left of the first
					// bar to half a step right of the last; CLAMP holds the end colours beyond
					// that span.
					gradient = new LinearGradient(startX - barStep / 2, startY + (maxBarHeight / 2f), startX + (barCount - 1) * barStep + barStep / 2, startY + (maxBarHeight / 2f), new int[] {colorStart, colorEnd}, null, Shader.TileMode.CLAMP);
					gradientPaint.setShader(gradient);
					gradientPaint.setAntiAlias(true);
					gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				}
				// tint the bars already drawn with the gradient
				canvas.drawRect(0, 0, viewWidth, viewHeight, gradientPaint);

				// DST_ATOP keeps the tinted bars over the background inside the rounded rectangle
				// and clears the layer outside it.
				canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
			}
			else
			{
				// Reset drops the DST_ATOP mode so the background draws normally and the bars in
				// colorStart go on top.
				backgroundPaint.reset();
				backgroundPaint.setAntiAlias(true);
				backgroundPaint.setColor(backgroundColor);
				backgroundPaint.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

				barPaint.setColor(colorStart);
				for(int i = 0; i < barCount; i++)
				{
					drawBar(canvas, x, y, phase);
					x += barStep;
					phase += phaseStep;
				}
			}

			// Asks for the next frame from inside onDraw, which keeps the animation running.
			invalidate();

			canvas.restoreToCount(sc);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Ignores the parent's specs and always reports the fixed scaled size.
			setMeasuredDimension(viewWidth, viewHeight);
		}

		public void setBkColor(int col)
		{
			backgroundColor = col;
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setColor(backgroundColor);
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

			invalidate();
		}
	}
}
