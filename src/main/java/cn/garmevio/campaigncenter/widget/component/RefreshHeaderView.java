package cn.garmevio.campaigncenter.widget.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The header a pull-to-refresh list shows while it refreshes: a spinner. */
public class RefreshHeaderView extends FrameLayout
{
	public RefreshHeaderView(Context context)
	{
		super(context);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
