/*
 * Draws a bitmap onto a new ARGB_8888 bitmap shaped as a rounded rectangle, with chosen corners
 * kept square. roundCorners first paints an opaque black rounded mask. The draw helpers then fill
 * square patches over the corners that should stay sharp. Finally the source is drawn with SRC_IN,
 * so it shows only where the mask is opaque.
 */
package publish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CornerRounder {

    /**
     * 按 roundFlag 给指定的角画圆角（1 左上，2 右上，4 左下，8 右下），失败时返回原图
     *
     */
    public static Bitmap roundCorners(Bitmap bitmap, final int radius, int roundFlag) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = Color.BLACK;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            final RectF rectF = new RectF(0, 0, width, height);


            int circle_corner = radius ;
            // Flipping all four bits gives the corners that are not rounded. Example: roundFlag 3
            // (top-left and top-right) gives 12, so both bottom corners are squared off.
            int excluded_corner = roundFlag ^ 0xf;//这里是指定不受影响的角

            // The output starts fully transparent, so pixels outside the mask stay transparent
            // after the SRC_IN draw.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // Filling a radius-sized square over a rounded corner turns it back into a sharp
            // corner in the mask.
            if((excluded_corner & 1) != 0) // 左上角
            {
                drawTopLeft(canvas, paint, circle_corner, width, height);
            }
            if((excluded_corner & 2) != 0)  // 右上角
            {
                drawTopRight(canvas, paint, circle_corner, width, height);
            }
            if((excluded_corner & 4) != 0) //左下角
            {

                drawBottomLeft(canvas, paint, circle_corner, width, height);
            }
            if((excluded_corner & 8) != 0) //右下角
            {
                drawBottomRight(canvas, paint, circle_corner, width, height);
            }

            // SRC_IN keeps source pixels only where the mask has alpha, which cuts the bitmap to
            // the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, width, height);
            final Rect dst = src;
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        } catch (Exception e) {
        }
        // Any exception thrown while drawing ends up here, and the untouched input bitmap is
        // returned.
        return bitmap;
    }
    /**
     * 画左上角
     * @param canvas
     * @param paint
     * @param radius
     * @param width
     * @param height
     */
    private static void drawTopLeft(Canvas canvas, Paint paint, int radius, int width, int height) {
        // Each helper squares one corner with a radius-by-radius rectangle anchored at that
        // corner; width and height place it on the far edges.
        Rect topLeftRect = new Rect(0,0 , radius, radius);
        canvas.drawRect(topLeftRect, paint);
    }

    /**
     * 画右上角
     * @param canvas
     * @param paint
     * @param radius
     * @param width
     * @param height
     */
    private static void drawTopRight(Canvas canvas, Paint paint, int radius, int width, int height) {
        Rect topRightRect = new Rect(width - radius,0,width,radius);
        canvas.drawRect(topRightRect, paint);
    }

    /**
     * 画左下角
     * @param canvas
     * @param paint
     * @param radius
     * @param width
     * @param height
     */

    private static void drawBottomLeft(Canvas canvas, Paint paint, int radius, int width, int height){
        Rect bottomLeftRect = new Rect(0,height - radius,radius,height);
        canvas.drawRect(bottomLeftRect, paint);
    }


    /**
     * 画右下角
     * @param canvas
     * @param paint
     * @param radius
     * @param width
     * @param height
     */

    private static void drawBottomRight(Canvas canvas, Paint paint, int radius, int width, int height){
        Rect bottomRightRect = new Rect(width - radius,height - radius,width,height);
        canvas.drawRect(bottomRightRect, paint);
    }

}
