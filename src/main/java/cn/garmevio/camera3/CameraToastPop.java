package cn.garmevio.camera3;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The short text the camera page shows over its preview (filter name, tips). */
public class CameraToastPop extends FrameLayout
{
	private final TextView text;

	public CameraToastPop(Context context)
	{
		super(context);
		text = new TextView(context);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void showFilterName(String name)
	{
		showTip(name, false);
	}

	public void showTip(String tip, boolean longTime)
	{
		text.setText(tip);
		setVisibility(VISIBLE);
		removeCallbacks(hide);
		postDelayed(hide, longTime ? 3000 : 1500);
	}

	public void showTipWithOffset(String tip, int offsetY)
	{
		text.setTranslationY(offsetY);
		showTip(tip, false);
	}

	private final Runnable hide = new Runnable()
	{
		@Override
		public void run()
		{
			setVisibility(GONE);
		}
	};
}
