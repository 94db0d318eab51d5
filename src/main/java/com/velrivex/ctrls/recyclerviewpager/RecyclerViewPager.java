package com.velrivex.ctrls.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that turns one page at a time (each item snaps to fill it). It tells its
 * listeners when a page starts to change and when it has settled, and asks for more pages when the
 * last one settles while more are to come and none are loading.
 */
public class RecyclerViewPager extends RecyclerView {
    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);

        void onPageChanging(int oldPosition, int newPosition);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore = true;
    private boolean loadingMore;
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void showLoadingMore() {
        loadingMore = true;
    }

    public void hideLoadingMore() {
        loadingMore = false;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int snappedPosition() {
        View view = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        return view == null ? NO_POSITION : getChildAdapterPosition(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int position = snappedPosition();
        if (position == NO_POSITION) {
            return;
        }
        if (state != SCROLL_STATE_IDLE) {
            for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
                listener.onPageChanging(currentPosition, position);
            }
            return;
        }
        if (position != currentPosition) {
            int old = currentPosition;
            currentPosition = position;
            for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
                listener.onPageChanged(old, position);
            }
        }
        if (loadMoreListener != null && hasMore && !loadingMore && getAdapter() != null
                && position >= getAdapter().getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }
}
