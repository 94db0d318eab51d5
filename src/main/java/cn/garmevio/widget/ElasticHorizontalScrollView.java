/*
 * Adds an elastic pull to a HorizontalScrollView whose first child is wider than the view. At
 * either scroll edge, finger movement shifts that child directly by half the drag distance. When
 * the touch is lifted or cancelled, the child animates back to the position saved when the stretch
 * began. onTouchEvent feeds each event to handleTouch, then lets normal scrolling run.
 */
package cn.garmevio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 可拉伸的HorizontalScrollView。</br>
 * 它有一个子View，名为content，它的宽度必须大于自身的视图宽度。
 */
public class ElasticHorizontalScrollView extends HorizontalScrollView {
    private final int dampingFactor = 2; //拉伸的阻尼系数。
    private View content; //内容子View。
    private float lastTouchX;
    /**
     * The content's rectangle before stretching. It stays empty while not stretched.
     */
    private Rect bounds = new Rect();

    public ElasticHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重置内容的位置。
     */
    public void resetPosition() {
        // Animates, then re-lays the content at its saved rectangle, and clears bounds so
        // isStretched turns false.
        Animation a = new TranslateAnimation(content.getLeft(), bounds.left, 0, 0);
        a.setDuration(200);
        content.startAnimation(a);
        content.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        bounds.setEmpty();
    }

    /**
     * 是否已拉伸。
     */
    public boolean isStretched() {
        return !bounds.isEmpty();
    }

    /**
     * 检查当前的滚动状态是否已经到达「边缘」，以至于无需响应系统滚动后再响应拉伸操作。
     */
    public boolean isAtEdge() {
        int maxWidth = content.getMeasuredWidth() - getWidth();
        // Content no wider than the view cannot scroll, so it never counts as at an edge and never
        // stretches.
        if (maxWidth <= 0) {
            return false;
        }
        int scrollX = getScrollX();
        return scrollX == 0 || scrollX == maxWidth;
    }

    /**
     * 响应onTouchEvent，以实现拉伸。
     */
    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float curTouchX = ev.getX();
                // The cast happens before the division. A drag from 100 to 130 gives (int)(-30) /
                // 2 = -15, and left - delta moves the content 15 pixels right.
                int delta = (int) (lastTouchX - curTouchX) / dampingFactor; //从左到右滑动为负、向右挪动内容。
                lastTouchX = curTouchX;
                if (isAtEdge()) {
                    // The first move at an edge only saves the rectangle. Shifting starts with the
                    // next move.
                    if (bounds.isEmpty()) {
                        bounds.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
                    } else {
                        content.layout(content.getLeft() - delta, content.getTop(), content.getRight() - delta, content.getBottom());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isStretched()) {
                    resetPosition();
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked. With no children, content stays null and stretching is
        // off.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        // Stretch state is updated before the superclass scrolls, so both react to the same event.
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }
}
