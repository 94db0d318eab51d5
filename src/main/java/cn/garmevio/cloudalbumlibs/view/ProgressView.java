/*
 * Fills a translucent bar from the left edge across the fraction of the view's width given by
 * setProgress, and uses the full height. For example, a 300 px wide view at progress 0.4 gets a
 * rectangle from x 0 to x 120.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;

public class ProgressView extends View
{

    /**
     * Opaque green by default; initPaint then lowers the paint's alpha to 51 of 255.
     */
    private int fillColor = Color.parseColor("#07c34e");
    private Paint paint;
    private float progress;
    /**
     * Cached in onSizeChanged; stays 0 until the first layout, so nothing shows before then.
     */
    private int progressWidth;
    private int progressHeight;

    public ProgressView(Context context,
                        AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        paint.setAlpha(51);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawRect(0,0,progressWidth*progress,progressHeight,paint);
    }

    @Override
    protected void onSizeChanged(int w,
                                 int h,
                                 int oldw,
                                 int oldh)
    {
        progressWidth = w;
        progressHeight = h;
    }

    /**
     * Paint.setColor also sets alpha from the new color, so it replaces the alpha of 51. The
     * change only shows on the next redraw.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        paint.setColor(fillColor);
    }

    public void setProgress(@FloatRange(from = 0f,to = 1f) float progress) {
        this.progress = progress;
        invalidate();
    }
}
