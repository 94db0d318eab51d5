/*
 * Draws a circular progress ring: a faint full-circle track with a coloured arc over it. While
 * idle, advance() sets the arc's sweep from accumulated progress relative to size. start() fixes a
 * 40° arc that draw() turns a step further on each frame, requesting the next frame each time,
 * until stop() returns the arc to the top.
 */
package ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.util2.CommonUtils;

public class RingProgressDrawable extends BaseLoadingDrawable
{
    /**
     * Caps the tick counter only; the spin period comes from tick % 50, so one turn takes 50
     * draws.
     */
    private final int maxTicks = 200;
    private Context context;
    private int size;
    private int radius;
    private Matrix matrix;
    private Paint arcPaint;
    private Paint trackPaint;
    private int progress;
    private float fraction = 1;
    private int tick;
    private boolean running = false;
    private float startAngle = 0;
    private float sweepAngle;
    private RectF outerBounds;
    private RectF arcBounds;
    private boolean firstDraw = true;
    private int centerY;
    /**
     * Angle -90 is the top in Canvas angles, so idle progress grows clockwise from twelve o'clock.
     */
    private float arcStartAngle = -90;

    public RingProgressDrawable(Context context, int size)
    {
        super(context, size);
        this.context = context;

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        arcPaint.setColor(0xFFFF0000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(CommonUtils.dpToPx(5));
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setFilterBitmap(true);
        trackPaint.setColor(0x50FF0000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(CommonUtils.dpToPx(5));

        this.size = size;
        matrix = new Matrix();
        radius = CommonUtils.dpToPx(22);
    }

    @Override
    public void advance(int value)
    {
        this.progress += value;
        // Example: size 200 and progress 50 give 0.25, a 90° sweep. The value is not clamped;
        // drawArc draws the full oval once the sweep reaches 360.
        this.fraction = this.progress * 1f / this.size;
        if (!this.running)
        {
            this.sweepAngle = this.fraction * 360;
        }
        invalidateSelf();
    }

    @Override
    public void setColor(int v)
    {
        super.setColor(v);
        this.arcPaint.setColor(v);
        // The track takes the same colour passed through CommonUtils.withAlpha with 0.1f.
        this.trackPaint.setColor(CommonUtils.withAlpha(v, 0.1f));
        invalidateSelf();
    }

    @Override
    public void setColors(int[] colors)
    {
    }

    @Override
    public void setCenterY(int value)
    {
        super.setCenterY(value);
        this.centerY = value;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The bounds rects are created on the first draw and reused by later draws.
        if (this.firstDraw)
        {
            this.firstDraw = false;
            this.outerBounds = new RectF();
            this.arcBounds = new RectF();
        }
        // Both rects are the same circle of the given radius, centred on the canvas width and on
        // centerY + size / 2.
        this.outerBounds.left = canvas.getWidth() / 2 - radius;
        this.outerBounds.top = centerY + this.size / 2 - radius;
        this.outerBounds.right = this.outerBounds.left + radius * 2;
        this.outerBounds.bottom = this.outerBounds.top + radius * 2;

        this.arcBounds.left = canvas.getWidth() / 2 - radius;
        this.arcBounds.top = centerY + this.size / 2 - radius;
        this.arcBounds.right = this.arcBounds.left + radius * 2;
        this.arcBounds.bottom = this.arcBounds.top + radius * 2;

        canvas.drawArc(this.outerBounds, 90, 360, false, this.trackPaint);
        canvas.drawArc(this.arcBounds, this.arcStartAngle, this.sweepAngle, false, this.arcPaint);

        if (running)
        {
            // tick runs from 0 to 200 and then wraps; each step turns the arc 7.2°. Example: tick
            // 60 gives 60 % 50 = 10, and 10 / 50 × 360 = 72°.
            this.tick = this.tick < maxTicks ? this.tick + 1 : 0;
            this.arcStartAngle = (float) (this.tick % 50) / 50f * 360f;
            invalidateSelf();
        }
    }

    @Override
    public void setRotation(float value)
    {

    }

    @Override
    public boolean isRunning()
    {
        return this.running;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
    }

    @Override
    public void start()
    {
        tick = 0;
        // advance() leaves sweepAngle alone while running, so the spinner keeps this 40° arc
        // throughout.
        sweepAngle = 40;
        arcStartAngle = -90;
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop()
    {
        // stop() does not invalidate, so the return to the top shows only on the next redraw;
        // sweepAngle stays 40 until advance() recomputes it.
        arcStartAngle = -90;
        running = false;
    }
}
