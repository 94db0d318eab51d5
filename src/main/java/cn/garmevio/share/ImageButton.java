/*
 * An image view that shows a pressed bitmap while touched and a normal bitmap otherwise. One of
 * the two setImage methods must supply the pair before touches arrive. The touch dispatch swaps
 * the image and then forwards the event to a listener stored in this class, not to the one View
 * keeps.
 */
package cn.garmevio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageButton extends AppCompatImageView
{
	View.OnTouchListener touchListener;
	Bitmap normalBitmap = null;
	Bitmap pressedBitmap = null;

	public ImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Decodes both resources at once, so both bitmaps stay in memory for the life of the view.
	 */
	public void setImageResources(int normalResId, int pressedResId)
	{
		setScaleType(ScaleType.CENTER_INSIDE);
		normalBitmap = BitmapFactory.decodeResource(getResources(), normalResId);
		pressedBitmap = BitmapFactory.decodeResource(getResources(), pressedResId);
		setImageBitmap(normalBitmap);
	}

	public void setImageBitmaps(Bitmap normal, Bitmap pressed)
	{
		setScaleType(ScaleType.CENTER_INSIDE);
		normalBitmap = normal;
		pressedBitmap = pressed;
		setImageBitmap(normalBitmap);
	}

	/**
	 * Swaps images on down, up, outside and cancel, then passes the event to the stored listener.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN)setImageBitmap(pressedBitmap);
		if(action == MotionEvent.ACTION_UP)setImageBitmap(normalBitmap);
		if(action == MotionEvent.ACTION_OUTSIDE)setImageBitmap(normalBitmap);
		if(action == MotionEvent.ACTION_CANCEL)setImageBitmap(normalBitmap);

		// The return value of onTouch is ignored, and the event still reaches onTouchEvent.
		if(touchListener != null)
		{
			touchListener.onTouch(this, event);
		}
		super.onTouchEvent(event);
		// Returning true consumes every event, so this view receives the full gesture.
		return true;
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener)
	{
		// The listener is stored here instead of being passed to View. As a result, it is called
		// only from dispatchTouchEvent above.
		touchListener = listener;
	}

	public ImageButton(Context context)
	{
		super(context);
	}
}
