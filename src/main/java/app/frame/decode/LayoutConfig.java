package app.frame.decode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Sizes, colours and shared drawing tools of a recommend list's items (RecommendItemList3): one
 * config is shared by the items, which also cache their decoded icons in it.
 */
public class LayoutConfig
{
	public int leftMargin;
	public int itemWidth;
	public int itemHeight;
	public int itemGap;
	public int imageWidth;
	public int imageHeight;
	public int subItemWidth;
	public int subItemHeight;
	public int subItemSpacing;
	public int borderWidth;
	public int textSize;
	public int textBottomMargin;
	public int countTextSize;
	public int countBgResId;
	public int tagResId;

	public int bgColor;
	public int selectedBgColor;
	public int placeholderColor;
	public int borderColor;
	public int textColor;
	public int selectedTextColor;

	public Paint paint = new Paint();
	public Matrix matrix = new Matrix();

	public Bitmap countBgBitmap;
	public Bitmap downloadIcon;
	public Bitmap newIcon;
	public Bitmap loadingIcon;
	public Bitmap lockIcon;
}
