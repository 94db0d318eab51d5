package app.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.util3.ScreenUtils;

/**
 * The height page's slider: a value from -100 to 100 with 0 at the middle of the track (shrink to
 * the left, stretch to the right). A drag moves the thumb and tells the listener.
 */
public class ProgressSlider extends View
{
	public interface SeekBarListener
	{
		void onStartTrackingTouch(ProgressSlider seekBar);

		void onStopTrackingTouch(ProgressSlider seekBar);

		void onProgressChanged(ProgressSlider seekBar, int progress);
	}

	public static final int MAX = 100;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float radius;
	protected int progress;
	protected SeekBarListener listener;

	public ProgressSlider(Context context)
	{
		super(context);
		radius = Math.max(ScreenUtils.scale(18), 6);
	}

	public void setOnSeekBarChangeListener(SeekBarListener listener)
	{
		this.listener = listener;
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int value)
	{
		progress = Math.max(-MAX, Math.min(MAX, value));
		invalidate();
	}

	/** The length of the track the thumb's centre runs along. */
	public int getValidWidth()
	{
		return (int)Math.max(0, getWidth() - 2 * radius);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int h = resolveSize((int)(radius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	protected float thumbX()
	{
		return getWidth() / 2f + getValidWidth() / 2f * progress / MAX;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cy = getHeight() / 2f;
		float cx = getWidth() / 2f;
		paint.setStrokeWidth(Math.max(2, radius / 4));
		paint.setColor(0xffcccccc);
		canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
		paint.setColor(0xffe75988);
		canvas.drawLine(cx, cy, thumbX(), cy, paint);
		canvas.drawCircle(cx, cy, radius / 4, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(thumbX(), cy, radius, paint);
		paint.setColor(0xffe75988);
		canvas.drawCircle(thumbX(), cy, radius / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int width = getValidWidth();
		if(width <= 0) return true;
		int value = Math.round((event.getX() - getWidth() / 2f) / (width / 2f) * MAX);
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				setProgress(value);
				if(listener != null) listener.onStartTrackingTouch(this);
				break;
			case MotionEvent.ACTION_MOVE:
				if(Math.max(-MAX, Math.min(MAX, value)) != progress)
				{
					setProgress(value);
					if(listener != null) listener.onProgressChanged(this, progress);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(listener != null) listener.onStopTrackingTouch(this);
				break;
		}
		return true;
	}
}
