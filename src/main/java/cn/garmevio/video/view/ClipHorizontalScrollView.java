/*
 * Horizontal scroll view that reports whether the user is dragging, the content is still moving,
 * or scrolling has stopped. Touch events set the state and start or stop a Runnable that polls
 * scrollX every 10 ms; once the offset stops changing, it reports IDLE once. The base class still
 * receives every event, so normal scrolling is unaffected.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.Size;

import app.util3.BitmapUtils;

public class ClipHorizontalScrollView extends HorizontalScrollView {
    /**
     * scrollX seen on the previous poll. An unchanged value on the next poll means the motion has
     * ended.
     */
    private int lastScrollX = 0;
    /**
     * True from a down until the finger moves more than 20 pixels, or false from the start when
     * the down lands during a fling.
     */
    private boolean clickCandidate = false;
    @Size(2)
    private float[] downPosition = new float[2];
    private ScrollType scrollType = ScrollType.IDLE;
    private ScrollViewListener scrollViewListener;

    public ClipHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Reports FLING with the current offset on each poll that sees a change and reposts itself
     * after 10 ms. The first poll that sees no change reports IDLE and stops.
     */
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(scrollType, getScrollX());
                }
                handler.removeCallbacks(this);
                return;
            }
            scrollType = ScrollType.FLING;
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(scrollType, getScrollX());
            }
            lastScrollX = getScrollX();
            handler.postDelayed(this, 10);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPosition[0] = ev.getX();
                downPosition[1] = ev.getY();
                clickCandidate = true;
                // A down during a fling stops it, so it is not treated as a tap, and the checker
                // keeps running so the stop is still reported.
                if (scrollType == ScrollType.FLING) {
                    clickCandidate = false; //停止中
                } else {
                    handler.removeCallbacks(scrollChecker); //stop checker
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (BitmapUtils.hypot(downPosition[0] - ev.getX(), downPosition[1] - ev.getY()) > 20) {
                    clickCandidate = false; //滑动
                }
                // Every move event reports TOUCH_SCROLL, whether or not the 20-pixel slop was
                // passed.
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(scrollType, getScrollX());
                }
                handler.removeCallbacks(scrollChecker); //stop checker
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Any move sets TOUCH_SCROLL, so only a down followed by an up with no move in
                // between counts as a tap here.
                if (clickCandidate && scrollType != ScrollType.TOUCH_SCROLL) { //a tap stops the checker, otherwise poll until the scroll settles
                    handler.removeCallbacks(scrollChecker);
                } else {
                    handler.post(scrollChecker);
                }
            }
            break;
        }

        // Always forwards to the base class so dragging and flinging still scroll.
        return super.onTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int scrollX);
    }

    /**
     * Created with the constructing thread's looper, so the checker runs on that thread.
     */
    private Handler handler = new Handler();

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

}
