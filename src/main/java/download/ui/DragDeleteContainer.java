/*
 * Hosts the drag-enabled recycler view strip along the bottom and defines where a dragged item
 * counts as dropped for deletion. Every item may be dragged. The delete target is a square centred
 * on the screen, and setCanDelete can switch off its hit area. setUIEnable gates all touch input
 * at dispatch, so while it is disabled neither the list nor the drag handling sees any event. The
 * delete layer is built before the recycler view is added, so it sits beneath the list in the
 * frame's drawing order.
 */
package download.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleViewContainer;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class DragDeleteContainer extends DragRecycleViewContainer {

    private boolean uiEnabled = true;
    private boolean canDelete = true;
    private FrameLayout deleteLayout;
    private ImageView deleteIcon;
    /**
     * Extends scale(100) to each side of the screen centre. For example, on a 1080 by 1920 screen
     * where scale(100) came to 150, it spans 390 to 690 across and 810 to 1110 down.
     */
    private Rect deleteArea = new Rect(ScreenUtils.screenWidth / 2 - ScreenUtils.scale(100),
            ScreenUtils.screenHeight / 2 - ScreenUtils.scale(100),
            ScreenUtils.screenWidth / 2 + ScreenUtils.scale(100),
            ScreenUtils.screenHeight / 2 + ScreenUtils.scale(100));

    public DragDeleteContainer(@NonNull Context context, AbsDragAdapter dragAdapter) {
        super(context, dragAdapter);
    }

    @Override
    protected void addRecyclerView(RecyclerView recyclerView) {
        initDeleteViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(232));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(recyclerView, params);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean isInDeleteArea(int x, int y) {
        return deleteArea.contains(x, y);
    }

    @Override
    public boolean isItemDraggable(AbsDragAdapter.ItemInfo itemInfo) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled and keeps it from reaching the list or
        // the superclass's drag handling.
        if (!uiEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void initDeleteViews() {
        deleteLayout = new FrameLayout(getContext());
        deleteLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(deleteLayout, params);

        View v = new View(getContext());
        params = new FrameLayout.LayoutParams(ScreenUtils.scale(100), ScreenUtils.scale(100));
        params.gravity = Gravity.CENTER;
        v.setBackgroundColor(0xFF888888);
        deleteLayout.addView(v, params);

        deleteIcon = new ImageView(getContext());
        deleteIcon.setImageResource(R.drawable.evtaren_delete);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        deleteLayout.addView(deleteIcon, params);
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        if (canDelete) {
            // Recomputed from the current screen size, giving the same centred square as the
            // initial value.
            deleteArea = new Rect(ScreenUtils.screenWidth / 2 - ScreenUtils.scale(100),
                    ScreenUtils.screenHeight / 2 - ScreenUtils.scale(100),
                    ScreenUtils.screenWidth / 2 + ScreenUtils.scale(100),
                    ScreenUtils.screenHeight / 2 + ScreenUtils.scale(100));
        } else {
            // An empty rectangle contains no point, so isInDeleteArea answers false for every
            // position while deletion is off.
            deleteArea = new Rect(0, 0, 0, 0);
        }
    }

    public void setUIEnable(boolean enable) {
        this.uiEnabled = enable;
    }
}
