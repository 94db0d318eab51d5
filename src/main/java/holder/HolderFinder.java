package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.meetpage.holder.OpusArticleHolder;

/**
 * Finds the article card that a resting feed expands: the first of the visible rows that lies
 * wholly on screen.
 */
public class HolderFinder {
    public static OpusArticleHolder findHolder(RecyclerView recyclerView, int visibleCount) {
        for (int i = 0; i < Math.min(visibleCount, recyclerView.getChildCount()); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof OpusArticleHolder && child.getTop() >= 0
                    && child.getBottom() <= recyclerView.getHeight()) {
                return (OpusArticleHolder) holder;
            }
        }
        return null;
    }
}
