/*
 * A vertical LinearLayout holding an ImageView over a TextView, both centred horizontally and
 * sized to their content; the fields are public so callers set the image and text. The label is
 * 10dp text in 0xb3000000, black at alpha 0xb3 (about 70%).
 */
package app.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

public class IconLabelView extends LinearLayout
{
	public ImageView icon;
	public TextView label;

	public IconLabelView(Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		setOrientation(LinearLayout.VERTICAL);

		icon = new ImageView(getContext());
		LayoutParams iconLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(icon, iconLp);

		label = new TextView(getContext());
		// With font padding off, the ScreenUtils.scale(20) top margin is the only space between
		// icon and text.
		label.setIncludeFontPadding(false);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		label.setTextColor(0xb3000000);

		LayoutParams labelLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		labelLp.gravity = Gravity.CENTER_HORIZONTAL;
		labelLp.topMargin = ScreenUtils.scale(20);
		addView(label, labelLp);
	}
}
