package cn.garmevio.camera3;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The camera page's top bar: the ratio it shows, faded and locked while the page is busy. */
public class TopBar extends FrameLayout
{
	private final TextView ratioText;
	private float currRatio;

	public TopBar(Context context)
	{
		super(context);
		ratioText = new TextView(context);
		addView(ratioText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
	}

	public void setCurrRatio(float ratio)
	{
		currRatio = ratio;
		refreshRatio();
	}

	public void refreshRatio()
	{
		ratioText.setText(currRatio == 1.0f ? "1:1" : currRatio >= 1.7f ? "9:16" : "3:4");
	}

	public void setBarAlpha(int alpha)
	{
		setAlpha(alpha / 255f);
	}

	public void setBarClickable(boolean clickable)
	{
		setClickable(clickable);
		setEnabled(clickable);
	}
}
