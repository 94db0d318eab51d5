/*
 * Adds horizontal swipe menus to the lazy list. setAdapter wraps any adapter in a
 * SwipeMenuAdapter, and onTouchEvent decides for each gesture whether the finger is scrolling the
 * list or swiping one row. touchState is set from slop thresholds on move events. While a row is
 * being swiped, events go to that row's handleTouch and the list itself receives a cancel.
 * openMenu holds the row being swiped or left open, so a touch on another row first closes it.
 * topMargin is copied into the adapter only when setAdapter runs, so setTopMargin must be called
 * before it.
 */
package com.velrivex.common.chatlist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;

import androidx.core.view.MotionEventCompat;

import app.ad.slot.AdSlot;
import swipemenu.MenuCreator;
import swipemenu.StickerImageView;

public class SwipeMenuListView extends LazyListView {
    /**
     * Row whose menu is being swiped or is left open; null when no row is tracked.
     */
    private StickerImageView openMenu;
    private float downX;
    private float downY;
    /**
     * 0 means the gesture is not yet classified, 1 a horizontal swipe of a row, and 2 a vertical
     * list scroll.
     */
    private int touchState;
    private int touchPosition;

    private Interpolator mCloseInterpolator;
    private Interpolator mOpenInterpolator;

    /**
     * These start in dp and initSlop replaces them with pixels, so they must be converted only
     * once; at density 2, 5 dp becomes 10 px and 3 dp becomes 6 px.
     */
    private int verticalSlop = 5;
    private int horizontalSlop = 3;

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlop();
    }

    private int dpToPx(int dp) {
        // The float result is truncated; for example, 3 dp at density 1.5 gives 4.5, which becomes
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    private void initSlop() {
        horizontalSlop = dpToPx(horizontalSlop);
        verticalSlop = dpToPx(verticalSlop);
        touchState = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Read only when setAdapter runs, so a later change does not reach an adapter that is already
     * set.
     */
    int topMargin;

    public void setTopMargin(int pixelTop) {
        this.topMargin = pixelTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no row tracked, every event except a down goes straight to the list and skips the
        // swipe logic.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && openMenu == null) {
            return super.onTouchEvent(ev);
        }
        int action = MotionEventCompat.getActionMasked(ev);
        action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int oldPosition = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = 0;
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A new touch on the same row whose menu is already open carries on swiping that
                // row at once.
                if (touchPosition == oldPosition && openMenu != null && openMenu.isMenuOpen()) {
                    touchState = 1;
                    openMenu.handleTouch(ev);
                    return true;
                }
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                View view = getChildAt(touchPosition - getFirstVisiblePosition());
                // A down on another row while a menu is open only closes that menu and consumes
                // the gesture. The synthetic cancel fed back through this method goes straight to
                // the list, because openMenu is already null, so the list drops its touch.
                if (openMenu != null && openMenu.isMenuOpen()) {
                    openMenu.closeMenu();
                    openMenu = null;
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(cancelEvent);
                    return true;
                }
                if (view instanceof StickerImageView) {
                    openMenu = (StickerImageView) view;
                } else {
                    openMenu = null;
                }

                if (openMenu != null) {
                    openMenu.handleTouch(ev);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs((ev.getY() - downY));
                float dx = Math.abs((ev.getX() - downX));
                if (touchState == 1) {
                    if (openMenu != null) {
                        openMenu.handleTouch(ev);
                    }
                    // During a swipe the list's pressed highlight is cleared and the list gets a
                    // cancel instead of the move, so it neither scrolls nor registers a click.
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (touchState == 0) {
                    // The vertical check runs first. With slops of 10 px and 6 px, dx 8 and dy 4
                    // becomes a swipe, while dx 8 and dy 12 becomes a scroll and stays one for the
                    // rest of the gesture.
                    if (Math.abs(dy) > verticalSlop) {
                        touchState = 2;
                    } else if (dx > horizontalSlop) {
                        touchState = 1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends a swipe; if the row settled closed, tracking is cleared so later events
                // skip the swipe logic until the next down.
                if (touchState == 1) {
                    if (openMenu != null) {
                        openMenu.handleTouch(ev);
                        if (!openMenu.isMenuOpen()) {
                            touchPosition = -1;
                            openMenu = null;
                        }
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // The anonymous subclass supplies the createMenu hook that the base adapter needs, leaving
        // each menu as created, and closes the open row after a menu item is clicked.
        SwipeMenuAdapter swipeMenuAdapter = new SwipeMenuAdapter(getContext(), adapter) {

            @Override
            public void createMenu(AdSlot menu) {

            }

            @Override
            public void onItemClick(SwipeMenuView view, AdSlot menu, int index) {
                if (openMenu != null) {
                    openMenu.closeMenu();
                }
            }
        };
        swipeMenuAdapter.setTopPadding(topMargin);
        super.setAdapter(swipeMenuAdapter);
    }

    public void setMenuCreator(MenuCreator menuCreator) {

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {

    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {

    }

    public static interface OnMenuItemClickListener {

    }

    public static interface OnSwipeListener {
    }

}
