/*
 * Sets up RecyclerView drag and swipe gestures: a long press starts a drag, and the allowed
 * directions depend on the LinearLayoutManager orientation. Horizontal lists can be dragged left
 * or right but not swiped, vertical lists can be swiped left or right but not dragged, and other
 * layout managers allow neither. onMove returns true without touching any data, and onSwiped has
 * an empty body. When an item is picked up or released, the callback tells the view holder, which
 * must implement ItemTouchHolder.
 */
package cn.garmevio.advanced;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ItemTouchHolder;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        //是否长按进入拖拽
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;

        //获取layoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Any LinearLayoutManager, including subclasses such as GridLayoutManager, takes this
        // branch. Any other manager returns 0, which turns off both drag and swipe.
        if (layoutManager instanceof LinearLayoutManager) {
            //获取布局方向
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();

            switch (orientation) {
                case LinearLayoutManager.HORIZONTAL:
                    //设置可以拖拽的方向
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    // With no swipe flags, a horizontal list can be reordered by dragging, but
                    // items can never be swiped away.
                    swipeFlags = 0;
                    break;

                case LinearLayoutManager.VERTICAL:
                    //设置可以滑动的方向
                    dragFlags = 0;
                    // For a vertical list it is the other way round: items can be swiped sideways
                    // but cannot be dragged.
                    swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    break;

                // Covers any orientation value other than the two constants by making both flags
                // zero.
                default:
                    dragFlags = 0;
                    swipeFlags = 0;
                    break;
            }

            //返回拖拽与滑动标记
            return makeMovementFlags(dragFlags, swipeFlags);

        } else {
            return 0;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the state returns to idle, so the cast and the
        // call happen only for an active drag or swipe. A holder that does not implement
        // ItemTouchHolder throws ClassCastException here.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Runs when the interaction ends and pairs with onItemSelected, so the holder can undo its
        // selected look. The same cast rule applies.
        ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
        itemViewHolder.onItemClear();
    }

}
