package com.elnenor.videosupportlibs.videoclip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import video.clip.style.TimelineStyle;

/**
 * The two handles over VideoClipView's thumbnail strip that pick the clip range. Handles are
 * config.itemHeight wide; positions are in pixels of this view, the right one at the right edge of
 * the right handle. Dragging a handle keeps the span within the maximum handle distance and reports
 * the progress (0..1 of the strip between the handles' outer edges) to the listener.
 */
public class VideoSelectView extends View {
    private final TimelineStyle config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SelectListener listener;
    private int timeGravity = Gravity.LEFT;
    private float maxHandleDistance;
    private float leftPosition;
    private float rightPosition = -1;
    private float leftProgress;
    private float rightProgress = 1;
    private boolean draggingLeft;
    private boolean dragging;
    private boolean leftMax;
    private boolean rightMax;

    public VideoSelectView(Context context, TimelineStyle config) {
        super(context);
        this.config = config;
    }

    public void setTimeLineCallback(SelectListener listener) {
        this.listener = listener;
    }

    public void setTimeGravity(int gravity) {
        this.timeGravity = gravity;
    }

    public void setMaxHandleDistance(int distance) {
        this.maxHandleDistance = distance;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public float getLeftHandleLeftPosition() {
        return leftPosition;
    }

    public void setLeftHandle(float position, float progress, boolean isLeft) {
        leftPosition = position;
        leftProgress = progress;
    }

    public void setRightHandle(float position, float selectDistance, boolean isLeft) {
        rightPosition = position;
    }

    /** Works out the right handle's progress from its position. */
    public void updateHandles() {
        float track = getWidth() - config.itemHeight * 2;
        if (track > 0 && rightPosition >= 0) {
            rightProgress = Math.min(1f, Math.max(0f, (rightPosition - config.itemHeight * 2) / track));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = rightPosition < 0 ? getWidth() : rightPosition;
        paint.setColor(config.backgroundColor);
        canvas.drawRect(0, 0, leftPosition, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        paint.setColor(config.highlightColor != 0 ? config.highlightColor : 0xFFFFFFFF);
        canvas.drawRect(leftPosition, 0, leftPosition + config.itemHeight, getHeight(), paint);
        canvas.drawRect(right - config.itemHeight, 0, right, getHeight(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float right = rightPosition < 0 ? getWidth() : rightPosition;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(x - leftPosition) < Math.abs(x - right);
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    move(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    dragging = false;
                    listener.onProgressChanged(leftProgress, rightProgress, draggingLeft);
                    listener.onLimitFinished(leftMax, rightMax);
                }
                return true;
            default:
                return false;
        }
    }

    private void move(float x) {
        float handle = config.itemHeight;
        float track = getWidth() - handle * 2;
        float right = rightPosition < 0 ? getWidth() : rightPosition;
        float max = maxHandleDistance > 0 ? maxHandleDistance : getWidth();
        leftMax = false;
        rightMax = false;
        if (draggingLeft) {
            leftPosition = Math.max(0, Math.min(x, right - handle * 2));
            if (right - leftPosition >= max) {
                leftPosition = right - max;
                leftMax = rightMax = true;
            }
            leftProgress = track > 0 ? leftPosition / track : 0;
        } else {
            rightPosition = Math.min(getWidth(), Math.max(x, leftPosition + handle * 2));
            if (rightPosition - leftPosition >= max) {
                rightPosition = leftPosition + max;
                leftMax = rightMax = true;
            }
            updateHandles();
        }
        if (listener != null) {
            if (draggingLeft) {
                listener.onLeftProgressChanged(leftProgress, rightProgress, true, leftPosition > 0);
            } else {
                listener.onRightProgressChanged(leftProgress, rightProgress, false);
            }
            listener.onLimitChanged(leftMax, rightMax);
        }
        invalidate();
    }

    public interface SelectListener {
        /** Returns the text of the selected length. */
        String onRightProgressChanged(float leftProgress, float rightProgress, boolean isLeft);

        void onProgressChanged(float leftProgress, float rightProgress, boolean isLeft);

        /** Returns the text of the selected length. */
        String onLeftProgressChanged(float leftProgress, float rightProgress, boolean isLeft, boolean isLeftVisible);

        void onLimitChanged(boolean isLeftMax, boolean isRightMax);

        void onLimitFinished(boolean isLeftMax, boolean isRightMax);
    }
}
