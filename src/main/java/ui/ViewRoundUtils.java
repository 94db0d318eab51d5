package ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners by clipping it to a rounded outline (which also shapes its shadow).
 */
public class ViewRoundUtils
{
	public static void setCornerRadius(View view, final float radius)
	{
		view.setOutlineProvider(new ViewOutlineProvider()
		{
			@Override
			public void getOutline(View v, Outline outline)
			{
				outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
			}
		});
		view.setClipToOutline(true);
	}
}
