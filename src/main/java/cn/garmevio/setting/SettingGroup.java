/*
 * A vertical list of SettingItem rows that also paints its own background whenever its size
 * changes. addItem creates a row, adds it as a child and records it in items. drawDividers uses
 * the count of items to fill one light band per row on a bitmap.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.util3.ScreenUtils;

public class SettingGroup extends LinearLayout
{
	/**
	 * Holds the rows in the order they were added, and drawDividers uses its size as the row
	 * count.
	 */
	protected ArrayList<SettingItem> items = new ArrayList<SettingItem>();

	public SettingGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initOrientation(context);
	}

	public SettingItem addItem(String name, View button)
	{
		return addItemWithOptions(false, name, button);
	}

	public SettingItem addItemWithOptions(boolean sizeIsWrapContent, String name, View button)
	{
		// Each row fills the width and is either a fixed 88 scaled units tall or wraps its
		// content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (sizeIsWrapContent ? LinearLayout.LayoutParams.WRAP_CONTENT : ScreenUtils.scale(88)));
		SettingItem item = new SettingItem(getContext(), name, button);
		addView(item, layoutParams);
		items.add(item);
		return item;
	}

	protected void initOrientation(Context context)
	{
		setOrientation(VERTICAL);
	}

	protected void drawDividers()
	{
		int width = getWidth();
		int height = getHeight();
		int itemCount = items.size();
		// Bands are 100 scaled units tall with a one-pixel gap between them. If this value is 100,
		// band 0 covers y 0–100 and band 1 covers 101–201.
		int itemHeight = ScreenUtils.scale(100);

		// A zero width or height skips drawing, since createBitmap rejects zero sizes.
		if(width > 0 && height > 0)
		{
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();

			for(int i = 0; i < itemCount; i++)
			{
				paint.setColor(0xfffefefe);
				paint.setStyle(Paint.Style.FILL);
				RectF rect = new RectF(0, (itemHeight + 1) * i, width, (itemHeight + 1) * i + itemHeight);
				canvas.drawRect(rect, paint);
			}
			// A new bitmap is built on every size change and replaces the previous background.
			setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		drawDividers();
	}

	public SettingGroup(Context context)
	{
		super(context);
		initOrientation(context);
	}
}
