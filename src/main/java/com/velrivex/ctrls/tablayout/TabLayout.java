package com.velrivex.ctrls.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * Material's TabLayout whose selection indicator can be given a fixed width (centred under the
 * tab), round ends and a margin above the bottom edge.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout
{
	private boolean hasRoundCorner;
	private int indicatorWidth;
	private int indicatorBottomMargin;

	public TabLayout(Context context)
	{
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSelectedTabIndicator(new Indicator());
	}

	public void setHasRoundCorner(boolean hasRoundCorner)
	{
		this.hasRoundCorner = hasRoundCorner;
		invalidate();
	}

	/** The indicator's width in px; 0 or a width past the tab's spans the tab. */
	public void setSelectedIndicatorWidth(int width)
	{
		indicatorWidth = width;
		invalidate();
	}

	public void setIndicatorBottomMargin(int margin)
	{
		indicatorBottomMargin = margin;
		invalidate();
	}

	private class Indicator extends GradientDrawable
	{
		Indicator()
		{
			setShape(RECTANGLE);
		}

		@Override
		public void draw(Canvas canvas)
		{
			Rect tab = copyBounds();
			int left = tab.left;
			int right = tab.right;
			if(indicatorWidth > 0 && indicatorWidth < tab.width())
			{
				left = tab.centerX() - indicatorWidth / 2;
				right = left + indicatorWidth;
			}
			setCornerRadius(hasRoundCorner ? tab.height() / 2f : 0);
			setBounds(left, tab.top - indicatorBottomMargin, right, tab.bottom - indicatorBottomMargin);
			super.draw(canvas);
			setBounds(tab);
		}
	}
}
