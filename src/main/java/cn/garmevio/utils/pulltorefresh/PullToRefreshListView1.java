/*
 * Adds a pull-down refresh header to a ListView. While the header row is visible, drags handled in
 * onTouchEvent shift the header's top padding through moveHeader. Releasing once the header is
 * fully out switches to REFRESHING and calls the listener 150 ms later. settleHeader picks the
 * resting padding: 0 (shown) while refreshing, otherwise -contentHeight (hidden). scrollHeaderTo
 * animates the padding to that value with a ScrollRunnable that reposts itself every 16 ms.
 * Touches are ignored while refreshing, and in the shown code only refreshComplete leaves that
 * state.
 */
package cn.garmevio.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.garmevio.utils.pulltorefresh.HeaderView.State;

public class PullToRefreshListView1 extends ListView implements AbsListView.OnScrollListener {
    /**
     * Set by onScroll; touch tracking only starts while the list's first row, the header, is the
     * first visible row.
     */
    private boolean atListTop = false;
    private HeaderView headerView;
    private OnRefreshListener onRefreshListener;
    private ScrollRunnable scroller;
    /**
     * Offset used to hide the header in moveHeader and settleHeader, taken from the header's
     * content size and never below 0.
     */
    private int contentHeight = 0;
    /**
     * Finger Y and header top padding captured when a drag starts; moveHeader adds the scaled drag
     * distance to touchStartPadding.
     */
    private int touchStartY;
    private int touchStartPadding = 0;
    /**
     * True from the first handled DOWN or MOVE until the matching UP or CANCEL, so the end of the
     * gesture is still handled after the list leaves the top.
     */
    private boolean isTouching;
    private State state = State.NONE;

    private int headerWidth = 0; // 指定headerview的宽度和高度
    private int headerHeight = 0;

    public PullToRefreshListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Passes the given size to the HeaderView; the XML constructor leaves both at 0.
     */
    public PullToRefreshListView1(Context context, int headerWidth, int headerHeight) {
        super(context);
        this.headerWidth = headerWidth;
        this.headerHeight = headerHeight;
        initView(context);
    }

    private void initView(Context context) {
        setCacheColorHint(0);
        // 指定过大小
        headerView = new HeaderView(context, headerWidth, headerHeight);
        // Added as a non-selectable header, so it is list position 0 and scrolls with the items.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);
        state = State.NONE;
        // Hide the header behind a negative top padding once the first layout is done.
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself after one run, so later layouts do not reset the
                    // padding of a header being dragged or shown.
                    updateHeaderPadding();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
    }

    /**
     * The applied padding uses the measured height, while contentHeight (used by move and settle)
     * comes from getContentSize; with a measured height of 120 the top padding becomes -120, which
     * shifts the header fully above the list.
     */
    private void updateHeaderPadding() {
        contentHeight = headerView != null ? headerView.getContentSize() : 0;
        if (contentHeight < 0) {
            contentHeight = 0;
        }
        int headerHeight = headerView != null ? headerView.getMeasuredHeight() : 0;
        int padLeft = getPaddingLeft();
        int padRight = getPaddingRight();
        int padBottom = getPaddingBottom();
        int padTop = -1 * headerHeight;
        if (headerView != null) {
            headerView.setPadding(padLeft, padTop, padRight, padBottom);
            headerView.invalidate();
        }
    }

