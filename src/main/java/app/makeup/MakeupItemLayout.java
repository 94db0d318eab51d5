/*
 * Holds the sizing and bitmaps for a makeup item list, on top of the layout fields of
 * TouchStateExt. onStart drops every bitmap reference. onEnd clears them the same way, then fills
 * in screen-scaled item, sub-item, padding and spacing sizes. Finally it loads the mask bitmap and
 * allocates a drawing bitmap the size of one sub-item.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

import app.view.state.TouchStateExt;

public class MakeupItemLayout extends TouchStateExt
{
	public Context context;
	public int gapSize = 30;
	public int textSize = ScreenUtils.scale(17);
	public int selectedIndex = -1;
	public int expandedLeftMargin = ScreenUtils.scale(30);

	public Bitmap thumbBitmap;
	public Bitmap maskBitmap;
	public Bitmap drawBitmap;
	public Bitmap cachedBitmap;

	public MakeupItemLayout(Context context)
	{
		this.context = context;
	}

	@Override
	public void onStart()
	{
		// Only the references are cleared; no bitmap is recycled here.
		if(drawBitmap != null)
		{
			drawBitmap = null;
		}
		if(thumbBitmap != null)
		{
			thumbBitmap = null;
		}
		if(maskBitmap != null)
		{
			maskBitmap = null;
		}
		if(cachedBitmap != null)
		{
			cachedBitmap = null;
		}
	}

	@Override
	public void onEnd()
	{
		onStart();

		// Item and sub-item sizes are the screen-scaled design values shrunk to 91%, truncated to
		// whole pixels.
		itemWidth = (int) (ScreenUtils.scale(160) * 0.91f);
		itemHeight = (int) (ScreenUtils.scale(206) * 0.91f);
		listPaddingLeft = ScreenUtils.scale(17);
		listPaddingRight = ScreenUtils.scale(17);
		itemSpacing = ScreenUtils.scale(12);

		subItemWidth = (int) (ScreenUtils.scale(135) * 0.91f);
		subItemHeight = (int) (ScreenUtils.scale(147) * 0.91f);
		subItemSpacing = ScreenUtils.scale(18);

		subItemExtraSpacing = ScreenUtils.scale(10);
		viewHeight = ScreenUtils.scale(16);
		listPaddingTop = ScreenUtils.scale(22);
		listPaddingBottom = ScreenUtils.scale(22);

		// Horizontal centre of the screen, in pixels.
		centerX = (int) (ScreenUtils.screenWidth / 2.f);
		maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautify_makeup2_mask_bmp);
		// Sized from subItemWidth and subItemHeight set above; both must be positive or
		// createBitmap throws.
		drawBitmap = Bitmap.createBitmap(subItemWidth, subItemHeight, Bitmap.Config.ARGB_8888);
	}
}
