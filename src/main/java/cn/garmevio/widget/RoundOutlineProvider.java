package cn.garmevio.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A view's outline as its bounds with rounded corners of the given radius (with clipToOutline it
 * clips the children to it).
 */
public class RoundOutlineProvider extends ViewOutlineProvider
{
	private final float radius;

	public RoundOutlineProvider(float radius)
	{
		this.radius = radius;
	}

	@Override
	public void getOutline(View view, Outline outline)
	{
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
	}
}
