/*
 * A compound button on a FrameLayout: initViews puts a full-size ImageView under a centred
 * single-line TextView, and the public setters restyle the label or swap the image resource. Both
 * constructors fill the two public fields, so callers can also reach the child views directly.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.evtaren.util.BitmapTintUtils;

/**
 * 带有label 和 图标的按钮
 */
public class MyTextButton extends FrameLayout
{
	public ImageView image;
	public TextView label;

	public MyTextButton(Context context)
	{
		super(context);
		initViews();
	}

	public MyTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	protected void initViews()
	{
		// Added first, so the label is drawn on top of it; FIT_XY stretches the drawable to the
		// button's whole size and ignores its aspect ratio.
		image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(image, params);
		BitmapTintUtils.tintImageView(getContext(), image);

		label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		label.setSingleLine();
		label.setTextColor(0xffffffff);
		label.setGravity(Gravity.CENTER);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(label, params);
	}

	public void setTextRes(int res, float textSize, int color, boolean isShowTextAnim)
	{
		setText(getContext().getString(res), textSize, color, isShowTextAnim);
	}

	/**
	 * Text size is in dp; the flag only switches fake-bold rendering on or off and animates
	 * nothing.
	 */
	public void setText(String str, float textSize, int color, boolean isShowTextAnim)
	{
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		label.setText(str);
		label.setTextColor(color);
		if(isShowTextAnim)
		{
			label.getPaint().setFakeBoldText(true);
		}
		else
		{
			label.getPaint().setFakeBoldText(false);
		}
	}

	public void setBk(int res)
	{
		image.setImageResource(res);
	}
}
