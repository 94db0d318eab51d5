package cn.garmevio.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.PressFeedbackListener;

/**
 * A wide rounded button of the share panel: an icon and its label; presses go to the given
 * listener.
 */
public class ShareButton extends LinearLayout
{
	protected ImageView iconView;
	protected TextView textView;

	public ShareButton(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFF5F5F5);
		bg.setCornerRadius(100);
		setBackground(bg);
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		textView = new TextView(context);
		textView.setTextColor(0xFF333333);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)(6 * getResources().getDisplayMetrics().density);
		addView(textView, lp);
	}

	public void setup(int iconRes, String text, PressFeedbackListener listener)
	{
		iconView.setImageResource(iconRes);
		textView.setText(text);
		setOnTouchListener(listener);
	}
}
