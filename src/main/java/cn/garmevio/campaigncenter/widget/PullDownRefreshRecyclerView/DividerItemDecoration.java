/*
 * Adds divider gaps between RecyclerView items and paints a drawable in them. For a vertical list,
 * getItemOffsets reserves space under each CampaignItemView except those at adapter positions 1
 * and itemCount − 3. drawVertical applies the same test, so paint lands only in reserved gaps. For
 * any other orientation every item gets a gap on its right. Drawing happens in onDraw, beneath the
 * items, and needs the list's layout manager and adapter to be set.
 */
package cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.page.CampaignItemView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height sizes vertical gaps and its intrinsic width sizes horizontal ones.
     */
    private ShapeDrawable divider;
    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value is handled as horizontal.
     */
    private int orientation;

    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };

    public DividerItemDecoration(ShapeDrawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Each divider spans the padded height and starts just past the child's right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right =
                    left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getLayoutManager().getPosition(child);
            int itemCount = parent.getAdapter().getItemCount();
            // With 10 items, positions 1 and 7 get no divider; with 4 items both tests name
            // position 1.
            if (child instanceof CampaignItemView && pos != 1 && pos != itemCount - 3) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            int pos = parent.getLayoutManager().getPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            if (view instanceof CampaignItemView && pos != 1 && pos != itemCount - 3) {
                // Only the bottom edge is offset; skipped views keep the zero rect RecyclerView
                // passes in.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Runs before the children are drawn, so any overlap is painted over by the items.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
