package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its listener for more rows when the last row scrolls into view, one request
 * at a time, while setHasMore(true). A footer shows "loading" during a request and, with
 * setShowNoMore(true), "no more" once the list has nothing more to load.
 */
public class PullupRefreshListview extends ListView {

    private PullupRefreshListener pullupRefreshListener;
    private AbsListView.OnScrollListener customOnScrollListener;
    private TextView footerView;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean showNoMore = false;

    public PullupRefreshListview(Context context) {
        this(context, null);
    }

    public PullupRefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
        // Virtual call: a subclass that keeps its own scroll listener forwards the events here.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (customOnScrollListener != null) {
                    customOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (customOnScrollListener != null) {
                    customOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    checkLoadMore();
                }
            }
        });
    }

    /** Adds the footer once; it stays hidden until a request runs or "no more" is shown. */
    public void initFooter() {
        if (footerView != null) {
            return;
        }
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.GRAY);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerView.setPadding(0, padding, 0, padding);
        addFooterView(footerView, null, false);
        updateFooter();
    }

    public void initLoadMore() {
        resetLoadMore();
    }

    public void resetLoadMore() {
        loading = false;
        hasMore = true;
        updateFooter();
    }

    private void checkLoadMore() {
        if (!hasMore || loading || pullupRefreshListener == null) {
            return;
        }
        startLoading();
        pullupRefreshListener.onPullupRefresh();
        pullupRefreshListener.onLoadMore();
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        if (loading) {
            footerView.setText("加载中…");
            footerView.setVisibility(VISIBLE);
        } else if (!hasMore && showNoMore) {
            footerView.setText("没有更多了");
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    public void setPullupRefreshListener(PullupRefreshListener listener) {
        this.pullupRefreshListener = listener;
    }

    public void setCustomOnScrollListener(AbsListView.OnScrollListener listener) {
        this.customOnScrollListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
        updateFooter();
    }

    public void setFooterViewBgk(int color) {
        footerView.setBackgroundColor(color);
    }

    public void startLoading() {
        loading = true;
        updateFooter();
    }

    public void startLoadingMore() {
        startLoading();
    }

    public void showLoadingMore() {
        startLoading();
    }

    public void stopLoading() {
        loading = false;
        updateFooter();
    }

    public void finishLoading() {
        stopLoading();
    }

    public void finishLoadMore() {
        stopLoading();
    }

    public void finishLoadingMore() {
        stopLoading();
    }

    public void finishRefresh() {
        stopLoading();
    }

    public interface PullupRefreshListener {
        default void onPullupRefresh() {
        }

        default void onLoadMore() {
        }
    }

    public interface LoadMoreListener extends PullupRefreshListener {
    }
}
