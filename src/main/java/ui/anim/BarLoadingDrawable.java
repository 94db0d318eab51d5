/*
 * Draws a pill-shaped loading badge that holds a row of vertical bars whose heights pulse on a
 * sine wave, each bar shifted by a fixed time offset. advance() slides the pill down into place as
 * pull progress grows. draw() paints the bars either through a cached horizontal gradient masked
 * to the bars, or in one solid colour over the track. start() and stop() toggle continuous
 * redrawing and freeze the wave time. Geometry is fixed in initialize() and moved into canvas
 * coordinates on the first draw.
 */
package ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import app.util2.CommonUtils;

public class BarLoadingDrawable extends BaseLoadingDrawable
{
    /**
     * While true, currentTime is not refreshed, so the bar heights stay frozen at their last
     * phase.
     */
    protected boolean paused = true;
    protected boolean useGradient = true;
    protected int barCount;
    protected int startX;
    protected int barTop;
    protected int totalWidth;
    protected int totalHeight;
    protected int barStep;
    protected int maxBarHeight;
    protected int minBarHeight;
    protected int strokeWidth;
    protected int startColor;
    protected int endColor;
    protected LinearGradient gradient;
    /**
     * Reference time for the wave phase; it is set once in initialize() and not reset by start().
     */
    protected long startTime;
    protected long currentTime;
    protected int phaseStep;
    protected Paint linePaint = new Paint();
    protected Paint gradientPaint = new Paint();
    protected Paint fillPaint = new Paint();
    protected RectF bounds = new RectF();
    protected int trackColor;
    protected int cornerRadius;
    private int maxProgress;
    private int accumulated;
    /**
     * Guards the one-time layout done on the first draw, when the real canvas width is known.
     */
    private boolean needsInit = true;
    private float progressFraction = 1;
    private int centerY;
    private int originX;
    private float offsetY;
    private int canvasWidth;
    private boolean running = false;

    public BarLoadingDrawable(Context context, int canvasWidth, int maxProgress)
    {
        super(context, maxProgress);
        this.canvasWidth = canvasWidth;
        this.maxProgress = maxProgress;
        initialize();
    }

    @Override
    public void advance(int value)
    {
        this.accumulated += value;
        // The halves use integer division. Example: maxProgress 200 gives (accumulated - 100) /
        // 100, so accumulated 150 yields 0.5; the result is clamped to 0..1.
        this.progressFraction = (this.accumulated - this.maxProgress / 2) * 1f / (this.maxProgress - this.maxProgress / 2);
        if (this.progressFraction < 0)
        {
            this.progressFraction = 0;
        }
        if (this.progressFraction > 1)
        {
            this.progressFraction = 1;
        }
        // At fraction 1 the pill is centred on centerY + maxProgress / 2; at fraction 0 it is
        // lifted a further maxProgress / 2 + totalHeight. Example: maxProgress 200, totalHeight 48
        // and centerY 0 give a top of 76 at 1 and -72 at 0.
        this.offsetY = this.centerY + this.maxProgress / 2 - this.totalHeight / 2
                - (this.maxProgress * (1 - this.progressFraction) / 2f + this.totalHeight * (1 - this.progressFraction));
        // bounds is set only here, so the track round-rect drawn in draw() stays empty until
        // advance() has run once.
        this.bounds.set(this.originX, this.offsetY, this.originX + this.totalWidth, this.offsetY + this.totalHeight);
        invalidateSelf();
    }


