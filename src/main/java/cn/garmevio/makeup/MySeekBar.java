package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider of the editing panels: a track with a round thumb, 0..max (100 at first). Dragging
 * tells the listener when a drag starts, each new value, and when it stops.
 */
public class MySeekBar extends View {

    public interface ProgressListener {
        void onProgressChanged(MySeekBar seekBar, int value);

        default void onStartTrackingTouch(MySeekBar seekBar) {
        }

        default void onStopTrackingTouch(MySeekBar seekBar) {
        }

        default void onSeekStart(MySeekBar seekBar) {
        }

        default void onSeekStop(MySeekBar seekBar) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int max = 100;
    private int progress;
    private ProgressListener listener;

    public MySeekBar(Context context) {
        super(context);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
        paint.setStrokeWidth(radius / 3);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnProgressChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /** Length of the thumb's travel in pixels. */
    public float getMaxDistance() {
        return Math.max(0, getWidth() - 2 * radius);
    }

    /** Centre of the thumb from this view's left edge. */
    public float getCurCirclePos() {
        return radius + getMaxDistance() * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = getCurCirclePos();
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(radius, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                    listener.onSeekStart(this);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                    listener.onSeekStop(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float distance = getMaxDistance();
        int value = distance > 0 ? Math.round((x - radius) / distance * max) : 0;
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value);
            }
        }
    }
}
