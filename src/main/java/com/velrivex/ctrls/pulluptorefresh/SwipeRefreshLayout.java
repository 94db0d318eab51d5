/*
 * Pull-to-refresh container. A header holding a tip text and a loading indicator sits hidden above
 * the content, with its top margin set to minus its height, and a downward drag on content that is
 * already at its top pulls it into view. onInterceptTouchEvent claims the gesture once the finger
 * has moved more than 6 px down, and onTouchEvent then shifts the header's top margin through
 * moveHeader. On release, handleRelease either starts a refresh or hides the header again. The
 * animated part of that motion comes from a Scroller whose current value computeScroll copies into
 * the header's top margin each frame. The refreshing flag, set in startRefresh and cleared by
 * stopRefresh or setRefreshing, blocks new pulls until the caller ends the refresh.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AppInitializer;

import app.util2.CommonUtils;

import app.util3.FileUtils2;

import ui.anim.ArcLoadingDrawable;
import ui.anim.BarLoadingDrawable;
import ui.anim.BaseLoadingDrawable;
import ui.anim.FrameLoadingDrawable;
import ui.anim.InterphotoLoadingDrawable;
import ui.anim.PmixLoadingDrawable;
import ui.anim.RingProgressDrawable;

/**
 *  统一加载动画样式
 */
public class SwipeRefreshLayout extends FrameLayout {

    /**
     * Drives every animated header movement; its Y values are header top margins in pixels, not
     * scroll offsets.
     */
    private Scroller scroller;
    private RefreshListener refreshListener;

    private FrameLayout headerLayout;

    private boolean refreshEnabled = true;
    /**
     * When true, onTouchEvent moves the header only for small downward steps of 0 to 5 px.
     */
    private boolean pullLocked = false;

    /**
     * Header height in pixels; a top margin of -headerHeight means fully hidden, and a top margin
     * above 0 on release triggers a refresh.
     */
    private int headerHeight = CommonUtils.dpToPx(121);
    private TextView tipText;
    /**
     * Raw screen coordinates are used, so moving the header does not shift the reference point of
     * the gesture.
     */
    private int downY;
    private int lastY;
    private int lastX;
    private boolean refreshing = false;
    private int downX;

    private ImageView loadingImage;

    private int indicatorSize = CommonUtils.dpToPx(50);
    private View targetView;

    private BaseLoadingDrawable loadingDrawable;

