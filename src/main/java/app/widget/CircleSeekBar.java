/*
 * A horizontal slider drawn as a line with a round thumb, where the thumb center circleX holds the
 * value. Touches move circleX directly and notify the listener. getProgress turns circleX into a
 * value from 0 to 100, and setProgress turns a value back into circleX. Both conversions need
 * width, which is only known after onSizeChanged, so an earlier setProgress stores its value for
 * onSizeChanged to apply.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.camera.layout.ScreenScale;

public class CircleSeekBar extends View {

    /**
     * Horizontal inset of the line from each side of the view. The thumb center is kept at least
     * edgeSpan plus radius from each edge.
     */
    private int edgeSpan;
    private int dimColor;
    private int height;
    private int lineWidth;
    private int paintFlags;
    private float radius;
    private SeekBarStatusListener statusListener;
    private int thumbColor;
    private float circleX;
    private Paint paint;
    /**
     * Set when setProgress runs before the view has a size, so that onSizeChanged can replay
     * progress.
     */
    private boolean progressPending;
    private int progress;
    private int selectedLineWidth;
    private int width;

    public interface SeekBarStatusListener {
        void onStartTracking(CircleSeekBar seekBar);

        void onProgressChanged(CircleSeekBar seekBar);

        void onStopTracking(CircleSeekBar seekBar);
    }

    public CircleSeekBar(Context context) {
        super(context);
        // Shadow layers on lines and circles are not drawn by
        // hardware-accelerated canvases on older platforms.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initValues();
    }

    /**
     * Keeps the whole thumb inside the track. With width 600, edgeSpan 50 and radius 17, x is held
     * between 67 and 533.
     */
    private float clampThumbX(MotionEvent event) {
        float x = event.getX();
        if (x < ((float) edgeSpan) + radius) {
            return ((float) edgeSpan) + radius;
        } else if (x > ((float) width) - ((float) edgeSpan) - radius) {
            return ((float) width) - ((float) edgeSpan) - radius;
        } else {
            return x;
        }
    }

    /**
     * Under AT_MOST, whose mode value is Integer.MIN_VALUE, the result is the smaller of the
     * offered size and ScreenScale.scaleBy720(60). Under any other mode the offered size is used
     * as given. Width also goes through this, so an AT_MOST width is capped at that same default.
     */
    private int resolveDimension(int mode, int measured) {
        if (mode != Integer.MIN_VALUE) {
            return measured;
        }
        int defaultHeight = ScreenScale.scaleBy720(60);
        if (defaultHeight <= measured) {
            measured = defaultHeight;
        }
        return measured;
    }

    private void initValues() {
        lineWidth = ScreenScale.scaleBy720(4);
        selectedLineWidth = ScreenScale.scaleBy720(3);
        thumbColor = Color.WHITE;
        dimColor = ColorUtils.setAlphaComponent(Color.WHITE, 127);
        edgeSpan = ScreenScale.scaleBy720(50);
        radius = ((float) ScreenScale.scaleBy720(34)) / 2.0f;
        circleX = ((float) edgeSpan) + radius;
        paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
        paint = new Paint();
    }

    public float getCircleLoc() {
        return circleX;
    }

    /** The round thumb's width. */
    public int getCircleWidth() {
        return Math.round(radius * 2);
    }

    public int getProgress() {
        // Measures the thumb center along the track from edgeSpan plus radius to width minus both.
        // With width 600, edgeSpan 50 and radius 17, circleX 300 gives 233 over 466, so 50. The
        // cast truncates toward zero.
        return (int) (100 * ((circleX - ((float) edgeSpan) * 1.0f - radius) / ((((float) width) * 1.0f) - (((float) edgeSpan) * 2.0f) - 2.0f * radius)));
    }

    protected void onDraw(Canvas canvas) {
        canvas.save();
        paint.reset();
        paint.setFlags(paintFlags);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) lineWidth);
        paint.setColor(thumbColor);
        paint.setShadowLayer((float) ScreenScale.scaleBy720(8), 0.0f, 0.0f, ColorUtils.setAlphaComponent(Color.BLACK, 25));
        float endX = (float) (width - edgeSpan);
        // The left part of the line uses the wider stroke in thumbColor, and the part right of
        // circleX uses the thinner dim stroke, so the split follows the thumb.
        canvas.drawLine((float) edgeSpan, ((float) height) / 2.0f, circleX, ((float) height) / 2.0f, this.paint);
        paint.setStrokeWidth((float) selectedLineWidth);
        paint.setColor(dimColor);
        canvas.drawLine(circleX, ((float) height) / 2.0f, endX, ((float) height) / 2.0f, this.paint);
        // After reset the paint style is the default fill, so the thumb is a solid disc over the
        // split point.
        paint.reset();
        paint.setFlags(paintFlags);
        paint.setColor(thumbColor);
        paint.setShadowLayer((float) ScreenScale.scaleBy720(8), 0.0f, 0.0f, ColorUtils.setAlphaComponent(Color.BLACK, 25));
        canvas.drawCircle(circleX, ((float) height) / 2.0f, radius, this.paint);
        canvas.restore();
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(resolveDimension(widthMode, widthSize), resolveDimension(heightMode, heightSize));
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
        if (progressPending) {
            setProgress(this.progress);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Action codes 0, 1, 2 and 3 are down, up, move and cancel. Down and move reposition
            // the thumb, while up and cancel only end tracking. Returning true keeps the rest of
            // the gesture coming here.
            case 0:
                circleX = clampThumbX(event);
                invalidate();
                if (statusListener != null) {
                    statusListener.onStartTracking(this);
                }
                return true;
            case 1:
            case 3:
                if (statusListener != null) {
                    statusListener.onStopTracking(this);
                }
                return true;
            case 2:
                circleX = clampThumbX(event);
                invalidate();
                if (statusListener != null) {
                    statusListener.onProgressChanged(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Does not move circleX, so the new inset shows in the thumb position only after the next
     * setProgress or touch.
     */
    public void setEdgeSpan(int span) {
        edgeSpan = span;
    }

    public void setProgress(int value) {
        progress = value;
        if (width == 0 || height == 0) {
            progressPending = true;
            return;
        }
        progressPending = false;
        // The inverse of getProgress, with no clamping. Value 50 with width 600, edgeSpan 50 and
        // radius 17 gives 0.5 times 466 plus 67, which is 300.
        circleX = ((((((float) value) * 1.0f) / 100.0f) * ((((float) width) * 1.0f) - ((((float) edgeSpan) * 2.0f) + (radius * 2.0f)))) + (((float) edgeSpan) * 1.0f)) + radius;
        invalidate();
    }

    public void setSeekBarStatusListener(SeekBarStatusListener listener) {
        statusListener = listener;
    }
}
