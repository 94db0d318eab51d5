package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util3.ScreenUtils;

/**
 * A thumbnail cell of a horizontal list (the watermarks): style 0, the "none" entry, is a smaller
 * square; setChecked frames the checked one.
 */
public class ThumbItemView extends FrameLayout
{
	public final ImageView thumbView;

	public ThumbItemView(Context context, int style)
	{
		super(context);
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int size = ScreenUtils.scale(style == 0 ? 100 : 140);
		LayoutParams params = new LayoutParams(size, size);
		params.gravity = Gravity.CENTER;
		addView(thumbView, params);
	}

	public void setChecked(boolean checked)
	{
		if(checked)
		{
			GradientDrawable frame = new GradientDrawable();
			frame.setStroke(ScreenUtils.scale(4), Color.WHITE);
			setForeground(frame);
		}
		else
		{
			setForeground(null);
		}
	}
}
