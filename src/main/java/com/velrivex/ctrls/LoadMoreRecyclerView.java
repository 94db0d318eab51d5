package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView that asks its listener for the next page when the last item scrolls into view.
 * One request runs at a time: the list waits until the page calls one of the finish methods, and
 * asks for nothing once setHasMore(false) is set. While a page loads, a load text is drawn at the
 * bottom unless setLoadTexVISI(false) hides it.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean loadTextVisible = true;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Makes the list ready to ask for pages again (a new first page is coming). */
    public void init() {
        hasMore = true;
        loading = false;
        invalidate();
    }

    public void initLoadMore() {
        init();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 || dx > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (onLoadMoreListener == null || !hasMore || loading || getAdapter() == null) {
            return;
        }
        int count = getAdapter().getItemCount();
        if (count > 0 && getLastVisiblePosition() >= count - 1) {
            loading = true;
            invalidate();
            onLoadMoreListener.onLoadMore();
        }
    }

    private int getLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoadTexVISI(boolean visible) {
        loadTextVisible = visible;
        invalidate();
    }

    /** Ends the running page request so that the next scroll to the end asks again. */
    public void finishLoading() {
        loading = false;
        invalidate();
    }

    public void finishLoad() {
        finishLoading();
    }

    public void finishLoadMore() {
        finishLoading();
    }

    public void loadComplete() {
        finishLoading();
    }

    public void loadFinish() {
        finishLoading();
    }

    public void loadMoreComplete() {
        finishLoading();
    }

    public void onLoadMoreComplete() {
        finishLoading();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading && hasMore && loadTextVisible) {
            canvas.drawText("加载中…", getWidth() / 2f, getHeight() - textPaint.getTextSize(), textPaint);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
