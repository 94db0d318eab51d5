package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The bubble over a strength bar's thumb showing its value while it is dragged.
 */
public class SeekBarTipsView extends TextView
{
	public SeekBarTipsView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(16);
		GradientDrawable bk = new GradientDrawable();
		bk.setShape(GradientDrawable.OVAL);
		bk.setColor(0xcce75988);
		setBackground(bk);
	}
}
