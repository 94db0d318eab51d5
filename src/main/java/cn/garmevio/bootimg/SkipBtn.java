package cn.garmevio.bootimg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.util3.ScreenUtils;

import my.zaldeZo.R$string;

/**
 * The boot ad's skip button: "Skip" with the seconds the ad has left, counted down once a second.
 */
public class SkipBtn extends TextView
{
	private int secondsLeft;

	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			if(secondsLeft > 1)
			{
				secondsLeft--;
				updateText();
				postDelayed(this, 1000);
			}
		}
	};

	public SkipBtn(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(0xffffffff);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		int pad = ScreenUtils.scale(20);
		setPadding(pad, pad / 2, pad, pad / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0x80000000);
		bg.setCornerRadius(ScreenUtils.scale(40));
		setBackground(bg);
		setText(R$string.bootimgpage_skip_btn);
	}

	/** @param showTime how long the ad shows, in ms */
	public void setShowTime(int showTime)
	{
		removeCallbacks(tick);
		secondsLeft = Math.max(1, (showTime + 999) / 1000);
		updateText();
		postDelayed(tick, 1000);
	}

	private void updateText()
	{
		setText(getContext().getString(R$string.bootimgpage_skip_btn) + " " + secondsLeft);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
