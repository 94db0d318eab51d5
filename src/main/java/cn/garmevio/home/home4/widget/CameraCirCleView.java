/*
 * Draws a camera-style circle with two optional parts: a translucent white ring just inside the
 * view's width, and a centre bitmap scaled into a centred square. Both parts are on by default.
 * setDrawRing and setDrawCenter toggle them and request a redraw, while setBitmapCenter only swaps
 * the bitmap.
 */
package cn.garmevio.home.home4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util3.ScreenUtils;

public class CameraCirCleView extends View {

    private boolean drawCenter; //是否绘制中心图片
    private boolean drawRing;  //是否绘制外环圆

    private Bitmap bitmapCenter;

    private Paint ringPaint;

    private Rect centerRect;//图片

    private int ringWidth; //外环宽度

    public CameraCirCleView(Context context) {
        super(context);
        drawCenter = true;
        drawRing = true;
        init();
    }

    private void init() {
        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        // 0.4 of 255 truncates to an alpha of 102.
        ringPaint.setAlpha((int) (0.4f * 255));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        ringWidth = ScreenUtils.scale(2);

        ringPaint.setStrokeWidth(ringWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawRing) {
            // A stroke straddles its path, so shrinking the radius by half the ring width keeps
            // the whole ring inside the view: a 100-px-wide view with a 4-px ring gets radius 48.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - ringWidth / 2, ringPaint);
        }

        if (drawCenter && bitmapCenter != null) {
            // The square's side is the bitmap's width rounded down to an even number. The height
            // is ignored, so a non-square bitmap is stretched to fit the square.
            int size = bitmapCenter.getWidth() / 2;

            centerRect = new Rect(
                    getWidth() / 2 - size,
                    getHeight() / 2 - size,
                    getWidth() / 2 + size,
                    getHeight() / 2 + size
            );

            canvas.drawBitmap(bitmapCenter, null, centerRect, null);
        }
    }

    /**
     * 设置中心图片
     */
    public void setBitmapCenter(Bitmap bitmap) {
        // The new bitmap shows on the next draw; unlike the two toggles below, this setter does
        // not call invalidate.
        this.bitmapCenter = bitmap;
    }

    /**
     * 设置是否绘制中心图片
     */
    public void setDrawCenter(boolean draw) {
        drawCenter = draw;
        invalidate();
    }

    /**
     * 设置是否绘制外环
     */
    public void setDrawRing(boolean draw) {
        drawRing = draw;
        invalidate();
    }

    public CameraCirCleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawCenter = true;
        drawRing = true;
        init();
    }
}
