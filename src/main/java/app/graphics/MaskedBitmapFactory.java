/*
 * Builds a width-by-height ARGB bitmap from the source and a drawable mask. The source is scaled
 * to cover the whole area and centered, then recycled. The mask is then drawn over it with DST_IN,
 * so the result keeps the source's pixels only where the mask is opaque.
 */
package app.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.elnenor.zaldeZo.R;

public class MaskedBitmapFactory {

    /**
     * Returns null for a null source. Otherwise the caller's source bitmap is recycled inside this
     * method and must not be drawn or read afterwards.
     */
    public static Bitmap fitWithMask(int width, int height, Bitmap source, Context context) {
        if (null == source) {
            return null;
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //内容
        Paint paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        //缩放
        float sx1 = (bmp.getWidth() * 1.0f) / source.getWidth();
        float sy1 = (bmp.getHeight() * 1.0f) / source.getHeight();
        // Taking the larger ratio makes the image cover the target and crop any overflow. For
        // example, a 200x100 target and a 100x100 source give sx1=2 and sy1=1, so s1=2 and the
        // height overflows by 100.
        float s1 = sx1 > sy1 ? sx1 : sy1;
        // Scaling about the source's center keeps that center fixed, so the translation that
        // follows only has to move it to the target's center. In the 100x100 to 200x100 case,
        // (50,50) is shifted by (50,0) to (100,50).
        matrix.postScale(s1, s1, source.getWidth() / 2.0f, source.getHeight() / 2.0f);
        //平移
        matrix.postTranslate((bmp.getWidth() - source.getWidth()) / 2.0f, (bmp.getHeight() - source.getHeight()) / 2.0f);
        //绘制
        canvas.drawBitmap(source, matrix, paint);
        //内存回收
        source.recycle();
        //蒙版
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // DST_IN keeps the already drawn source only where the mask has alpha, scaled by that
        // alpha. The mask's own colors are discarded.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        matrix.reset();
        Resources r = context.getResources();
        Bitmap empty = BitmapFactory.decodeResource(r, R.drawable.photofactory_makeup_item_sub_mask);
        //蒙版缩放
        float sx = (bmp.getWidth() * 1.0f) / empty.getWidth() * 1.0f;
        float sy = (bmp.getHeight() * 1.0f) / empty.getHeight() * 1.0f;
        // The mask uses the same cover rule as the source, so its center area fills the target.
        float s = sx > sy ? sx : sy;
        //平移
        matrix.postTranslate((bmp.getWidth() - empty.getWidth()) / 2.0f, (bmp.getHeight() - empty.getHeight()) / 2.0f);
        //缩放
        matrix.postScale(s, s, bmp.getWidth() / 2.0f, bmp.getHeight() / 2.0f);
        //绘制
        canvas.drawBitmap(empty, matrix, paint);
        return bmp;
    }

}
