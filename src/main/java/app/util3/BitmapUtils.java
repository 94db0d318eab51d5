/*
 * Static bitmap helpers: a nearest-value index search, a header-only check that a file decodes as
 * an image, and builders for rounded rectangles. createRoundedBitmap is the core of the rounded
 * ones. It paints an opaque rounded mask, then draws the source with SRC_IN, scaled to cover and
 * centered. roundCorners and createRoundedResourceBitmap feed it a bitmap, while
 * createRoundRectBitmap fills a plain color instead.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.util.List;

public class BitmapUtils {

    /**
     * 取List中与value值最接近的坐标
     *
     * @param value   数列中的某个值
     * @param dataLst 值列表
     * @return 与value最接近的值的下标，列表为空时返回-1
     */
    public static int findClosestIndex(float value, List<Float> dataLst) {
        int x, s;
        float d, mind;

        x = -1;
        s = dataLst.size();
        // An empty list leaves -1. Ties keep the earlier index, since only a strictly smaller
        // distance replaces it. For example, value 5 in [3, 7, 6] gives distances 2, 2, 1, so
        // index 2.
        if (s > 0) {
            x = 0;
            mind = Math.abs(value - dataLst.get(x));
            for (int i = 1; i < s; i++) {
                d = Math.abs(value - dataLst.get(i));
                if (d < mind) {
                    x = i;
                    mind = d;
                }
            }
        }
        return x;
    }

    /**
     * 获取图片真实宽高，判断是否有效图片
     *
     * @param PathName 图片路径
     * @return 是否为有效图片
     */
    public static boolean isValidImageFile(String PathName) {
        File file = new File(PathName);
        if (file.exists()) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated. A file that can't be
            // decoded leaves the out sizes non-positive.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PathName, op); // 获取尺寸信息
            if (op.outWidth > 0 && op.outHeight > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 创建一个圆角矩形bitmap
     *
     * @param pixel 像素值
     * @param w     宽度
     * @param h     高度
     * @param r     圆角半径
     * @return bitmap
     */
    public static Bitmap createRoundRectBitmap(int pixel, int w, int h, float r) {
        Bitmap bmp = null;

        // Sizes of zero or less return null instead of reaching createBitmap.
        if (w > 0 && h > 0) {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setColor(pixel);
            p.setStyle(Paint.Style.FILL);
            // pixel is the ARGB fill color, and a radius of zero or less gives square corners.
            if (r > 0) {
                RectF rect = new RectF();
                rect.left = 0;
                rect.top = 0;
                rect.right = w;
                rect.bottom = h;
                canvas.drawRoundRect(rect, r, r, p);
            } else {
                canvas.drawRect(0, 0, w, h, p);
            }
        }

        return bmp;
    }

    /**
     * 创建一个圆角矩形bitmap
     *
     * @param context        上下文
     * @param resId          图片在资源中的id
     * @param w              宽度
     * @param h              高度
     * @param radius         圆角半径
     */
    public static Bitmap createRoundedResourceBitmap(Context context, int resId, int w, int h, float radius)
    {
        Bitmap bmp = null;

        if(context != null && w > 0 && h > 0)
        {
            Bitmap temp = BitmapFactory.decodeResource(context.getResources(), resId);
            if(temp != null)
            {
                bmp = createRoundedBitmap(temp, w, h, radius);
                // The decoded bitmap is recycled after use unless it is the object being returned.
                if(temp != bmp)
                {
                    temp.recycle();
                }
            }
        }
        return bmp;
    }

    /**
     * 获取圆角bitmap
     *
     * @param bmp    原始bitmap
     * @param radius 圆角半径
     * @return bitmap
     */
    public static Bitmap roundCorners(Bitmap bmp, float radius) {
        // The output keeps the source size, so the cover scale works out to 1 and only the corners
        // change. A new bitmap is returned and the source is left as is; a radius of zero or less
        // returns the input itself.
        if (bmp != null && radius > 0) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            bmp = createRoundedBitmap(bmp, width, height, radius);
        }
        return bmp;
    }

    /**
     * @param temp   原始bitmap
     * @param width  宽度
     * @param height 高度
     * @param radius 圆角半径
     * @return bitmap
     */
    public static Bitmap createRoundedBitmap(Bitmap temp, int width, int height, float radius) {
        Bitmap bmp = null;

        if (temp != null && temp.getWidth() > 0 && temp.getHeight() > 0 && width > 0 && height > 0) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            Paint p = new Paint();
            // mask
            p.setColor(0xffffffff);
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setStyle(Paint.Style.FILL);
            if (radius > 0) {
                RectF rect = new RectF();
                rect.left = 0;
                rect.top = 0;
                rect.right = width;
                rect.bottom = height;
                canvas.drawRoundRect(rect, radius, radius, p);
            } else {
                canvas.drawRect(0, 0, width, height, p);
            }

            p.reset();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            // SRC_IN keeps source pixels only where the mask has alpha, clipping the image to the
            // rounded shape.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Matrix m = new Matrix();
            // The larger of the two ratios, so the image covers both sides and the overflow is
            // cut. For example, 200x100 into 100x100 gives 0.5 against 1.0, so 1.0: drawn 200 wide
            // and centered, losing 50 on each side.
            float scale = width / (float) temp.getWidth();
            if (scale <= height / (float) temp.getHeight()) {
                scale = height / (float) temp.getHeight();
            }
            // Centering first lets the scale about the output center keep the image centered.
            m.postTranslate((width - temp.getWidth()) / 2f, (height - temp.getHeight()) / 2f);
            m.postScale(scale, scale, width / 2f, height / 2f);
            canvas.drawBitmap(temp, m, p);
        }

        return bmp;
    }

    /**
     * Length of the vector (x, y) in float; for example, (3, 4) gives 5.
     */
    public static float hypot(float x, float y)
    {
        return (float) Math.sqrt(x * x + y * y);
    }
}
