/*
 * Wraps a pull-up-refresh list so that the list is always its own scroll listener. The constructor
 * registers this object with the superclass and records in busy whether the list is scrolling.
 * Every scroll callback is then forwarded to whatever listener a caller stores through the
 * overridden setter.
 */
package com.velrivex.common.chatlist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.velrivex.ctrls.PullupRefreshListview;

public class LazyListView extends PullupRefreshListview implements
        AbsListView.OnScrollListener {

    /**
     * 列表是否正在滚动（忙碌状态）
     */
    private boolean busy;

    private AbsListView.OnScrollListener scrollListener;

    public LazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered on the superclass directly, because the overridden setter below only stores
        // its argument; a caller's listener therefore never displaces this one and is reached only
        // by forwarding.
        super.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwarded only when a caller has stored a listener.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch scrolling both count as busy, and only idle clears it; any other state
        // value leaves busy unchanged.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                busy = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                busy = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                busy = true;
                break;
            default:
                break;
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public interface BusyListener {

    }

    public void setOnBusyListener(BusyListener busyListener) {

    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Passing null simply stops forwarding; the superclass keeps this object as its listener.
        scrollListener = l;
    }
}