    /**
     * Any running animation is cancelled first, so two runnables never write the padding at once;
     * if the target equals the current padding nothing new is posted.
     */
    private void scrollHeaderTo(int paddingTop, long scrollDuration, long delayMillis) {
        if (scroller != null) {
            scroller.cancel();
        }

        int oldPaddingTop = headerView.getPaddingTop();
        boolean update = oldPaddingTop != paddingTop;
        if (update) {
            scroller = new ScrollRunnable(oldPaddingTop, paddingTop, scrollDuration);
        }

        if (update) {
            if (delayMillis > 0) {
                postDelayed(scroller, delayMillis);
            } else {
                post(scroller);
            }
        }
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Acts only while refreshing. state becomes RESET at once, so settleHeader sees not-refreshing
     * and animates the header out over 150 ms; the header view is told RESET after the same 150
     * ms.
     */
    public void refreshComplete() {
        if (isRefreshing()) {
            state = State.RESET;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerView.setState(state);
                }
            }, 150);
            settleHeader();
        }
    }

    /**
     * diff is an already-scaled distance. While pulling, setSelection(0) keeps the list pinned to
     * the top, and the padding never goes above -contentHeight. Padding 0 or more means fully out
     * (RELEASE_TO_REFRESH), less means PULL_TO_REFRESH; for example, touchStartPadding -120 and
     * diff 150 give 30, so release-to-refresh.
     */
    protected void moveHeader(int diff) {
        if (state == State.RELEASE_TO_REFRESH || state == State.PULL_TO_REFRESH) {
            setSelection(0);
        }

        if (diff < 0 && touchStartPadding + diff <= -contentHeight) {
            headerView.setPadding(0, -contentHeight, 0, 0);
        } else {
            headerView.setPadding(0, touchStartPadding + diff, 0, 0);
            if (!isRefreshing()) {
                if (headerView.getPaddingTop() >= 0) {
                    state = State.RELEASE_TO_REFRESH;
                } else {
                    state = State.PULL_TO_REFRESH;
                }
                headerView.setState(state);
            }
        }
    }

    public void clearOnRefreshListener() {
        onRefreshListener = null;
    }

    /**
     * Both refreshing branches open the header to padding 0; if it was partly visible, the list
     * first jumps to position 0 so the opening header is on screen. Otherwise it slides back to
     * -contentHeight.
     */
    protected void settleHeader() {
        int padding = headerView.getPaddingTop();
        boolean isRefreshing = isRefreshing();

        if (isRefreshing && padding <= 0 && padding > -contentHeight) {
            setSelection(0);
            animateHeaderTo(0);
        } else if (isRefreshing) {
            animateHeaderTo(0);
        } else {
            animateHeaderTo(-contentHeight);
        }
    }

    /**
     * Fixed 150 ms animation, started without delay.
     */
    protected void animateHeaderTo(int paddingTop) {
        final int scrollDuration = 150;
        scrollHeaderTo(paddingTop, scrollDuration, 0);
    }

    /**
     * The state and header change at once, but the listener is read and called 150 ms later, so
     * clearing it within that window suppresses the call.
     */
    protected void triggerRefresh() {
        if (isRefreshing()) {
            return;
        }
        state = State.REFRESHING;
        if (headerView != null) {
            headerView.setState(state);
        }
        int delay = 150;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        }, delay);
    }

    /**
     * Only the first visible position matters here; scroll state changes are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        atListTop = firstVisibleItem == 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    /**
     * Recomputes the hidden offset for the new size, then posts requestLayout so the new padding
     * is laid out in a later pass rather than during the current one.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateHeaderPadding();

        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lets the UP or CANCEL of a tracked drag be handled even if the list is no longer at the
        // top, so the header settles and isTouching resets.
        boolean gestureEnd = isTouching
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        if ((atListTop || gestureEnd) && !isRefreshing()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    final int currTouchY = (int) event.getY();
                    // A MOVE can arrive without a handled DOWN, for example when the list reaches
                    // the top mid-gesture, so the drag origin is also captured here.
                    if (!isTouching) {
                        isTouching = true;
                        touchStartY = currTouchY;
                        touchStartPadding = headerView.getPaddingTop();
                    }
                    int diff = currTouchY - touchStartY;
                    // Only downward drags move the header, at 1/2.5 of the finger distance: a 300
                    // px drag moves the padding by 120.
                    if (diff > 1) {
                        int padding = (int) (diff / 2.5F);
                        moveHeader(padding);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    if (!isTouching) {
                        isTouching = true;
                        touchStartY = (int) event.getY();
                        touchStartPadding = headerView.getPaddingTop();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A refresh starts only if the header was pulled fully out; either way the
                    // header settles and tracking ends.
                    if (state == State.RELEASE_TO_REFRESH) {
                        triggerRefresh();
                    }
                    settleHeader();
                    isTouching = false;
                    break;
            }
        }
        // Events are passed on to the ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Also settles the header, hiding it unless a refresh is running.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        settleHeader();
    }

    /**
     * One eased animation of the header's top padding from startPadding to targetPadding over
     * duration, driven by a DecelerateInterpolator.
     */
    class ScrollRunnable implements Runnable {
        private final int startPadding;
        private final int targetPadding;
        private final long duration;
        private final Interpolator interpolator;
        private boolean running = true;
        /**
         * -1 marks the first run, which only records the clock; currentPadding stays -1 until the
         * first frame is applied.
         */
        private long startTime = -1;
        private int currentPadding = -1;

        public ScrollRunnable(int start, int end, long scrollDuration) {
            startPadding = start;
            targetPadding = end;
            duration = scrollDuration;
            interpolator = new DecelerateInterpolator();
        }

        /**
         * Clearing running stops a frame that is already executing from reposting; removeCallbacks
         * drops any queued frame.
         */
        public void cancel() {
            running = false;
            PullToRefreshListView1.this.removeCallbacks(this);
        }

        @Override
        public void run() {
            // A duration of 0 or less jumps straight to the target and does not repost.
            if (duration <= 0) {
                headerView.setPadding(0, targetPadding, 0, 0);
                return;
            } else if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                long elapsedMillis = System.currentTimeMillis() - startTime;
                // progress in thousandths, clamped to [0, 1000]
                long bounded = Math.max(Math.min(elapsedMillis * 1000 / duration, 1000), 0);
                // Example: start -120, target 0, duration 150 and 75 ms elapsed give bounded 500;
                // the decelerate curve 1-(1-x)^2 maps 0.5 to 0.75, so delta is round(-120*0.75) =
                // -90 and the padding is -30.
                float interpolatedPercent = interpolator.getInterpolation(bounded / 1000.0F);
                int delta = Math.round((startPadding - targetPadding) * interpolatedPercent);
                currentPadding = startPadding - delta;
                headerView.setPadding(0, currentPadding, 0, 0);
            }
            // At progress 1000 the curve returns 1, so the last frame lands exactly on
            // targetPadding and the reposting every 16 ms stops.
            if (running && targetPadding != currentPadding) {
                postDelayed(this, 16);
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
