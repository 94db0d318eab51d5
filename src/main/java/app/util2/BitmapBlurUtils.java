/*
 * Builds blurred backdrops. screenshot draws the activity's decor view into a bitmap and resizes
 * it to the requested size. applyGradientBlur shrinks a bitmap, blurs it through RSBlurUtils, and
 * paints a linear gradient over the result.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.util3.BitmapTransform;
import app.util3.ScreenUtils;

import com.elnenor.rslibs.RSBlurUtils;

public class BitmapBlurUtils {

    /**
     * 全屏截图
     * @param activity
     * @return
     */
    public static Bitmap screenshot(Activity activity, int width, int height) {
        // Null is returned for a missing activity or a non-positive size, and also when the decor
        // view has not been laid out yet.
        if(activity == null || width <= 0 || height <= 0) return null;
        // ScreenUtils.init runs before ScreenUtils.screenHeight is read below.
        ScreenUtils.init(activity);
        Bitmap bitmap = null;
        View decorview = activity.getWindow().getDecorView();
        if(decorview.getWidth() > 0 && decorview.getHeight() > 0)
        {
            // The width comes from the decor view but the height from ScreenUtils.screenHeight.
            bitmap = Bitmap.createBitmap(decorview.getWidth(), ScreenUtils.screenHeight, Bitmap.Config.ARGB_8888);
            decorview.draw(new Canvas(bitmap));
            // Rescaled only when the captured size differs from the requested one.
            if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                bitmap = BitmapTransform.fitRotatedBitmap(bitmap, width, height, -1, 0, Bitmap.Config.ARGB_8888);
            }
        }

        return bitmap;
    }

    public static Bitmap applyGradientBlur(Context context, Bitmap bitmap, int screenWidth, int screenHeight, int[] colors, float[] positions, int radius, boolean isHorizontal){
        if(bitmap == null) return null;
        Bitmap newBmp = null;
        //模糊之前，可以先对图片进行缩小，这样性能会更好
        Bitmap zoomBitmap = BitmapTransform.fitRotatedBitmap(bitmap,screenWidth / 2,screenHeight / 2,(float)screenWidth/(float)screenHeight, 0, Bitmap.Config.ARGB_8888);
        Bitmap blurBitmap = null;
        blurBitmap = RSBlurUtils.processAndTransparentToBlack(context, zoomBitmap, 25, radius, -1);
        newBmp =  blurBitmap;
        // The Canvas draws straight into the bitmap RSBlurUtils returns, so that bitmap must be
        // mutable.
        Canvas canvas = new Canvas(newBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        //渐变区域
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = newBmp.getWidth();
        rect.bottom = newBmp.getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // colors and positions go straight to LinearGradient, so positions is either null for even
        // spacing or the same length as colors. CLAMP repeats the end colors past the rect.
        if(isHorizontal){
            paint.setShader(new LinearGradient(rect.left, 0,rect.right, 0, colors, positions, Shader.TileMode.CLAMP));
        }else{
            paint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, colors, positions, Shader.TileMode.CLAMP));
        }
        // The fill covers the whole bitmap, so the alpha of the gradient colors decides how much
        // blur shows through.
        canvas.drawRect(rect,paint);
        return newBmp;
    }
}
