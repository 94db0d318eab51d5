/*
 * Draws a circular progress indicator at a fixed measured size: a full track circle, then an arc
 * that starts at the top and sweeps clockwise progress/max of 360 degrees. Mode 1 draws the arc as
 * a stroked ring and mode 0 as a filled wedge; any other mode draws only the track. Setters clamp
 * their values and trigger a redraw.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

import app.util3.ScreenUtils;

public class CircleProgressView extends View
{

	public CircleProgressView(Context context, int diameter, int height)
	{
		super(context);
		mode = 1;
		progressColor = 0xffffffff;
		trackColor = 0;
		max = 100;
		ScreenUtils.init(context);
		strokeWidth = ScreenUtils.scale(2);
		width = diameter;
		this.height = height;
		paint = new Paint();
	}

	private void drawProgress(Canvas canvas)
	{
		int radius = width / 2;
		// The circle is inset by half the stroke so the stroke stays inside the view; for width
		// 100 and stroke 4, the centre is at 50 and the drawn radius is 48.
		int end = radius - strokeWidth / 2;
		paint.reset();
		paint.setColor(trackColor);
		paint.setAntiAlias(true);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawCircle(radius, radius, end, paint);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressColor);
		RectF mOval = new RectF(radius - end, radius - end, radius + end, radius + end);
		switch(mode)
		{
		default:
			break;

		case 1:
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			// For example, progress 25 of max 100 sweeps 25 * 360 / 100 = 90 degrees, a quarter
			// turn from the top.
			canvas.drawArc(mOval, -90F, progress * 360F / max, false, paint);
			break;

		case 0:
			paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(mOval, -90F, progress * 360F / max, true, paint);
			break;
		}
	}

	public void setTrackColor(int c)
	{
		trackColor = c;
	}

	public synchronized void updateProgress(int n, boolean on)
	{
		// Progress is clamped to the range 0 to max, and a redraw is requested only when the value
		// actually changes.
		if(n < 0)
			n = 0;
		if(n > max)
			n = max;
		if(n != progress)
		{
			progress = n;
			invalidate();
		}
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(drawFilter == null)
			drawFilter = new PaintFlagsDrawFilter(0, 3);
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		drawProgress(canvas);
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size always comes from the constructor's values, whatever constraints the parent
		// passes.
		setMeasuredDimension(width, height);
	}

	public synchronized void setMax(int max)
	{
		if(max < 0)
			max = 0;
		if(max != this.max)
		{
			this.max = max;
			postInvalidate();
			// Lowering max pulls progress down with it, so progress never exceeds max.
			if(progress > max)
				progress = max;
			invalidate();
		}
	}

	public synchronized int getMax()
	{
		return max;
	}

	public synchronized void setProgress(int n)
	{
		updateProgress(n, false);
	}

	public synchronized int getProgress()
	{
		return progress;
	}

	private Paint paint;
	public int mode;
	private int progressColor;
	private int trackColor;
	private int progress;
	public int strokeWidth;
	private int width;
	private int height;
	private int max;
	private PaintFlagsDrawFilter drawFilter;

}
