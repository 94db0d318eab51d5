package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


import app.common.MediaStoreUtils;

/**
 * For the GIF share panel (app.share2.SharePanel): the album folder its GIFs are copied to, and
 * the small rounded preview of the picture it shows.
 */
public class PreviewHelper
{
	/** The camera album (DCIM/Camera). */
	public static String getGifDir()
	{
		return MediaStoreUtils.getCameraDirectory();
	}

	/** The picture scaled to 180 dp on its longer side, with rounded corners. */
	public static Bitmap createPreviewBitmap(Context context, Bitmap bmp)
	{
		if(bmp == null || bmp.isRecycled()) return null;
		float side = 180 * context.getResources().getDisplayMetrics().density;
		float scale = side / Math.max(bmp.getWidth(), bmp.getHeight());
		int w = Math.max(1, Math.round(bmp.getWidth() * scale)), h = Math.max(1, Math.round(bmp.getHeight() * scale));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, w, h), w / 20f, w / 20f, paint);
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, null, new RectF(0, 0, w, h), paint);
		return out;
	}
}
