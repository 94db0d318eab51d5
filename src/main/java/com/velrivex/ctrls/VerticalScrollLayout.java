package com.velrivex.ctrls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A sheet that slides up into place (scrollIn) and down out of sight (scrollOut); while dragable, a
 * downward drag moves it, and a release past the close fraction of its height sends it out, else
 * back. The listener hears every position: curY is 0 at rest and negative while pulled down,
 * maxY the height, percent how far out it is (1 = gone).
 */
public class VerticalScrollLayout extends FrameLayout {
    public interface OnScrollListener {
        void onScroll(int curY, int maxY, float percent);
    }

    private OnScrollListener listener;
    private boolean dragable = true;
    private boolean hasFling = true;
    private int duration = 300;
    private float closeFraction = 0.3f;
    private float dragRatio = 1f;
    private float downY, startOffset;
    private boolean dragging;

    public VerticalScrollLayout(Context context) {
        super(context);
    }

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public void setHasFling(boolean hasFling) {
        this.hasFling = hasFling;
    }

    /** Places the sheet at y (its top's offset from rest; a negative y lies above). */
    public void setYPosition(int y) {
        moveTo(-y);
    }

    /** Animation length in ms, the fraction of the height past which a release closes, drag ratio. */
    public void setScrollParams(int duration, float closeFraction, float dragRatio) {
        this.duration = duration;
        this.closeFraction = closeFraction;
        this.dragRatio = dragRatio > 0 ? dragRatio : 1f;
    }

    public void scrollIn() {
        post(() -> {
            moveTo(getHeight());
            animateTo(0);
        });
    }

    public void scrollOut() {
        animateTo(Math.max(getHeight(), 1));
    }

    private void animateTo(float offset) {
        ValueAnimator animator = ValueAnimator.ofFloat(getTranslationY(), offset);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(float offset) {
        setTranslationY(offset);
        if (listener != null) {
            int height = Math.max(getHeight(), 1);
            listener.onScroll((int) -offset, height, Math.max(0f, Math.min(1f, offset / height)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragable) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            startOffset = getTranslationY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > 16) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                startOffset = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0f, startOffset + (ev.getRawY() - downY) / dragRatio));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getTranslationY() > closeFraction * getHeight()) scrollOut();
                else animateTo(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
