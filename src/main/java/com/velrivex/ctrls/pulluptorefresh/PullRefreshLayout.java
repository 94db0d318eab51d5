package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh layout of the community pages: SwipeRefreshLayout under the listener forms
 * those pages use. The listener hears how far the header has been pulled and, on release past
 * the header, onRefresh; the page ends the refresh with setRefreshing(false).
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    private float pullDistance;
    private boolean started;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final RefreshListener listener) {
        setRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View view) {
                started = true;
                pullDistance = 0;
                listener.onRefresh();
            }

            @Override
            public void onPull(int dy) {
                pullDistance = Math.max(0, pullDistance + dy * 0.5f);
                listener.onPull(pullDistance);
                listener.onPullDistance(pullDistance);
                listener.onPullProgress(pullDistance);
            }

            @Override
            public void onCancel() {
                pullDistance = 0;
                listener.onPull(0);
                listener.onPullDistance(0);
                listener.onPullProgress(0);
            }
        });
    }

    /** Shows the header and runs the refresh as if the user had pulled. */
    public void autoRefresh() {
        startRefresh();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing && started) {
            started = false;
            stopRefresh();
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void setNotPullDownRefresh(boolean notPull) {
        setRefreshEnabled(!notPull);
    }

    public interface RefreshListener {
        void onRefresh();

        default void onPull(float distance) {
        }

        default void onPullDistance(float distance) {
        }

        default void onPullProgress(float distance) {
        }
    }

    public interface OnRefreshListener extends RefreshListener {
    }
}
