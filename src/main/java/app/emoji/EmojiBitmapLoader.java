/*
 * Returns emoji bitmaps by resource id, checking its own BitmapMemoryCache first and otherwise
 * decoding the resource and caching the result; each loader owns a separate cache.
 */
package app.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class EmojiBitmapLoader {
    private Context context;
    private BitmapMemoryCache memoryCache;

    public EmojiBitmapLoader(Context context) {
        this.context = context;
        memoryCache = new BitmapMemoryCache();
    }

    public Bitmap getBitmap(int resId, int resize) {
        if (resId == 0)
            return null;

        Bitmap bitmap = memoryCache.getBitmap(resId);
        if (bitmap == null) {
            bitmap = decodeBitmap(resId, resize);
            if (bitmap != null) {
                memoryCache.putBitmap(resId, bitmap);

                return bitmap;
            } else {
                return null;
            }
        }
        return bitmap;
    }

    public Bitmap decodeBitmap(int resId, int resize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, so the size test below runs before
        // any pixels are decoded.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opt);
        opt.inDither = false;
        // RGB_565 drops alpha and uses two bytes per pixel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        int w = opt.outWidth;
        int h = opt.outHeight;
        // Halves both sides when the longer one exceeds resize; e.g. 200x150 with resize 120
        // decodes at 100x75, while images at or below resize keep full size.
        if ((w > h ? w : h) > resize) {
            opt.inSampleSize = 2;
        }
        opt.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, opt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
