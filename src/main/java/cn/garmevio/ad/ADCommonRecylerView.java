/*
 * Adds centerItem, which smooth-scrolls a horizontal LinearLayoutManager list so that the given
 * item's view sits in the middle.
 */
package cn.garmevio.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ADCommonRecylerView extends RecyclerView {
    public ADCommonRecylerView(@NonNull Context context) {
        super(context);
    }

    public ADCommonRecylerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void centerItem(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Only an item that is currently laid out can be centred; findViewByPosition
                // returns null otherwise, and nothing scrolls.
                View child = ((LinearLayoutManager) getLayoutManager()).findViewByPosition(position);
                if (child != null) {
                    // With a 1080px-wide list and a 148px child, offset is 466, so a child whose
                    // left edge is at 700 scrolls by 234.
                    int offset = (int) ((getWidth() - child.getWidth()) * 1F / 2);
                    smoothScrollBy(child.getLeft() - offset, 0);
                }
            }
        }
    }
}
