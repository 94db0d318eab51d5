package com.velrivex.ctrls.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.velrivex.ctrls.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide page's feed: a list that turns one whole item (page) at a time. Its listeners hear
 * which page is coming in while a swipe runs (onPageChanging) and which page it settled on
 * (onPageChanged); at the last page it asks for the next ones as LoadMoreRecyclerView does.
 */
public class RecyclerViewPager extends LoadMoreRecyclerView {

    public interface OnPageChangedListener {
        void onPageChanging(int oldPosition, int newPosition);

        void onPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    private int currentPosition;
    private int incomingPosition = -1;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    /** Shows the loading text while the next pages are fetched. */
    public void showLoadingMore() {
        setLoadTexVISI(true);
    }

    /** The fetch is over: the next arrival at the last page asks again. */
    public void hideLoadingMore() {
        finishLoading();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (getScrollState() != SCROLL_STATE_IDLE && (dx != 0 || dy != 0)) {
            int incoming = dx + dy > 0 ? currentPosition + 1 : currentPosition - 1;
            if (incoming != incomingPosition && incoming >= 0) {
                incomingPosition = incoming;
                for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageChanging(currentPosition, incoming);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
            return;
        }
        incomingPosition = -1;
        View page = snapHelper.findSnapView(getLayoutManager());
        int position = page != null ? getChildAdapterPosition(page) : NO_POSITION;
        if (position != NO_POSITION && position != currentPosition) {
            int old = currentPosition;
            currentPosition = position;
            for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
                listener.onPageChanged(old, position);
            }
        }
    }
}