    @Override
    public void setColor(int color)
    {
        // Switches draw() to the solid path, where the bars are painted in this colour over the
        // track, and drops the cached gradient.
        this.startColor = color;
        this.gradient = null;
        this.useGradient = false;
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
        // Runs once: it centres the pill on the actual canvas width and turns startX from
        // pill-relative into canvas x. Repeating it would shift the bars by originX again on every
        // frame.
        if (this.needsInit)
        {
            this.needsInit = false;
            this.canvasWidth = canvas.getWidth();
            this.originX = this.canvasWidth / 2 - this.totalWidth / 2;
            this.offsetY = -100;
            this.startX += this.originX;
        }

        if (!this.paused)
        {
            this.currentTime = System.currentTimeMillis();
        }

        if (useGradient)
        {
            int left = startX;
            float top = barTop + offsetY;
            int offset = 0;
            int barsDrawn = 0;
            while (barsDrawn < barCount)
            {
                // Only the coverage of these bars matters here, because the gradient rect drawn
                // next replaces their colour through SRC_IN.
                drawBar(canvas, left, top, offset);
                left += barStep;
                offset += phaseStep;
                ++barsDrawn;
            }

            // Built lazily and reused until setColor() or setGradientColors() clears it. It runs
            // horizontally from half a step left of the first bar to half a step right of the
            // last, so later changes to offsetY have no effect on it.
            if (gradient == null)
            {
                float x = startX - barStep / 2;
                float y = offsetY + barTop + maxBarHeight / 2f;
                float x1 = startX + (barCount - 1) * barStep + barStep / 2;
                float y1 = offsetY + barTop + maxBarHeight / 2f;
                gradient = new LinearGradient(x, y, x1, y1, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
                gradientPaint.setShader(gradient);
                gradientPaint.setAntiAlias(true);
                // Keeps the gradient only where the bars were drawn
                gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            canvas.drawRect(originX, offsetY, originX + totalWidth, offsetY + totalHeight, gradientPaint);
            // fillPaint carries DST_ATOP from setTrackColor(): inside the pill the bars already
            // drawn stay on top and the track colour fills in behind them.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        }
        else
        {
            // reset() also clears the DST_ATOP mode, so on this path the track is painted plainly
            // first and the solid bars go over it.
            fillPaint.reset();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(this.trackColor);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

            int left = startX;
            float top = barTop + offsetY;
            linePaint.setColor(startColor);
            int offset = 0;
            int barsDrawn = 0;
            while (barsDrawn < barCount)
            {
                drawBar(canvas, left, top, offset);
                left += barStep;
                offset += phaseStep;
                ++barsDrawn;
            }
        }

        // While running, each draw requests the next one, so the wave animates at the redraw rate.
        if (running)
        {
            invalidateSelf();
        }
    }

    @Override
    public void setRotation(float value)
    {

    }

    // Bar height follows a one-second sine cycle, shifted by the given offset in milliseconds
    protected void drawBar(Canvas canvas, float left, float top, int offset)
    {
        float height;
        // Phase within a 1000 ms cycle. Example with offset 0: 250 ms elapsed gives phase 0.25 and
        // the tallest bar, 750 ms gives the shortest, and 0 or 500 ms gives the midpoint. The line
        // is centred vertically inside maxBarHeight.
        float second = (currentTime + offset - startTime) % 1000 / 1000f;
        height = (float) (minBarHeight + (maxBarHeight - minBarHeight) * ((1f + Math.sin(second * 2 * Math.PI)) / 2));
        canvas.drawLine(left, top + (maxBarHeight - height) / 2, left, top + ((maxBarHeight - height) / 2) + height, linePaint);
    }

    @Override
    public void start()
    {
        running = true;
        paused = false;
        invalidateSelf();
    }

    @Override
    public void stop()
    {
        running = false;
        paused = true;
        invalidateSelf();
    }

    protected void initialize()
    {
        // For example, if dpToPx maps 1 dp to 1 px: stroke 6, step 10, maxBarHeight 24 and
        // minBarHeight 6. The round caps add 3 at each end, so the visible lengths are 30 and 12.
        // startX (86 - 50) / 2 = 18 centres the row, and barTop is 12.
        totalWidth = CommonUtils.dpToPx(86);
        totalHeight = CommonUtils.dpToPx(48);
        strokeWidth = CommonUtils.dpToPx(6);
        barCount = 6;
        barStep = strokeWidth + CommonUtils.dpToPx(4);
        maxBarHeight = CommonUtils.dpToPx(30) - strokeWidth;
        minBarHeight = CommonUtils.dpToPx(12) - strokeWidth;
        startX = (totalWidth - (barCount - 1) * barStep) / 2;
        barTop = (totalHeight - maxBarHeight) / 2;
        // Each bar lags the previous one by 100 ms, so the six bars span half a wave cycle.
        phaseStep = 100;

        startColor = 0xFFFCDCD3;
        endColor = 0xFFEF7491;

        // Half the height gives the pill fully rounded ends.
        cornerRadius = totalHeight / 2;

        linePaint.setAntiAlias(true);
        linePaint.setColor(0xff000000);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(strokeWidth);

        setTrackColor(0xf0ffffff);

        startTime = System.currentTimeMillis();
    }

    public void setTrackColor(int v)
    {
        this.trackColor = v;
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(this.trackColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        invalidateSelf();
    }

    public void setGradientColors(int start, int end)
    {
        this.startColor = start;
        this.endColor = end;
        // Clearing the gradient makes the next draw() rebuild it with the new colours.
        this.gradient = null;
        this.useGradient = true;
        invalidateSelf();
    }

    @Override
    public boolean isRunning()
    {
        return this.running;
    }
}
