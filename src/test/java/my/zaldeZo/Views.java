package my.zaldeZo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The tests' look-up of the views a page shows. */
public class Views
{
	/** The first view of the type in the tree under v (v itself first), depth first; null if none. */
	public static <T extends View> T find(View v, Class<T> type)
	{
		if(type.isInstance(v))
		{
			return type.cast(v);
		}
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			T found = find(((ViewGroup)v).getChildAt(i), type);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The first TextView whose text is exactly text in the tree under v (v itself first), depth first; null if none. */
	public static TextView withText(View v, String text)
	{
		if(v instanceof TextView && text.contentEquals(((TextView)v).getText()))
		{
			return (TextView)v;
		}
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			TextView found = withText(((ViewGroup)v).getChildAt(i), text);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** A finger's tap on v: a touch down and up in its middle (for the views that hear touches, not clicks). */
	public static void tap(View v)
	{
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A finger's tap at a point of v: a touch down and up there. */
	public static void tap(View v, float x, float y)
	{
		for(int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
		{
			long now = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
	}
}
