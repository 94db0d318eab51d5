package com.velrivex.common.topicpage;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a community list: orientation 1 (vertical) puts the space below each item,
 * 0 (horizontal) right of it. With skipFirst the first item (a list header) gets none.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;
    private final boolean skipFirst;

    public ListItemDecoration(int space, int orientation) {
        this(space, orientation, false);
    }

    public ListItemDecoration(int space, int orientation, boolean skipFirst) {
        this.space = space;
        this.orientation = orientation;
        this.skipFirst = skipFirst;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || skipFirst && position == 0) {
            return;
        }
        if (orientation == 1) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
