/*
 * Draws a loading indicator made of two side-by-side circular arcs. While idle, pull progress
 * passed to advance() fills the right ring first and then the left one. Once started, each draw()
 * rotates both arcs and requests the next draw, so the spin runs at the redraw rate. advance(),
 * draw(), start() and stop() share the angle fields, and advance() changes the sweeps only while
 * not running.
 */
package ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.util2.CommonUtils;

public class ArcLoadingDrawable extends BaseLoadingDrawable
{
    private final int maxValue = 100;
    private int size;
    private float radius;
    private float strokeWidth;
    private Paint paint;
    private int offset;
    /**
     * Normalised pull progress in 0..1 while idle; while running, draw() reuses it as the position
     * within the spin cycle.
     */
    private float progress = 1;
    private int centerY;
    private RectF arcBounds;
    private RectF trailBounds;
    private boolean running = false;
    private boolean hidden = false;
    private float startAngle = 180;
    private float sweepAngle;
    private float trailSweep;
    private float trailStartAngle = 0;
    /**
     * Spin counter stepped by 2 on each running draw and wrapped after 100, so one loop of the
     * spinner spans 51 draws.
     */
    private int cycle;
    private int color = 0xFF96A8D0;

    public ArcLoadingDrawable(Context context, int size)
    {
        super(context, size);
        this.size = size;
        arcBounds = new RectF();
        trailBounds = new RectF();
        centerY = dp(0);
        strokeWidth = dp(7);
        radius = dp(16);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    private int dp(int v)
    {
        return CommonUtils.dpToPx(v);
    }

    @Override
    public void advance(int value)
    {
        this.offset += value;
        // The first (size - radius) / 2 of offset maps to 0. Example: size 100, radius 40 gives
        // (offset - 30) / 70, so offset 30 is 0, 65 is 0.5 and 100 is 1. The result is then
        // clamped to 0..1.
        this.progress = (this.offset - (this.size - this.radius) / 2f) / (this.size - (this.size - this.radius) / 2f);
        if (this.progress < 0)
        {
            this.progress = 0;
        }
        if (this.progress > 1)
        {
            this.progress = 1;
        }

        // While running, draw() owns the angles and advance() only updates progress. Doubling
        // progress closes the right ring at 0.5 (360°), and the left trail starts only after 0.5,
        // reaching 360° at 1.
        if (!this.running)
        {
            this.sweepAngle = this.progress * 360 * 2;
            this.trailSweep = Math.max(0, this.progress - 0.5f) * 360 * 2;
        }
        invalidateSelf();
    }

    @Override
    public void setColor(int v)
    {
        this.paint.setColor(v);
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
        canvas.save();
        {
            if (!this.hidden)
            {
                // The main ring's bounds start at the canvas centre and the trail ring's bounds
                // end there, so the two circles touch at the centre; both are vertically centred
                // on centerY + size / 2.
                this.arcBounds.left = canvas.getWidth() / 2;
                this.arcBounds.top = centerY + this.size / 2 - this.radius;
                this.arcBounds.right = this.arcBounds.left + this.radius * 2;
                this.arcBounds.bottom = this.arcBounds.top + this.radius * 2;

                this.trailBounds.left = canvas.getWidth() / 2 - this.radius * 2;
                this.trailBounds.top = centerY + this.size / 2 - this.radius;
                this.trailBounds.right = this.trailBounds.left + this.radius * 2;
                this.trailBounds.bottom = this.trailBounds.top + this.radius * 2;

                canvas.drawArc(this.arcBounds, startAngle, sweepAngle, false, paint);
                // The trail uses the negated sweep: it runs counter-clockwise while idle, and
                // clockwise by 300° or 360° while running, because draw() stores trailSweep as a
                // negative value then.
                canvas.drawArc(this.trailBounds, trailStartAngle, -trailSweep, false, paint);
            }
        }
        canvas.restore();
        if (running)
        {
            // Angles for the next frame are computed after painting, and invalidateSelf() requests
            // that frame. Example: cycle 50 gives progress 0.5, startAngle 210, a 360° main sweep,
            // trailStartAngle 0 and a 360° trail; cycle 100 maps back to progress 0.
            cycle = cycle >= 100 ? 0 : cycle + 2;
            progress = (float) (cycle % 100) / 100f;

            startAngle = -(150 - progress * 360 * 2);
            sweepAngle = progress >= 0.5f ? 360 : 300;
            trailStartAngle = -(progress >= 0.5f ? (progress / 0.5f - 1f) * 360 : 0);
            trailSweep = -(progress <= 0.5f ? 360 : 300);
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
    public void start()
    {
        cycle = 0;
        // Seeds the sweeps for the first running frame, which draw() paints before it starts
        // overwriting them.
        sweepAngle = 180;
        trailSweep = 0;
        hidden = false;
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop()
    {
        // Only the start angles are reset; the sweeps keep their last running values until the
        // next advance() recomputes them.
        running = false;
        startAngle = 180;
        trailStartAngle = 0;
        invalidateSelf();
    }
}