    public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Decides whether the content can still scroll toward its top; while it can, the pull is left
     * to the child. A list counts as scrolled when its first visible item is past position 0 or
     * that item's top is above the top padding; any other view counts as scrolled when its scrollY
     * is above 0.
     */
    private boolean canChildScrollUp() {
        if (targetView instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) targetView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView
                    .getPaddingTop());
        }

        return targetView.getScrollY() > 0;
    }

    /**
     * Applies one move step to the header: downward steps move it by half the finger distance,
     * giving resistance, and upward steps move it by 90%.
     */
    private void moveHeader(int dy) {

        if (tipText.getVisibility() == INVISIBLE) {
            tipText.setVisibility(VISIBLE);
        }

        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        if (dy > 0) {
            //下拉
            params.topMargin += 0.5f * dy;
        } else {
            //卷上
            int newTopMargin = (int) (params.topMargin + dy * 0.9f);
            // Clamps so the header never goes above its hidden position. Example: headerHeight
            // 200, topMargin -190, dy -20 gives -190 - 18 = -208, which is set to -200.
            if (newTopMargin < headerHeight && newTopMargin < -headerHeight) {
                params.topMargin = -headerHeight;
            } else {
                params.topMargin = newTopMargin;
            }
        }

        headerLayout.setLayoutParams(params);

        invalidate();

        // The drawable and the listener receive the raw finger delta, not the scaled margin
        // change.
        loadingDrawable.onPull(dy);

        if (refreshListener != null) {
            refreshListener.onPull(dy);
        }
    }


    /**
     * Picks the scroll target once and keeps it afterwards. The loop keeps the last child that is
     * not the header, so with several content views the last one wins. At least one content child
     * must exist before touches arrive, because canChildScrollUp reads targetView.
     */
    private void ensureTarget() {
        if (targetView != null) {
            return;
        }

        // the last child that is not the header becomes the scroll target
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != headerLayout) {
                    targetView = view;
                }
            }
        }
    }


    private void handleRelease() {
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        // A positive margin means the header was pulled fully into view and beyond, so releasing
        // past that point starts a refresh.
        if (params.topMargin > 0) {
            startRefresh();
        } else {
            cancelRefresh();
        }
    }


    private void initView(Context context) {
        scroller = new Scroller(context);

        headerLayout = new FrameLayout(context);
        LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to the height places the header just above the visible area.
        headerLayoutParams.topMargin = -headerHeight;
        addView(headerLayout, headerLayoutParams);

        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tipText.setTextColor(Color.WHITE);
        tipText.setText("下拉刷新内容");

        LayoutParams tipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        tipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tipLayoutParams.bottomMargin = CommonUtils.dpToPx(2);
        headerLayout.addView(tipText, tipLayoutParams);

        loadingImage = new ImageView(context);

        LayoutParams layoutParams = new LayoutParams(CommonUtils.dpToPx(120), indicatorSize);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        headerLayout.addView(loadingImage, layoutParams);

        createLoader();
    }

    protected void startRefresh() {
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();

        // Animates the margin from its current value back to 0, so the header settles fully
        // visible while refreshing.
        scroller.startScroll(0, params.topMargin, 0, -params.topMargin);

        tipText.setVisibility(INVISIBLE);
        invalidate();

        if (loadingDrawable != null) {
            loadingDrawable.start();
        }

        // The refreshing flag is set only when a listener exists; without one, pulls can start
        // again right away.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            refreshing = true;
        }
    }

    private void cancelRefresh() {
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();

        // Starts at twice the current margin and moves up by headerHeight. Example: topMargin -40,
        // headerHeight 200 scrolls from -80 to -280, and computeScroll clamps each value to at
        // least -200, so the header ends hidden.
        scroller.startScroll(0, params.topMargin * 2, 0, -headerHeight);
        invalidate();

        if (refreshListener != null) {
            refreshListener.onCancel();
        }
    }

    /**
     * Called by the framework while drawing. Each call copies the Scroller's current Y into the
     * header margin and invalidates again, which keeps the animation running until
     * computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int commentY = scroller.getCurrY();
            LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
            params.topMargin = Math.max(commentY, -headerHeight);
            headerLayout.setLayoutParams(params);

            headerLayout.invalidate();
            invalidate();
        }
    }

    /**
     * Ends a refresh by snapping the header to fully visible and animating it up out of view. It
     * returns early when the last scroll already targeted -headerHeight, such as after a previous
     * stopRefresh.
     */
    public void stopRefresh() {
        if (scroller.getFinalY() == -headerHeight) {
            return;
        }
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        params.topMargin = 0;
        headerLayout.setLayoutParams(params);

        scroller.startScroll(0, 0, 0, -headerHeight);
        invalidate();

        refreshing = false;

        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void createLoader() {
        // Rebuilding the loader also clears the refreshing flag, so it should not be called in the
        // middle of a refresh the caller still tracks.
        setRefreshing(false);

        // The indicator style is chosen by AppInitializer.appType; any unlisted value falls back
        // to the arc drawable. Theme colors are applied only when the theme color is non-zero.
        if (AppInitializer.appType == 3) {
            FileUtils2.prepareHeader(headerLayout);
            // When this runs from the constructor, getWidth() is still 0 because the view has not
            // been laid out yet.
            loadingDrawable = new BarLoadingDrawable(getContext(), getWidth(), indicatorSize);

            if (CommonUtils.getThemeColor() != 0) {
                ((BarLoadingDrawable) loadingDrawable).setGradientColors(CommonUtils.getPrimaryColor(), CommonUtils.getSecondaryColor());
            }

        } else if (AppInitializer.appType == 2) {
            loadingDrawable = new RingProgressDrawable(getContext(), indicatorSize);

            if (CommonUtils.getThemeColor() != 0) {
                loadingDrawable.setLoadingColor(CommonUtils.getThemeColor());
            }

        } else if (AppInitializer.appType == 5) {
            loadingDrawable = new PmixLoadingDrawable(getContext(), indicatorSize);
        } else if (AppInitializer.appType == 4) {
            loadingDrawable = new InterphotoLoadingDrawable(getContext(), indicatorSize);
        } else if (AppInitializer.appType == 8) {
            loadingDrawable = new FrameLoadingDrawable(getContext(), indicatorSize);
        } else {
            loadingDrawable = new ArcLoadingDrawable(getContext(), indicatorSize);

            if (CommonUtils.getThemeColor() != 0) {
                loadingDrawable.setLoadingColor(CommonUtils.getThemeColor());
            }
        }


        if (loadingDrawable != null) {
            loadingImage.setImageDrawable(loadingDrawable);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts while the content can still scroll up, while refresh is disabled, or
        // while a refresh is running.
        if (canChildScrollUp() || !refreshEnabled || refreshing) {
            return false;
        }

        int action = ev.getAction();
        final int y = (int) ev.getRawY();
        final int x = (int) ev.getRawX();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                downY = y;
                downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                int dy = y - downY;
                // Recording lastY here makes the first move handled by onTouchEvent after
                // interception continue from this position instead of jumping by the whole drag.
                lastY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();

                // Only a drag of more than 6 px below the down point takes the gesture from the
                // child; smaller or upward moves stay with the content.
                if (dy > 6) {
                    if (!canChildScrollUp() && refreshEnabled) {
                        //已经滑动到顶部, 禁掉子View滚动事件
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        // The header is added first in initView; bringing it to the front makes it draw over the
        // content while it overlaps.
        headerLayout.bringToFront();
        // Exceptions thrown during the child layout are caught and printed rather than propagated.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureTarget();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getRawY();
        final int x = (int) event.getRawX();

        int dy = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                lastX = x;
                headerLayout.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:

                // dy is the change since the previous event, not since the down point, so the
                // header follows the finger incrementally.
                dy = y - lastY;

                if (dy < 6 && dy > -1 || !pullLocked) {
                    moveHeader(dy);
                }
                lastY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                handleRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always hides the header, whatever the current margin.
                cancelRefresh();
                break;
        }
        return true;
    }

    public void setLoadColor(int color) {

        // For the bar drawable, the single color is used as both gradient ends, then replaced by
        // the primary and secondary theme colors when the primary color is non-zero.
        if (loadingDrawable instanceof BarLoadingDrawable) {
            ((BarLoadingDrawable) loadingDrawable).setGradientColors(color, color);

            if (CommonUtils.getPrimaryColor() != 0 && CommonUtils.getPrimaryColor() != 0) {
                ((BarLoadingDrawable) loadingDrawable).setGradientColors(CommonUtils.getPrimaryColor(), CommonUtils.getSecondaryColor());
            }

        } else {
            if (loadingDrawable != null) {
                loadingDrawable.setLoadingColor(color);
            }
        }
    }

    public void setLoadingTextColor(int color) {
        tipText.setTextColor(color);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Only sets the flag; it neither moves the header nor starts or stops the drawable.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * onRefresh receives this layout, onPull receives the raw finger delta of each move step, and
     * onCancel is called when the header is sent back without refreshing.
     */
    public interface RefreshListener {
        void onRefresh(View view);

        void onPull(int recoverPull);

        void onCancel();
    }

}
