/*
 * Crops a bitmap to a circle with an optional ring border. It paints a filled circle on a square
 * canvas whose side is the shorter side of the bordered image. It draws the source with SRC_IN, so
 * only the pixels inside that circle remain, and then strokes the border circle on top.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CircleAvatarUtils
{
	public static Bitmap createCircleAvatar(Bitmap source, int borderWidth, int borderColor)
	{
		if(source == null) {
			return null;
		}

		// E.g. a 100x80 source with border 5 gives 110x90, so size is 90 and the mask radius is
		// 40.
		int wSrc = source.getWidth() + 2 * borderWidth;
		int hSrc = source.getHeight() + 2 * borderWidth;
		int size = wSrc > hSrc ? hSrc : wSrc;

		int wDraw = size;
		int hDraw = size;

		Bitmap bmp = Bitmap.createBitmap(wDraw, hDraw, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(size / 2f, size / 2f, (size - 2 * borderWidth) / 2f, paint);

		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Matrix drawMatrix = new Matrix();
		// The offset works out to borderWidth on both axes, so the source is not centered along
		// its longer side; the circle covers its leading part.
		drawMatrix.postTranslate((wSrc - source.getWidth()) / 2f, (hSrc - source.getHeight()) / 2f);
		canvas.drawBitmap(source, drawMatrix, paint);

		if(borderWidth > 0) {
			paint.reset();
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// The stroke is centered on the mask radius, so half of the border lies over the image
			// edge and half lies outside it.
			canvas.drawCircle(size / 2f, size / 2f, (size - 2 * borderWidth) / 2f, paint);
		}

		return bmp;
	}
}
