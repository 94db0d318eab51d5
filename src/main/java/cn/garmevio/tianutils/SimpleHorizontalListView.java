package cn.garmevio.tianutils;

import android.view.View;

/**
 * The measuring rule that the full-size image views borrow from the horizontal list: a view takes
 * all the room its parent offers.
 */
public class SimpleHorizontalListView
{
	/**
	 * An exact spec of the parent's size when it gives one (exactly or at most), else of the
	 * given size.
	 */
	public static int resolveMeasureSpec(int size, int measureSpec)
	{
		int mode = View.MeasureSpec.getMode(measureSpec);
		if(mode != View.MeasureSpec.UNSPECIFIED)
		{
			size = View.MeasureSpec.getSize(measureSpec);
		}
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}
}
