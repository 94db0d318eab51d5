/*
 * Image view that can draw two translucent white concentric circles over its image. onMeasure
 * records the spec sizes, and onDraw uses them to place the circles after the image has been
 * drawn. setDrawRoundInCircle switches the circles on or off and redraws.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.appcompat.widget.AppCompatImageView;

import app.util3.ScreenUtils;

public class MusicCoverView extends AppCompatImageView {
    protected Paint paint;
    protected PorterDuffXfermode xfermode;
    protected boolean drawRoundInCircle = true;

    protected int viewWidth;
    protected int viewHeight;

    public MusicCoverView(Context context)
    {
        super(context);

        this.paint = new Paint();
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (drawRoundInCircle) {//画同心圆
            canvas.save();
            // Holds the smaller spec size. The center is half of it on both axes, so a 200x300
            // spec puts the circles at (100, 100).
            float centerX = Math.min(viewWidth, viewHeight);
            float centerY = centerX / 2;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The outer circle is about 15% opaque (0x26 of 0xFF), with a radius of half of
            // dpToPx(32).
            paint.setColor(0x26FFFFFF);
            canvas.drawCircle(centerX / 2, centerY, ScreenUtils.dpToPx(32) / 2, paint);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The inner circle is 80% opaque (0xCC) and drawn second, so it sits on top of the
            // outer one.
            paint.setColor(0xCCFFFFFF);
            canvas.drawCircle(centerX / 2, centerY, ScreenUtils.dpToPx(22) / 2, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are spec sizes, not measured sizes, so under an AT_MOST spec they are the upper
        // limit rather than the final size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
    public void setDrawRoundInCircle(boolean circle)
    {
        this.drawRoundInCircle = circle;
        invalidate();
    }
}
