package cn.garmevio.album.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list: orientation 0 puts the space above each item (and below the last),
 * 1 puts it left of each item (and right of the last).
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    protected final int space;
    protected final int orientation;

    public ListItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    /** The space before the item at position. */
    protected int spaceBefore(int position) {
        return space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean last = position == state.getItemCount() - 1;
        if (orientation == 0) {
            outRect.top = spaceBefore(position);
            outRect.bottom = last ? space : 0;
        } else {
            outRect.left = spaceBefore(position);
            outRect.right = last ? space : 0;
        }
    }
}
