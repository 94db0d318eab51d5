package com.velrivex.ctrls;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager that survives RecyclerView's "Inconsistency detected" crash, which a
 * page meets when its list changes while a layout is pending: that layout pass is dropped.
 */
public class WrapperStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapperStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
