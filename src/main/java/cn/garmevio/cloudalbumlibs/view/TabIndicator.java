/*
 * Draws a tab underline as a horizontal segment whose left end slides between two positions as
 * progress moves. The segment starts at start + (end − start) × progress and is indicatorWidth
 * long. For example, with start 0, end 200, progress 0.5 and width 40, it runs from x 100 to 140.
 * The stroke is as thick as the view is tall.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TabIndicator extends View
{

    private Paint paint;
    private float startPos;
    private float range;
    private float progress=0;
    private float strokeWidth;
    private int color;
    private float indicatorWidth;

    public TabIndicator(Context context,
                        AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Stores the span as a range, so progress 0 places the segment at start and 1 places it at
     * end. Values outside 0..1 extrapolate past them.
     */
    public void setIndicator(float start,float end,int width){
        this.startPos = start;
        this.range = end - start;
        this.indicatorWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setColor(color);
        canvas.drawLine(startPos + range * progress,0,startPos + range * progress + indicatorWidth,0,paint);
    }

    @Override
    protected void onSizeChanged(int w,
                                 int h,
                                 int oldw,
                                 int oldh)
    {
        // Stroke thickness follows the view's height and is updated whenever the size changes.
        strokeWidth = h;
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Applied in onDraw, so it shows on the next redraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
