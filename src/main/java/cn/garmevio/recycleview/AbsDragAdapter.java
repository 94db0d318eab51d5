/*
 * Adds drag, swipe and move on top of AbsAdapter for a DragRecycleView. A long press the
 * interceptor declines starts a drag when the item is a drag ItemInfo with canDrag true. moveItem
 * reorders items, keeps selectedPosition on the same item and rewrites the visible views' position
 * tags by hand, because notifyItemMoved does not rebind them. DragListener hears about start,
 * moves, swipes and end, each before the list changes.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.state.TouchState;

public abstract class AbsDragAdapter extends AbsAdapter
{
    protected DragListener dragListener;

    public AbsDragAdapter(TouchState touchState) {
        super(touchState);
    }

    /**
     * 移动标签
     * @param fromPosition
     * @param toPosition
     */
    private void shiftTags(int fromPosition, int toPosition) {
        // Every visible child must carry an Integer tag; the tag order is taken to follow child
        // order.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int from = -1, to = -1, temp;
        // 查询要移动的两个位置对应的itemView
        for(int i = 0, count = layoutManager.getChildCount(); i < count; i++) {
            temp = (int) layoutManager.getChildAt(i).getTag();
            if(temp == toPosition) {
                to = i;
            } else if(temp == fromPosition) {
                from = i;
            }
        }
        // When the source row is not visible, counting starts from the first child (forward move)
        // or the last (backward move).
        if(from == -1) {
            from = fromPosition < toPosition? 0 : layoutManager.getChildCount() - 1;
        }
        // Example: children tagged 0 to 6, move 2 to 5: tags 3, 4 and 5 become 2, 3 and 4, and
        // moveItem then tags the source 5.
        if(fromPosition < toPosition) {
            // 依次往后移动一个位置
            for (int i = from + 1; i <= to; i++) {
                layoutManager.getChildAt(i).setTag((int)layoutManager.getChildAt(i).getTag() - 1);
            }
        } else {
            for (int i = to; i < from; i++) {
                layoutManager.getChildAt(i).setTag((int)layoutManager.getChildAt(i).getTag() + 1);
            }
        }
    }

    public boolean startDrag(RecyclerView.ViewHolder holder) {
        // The listener is told before the holder goes to DragRecycleView; the cast requires the
        // RecyclerView to be one.
        int position = holder.getAdapterPosition();
        // 不合法的位置不处理
        if(!(position < 0 || position >= items.size())) {
            if(dragListener != null) {
                dragListener.onDragStart((ItemInfo) items.get(position), position);
            }
            ((DragRecycleView)recyclerView).startDrag(holder);
            return true;
        }
        return false;
    }

    /**
     * 移除某个item
     * @param holder,ViewHolder
     */
    public void swipeItem(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // 不合法的位置不处理
        if(!(position < 0 || position >= items.size())) {
            if(dragListener != null) {
                dragListener.onItemSwiped((ItemInfo) items.get(position), position);
            }
        }
        // removeItem ignores an invalid position, so a bad holder changes nothing.
        removeItem(position);
    }

    public boolean moveItem(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Neighbours just swap tags; longer moves shift the range between them.
        if(Math.abs(fromPosition - toPosition) <= 1) {
            source.itemView.setTag(toPosition);
            target.itemView.setTag(fromPosition);
        } else {
            shiftTags(fromPosition, toPosition);
            source.itemView.setTag(toPosition);
        }
        if(dragListener != null) {
            // The listener gets the item at fromPosition before the list is reordered.
            dragListener.onItemMoved((ItemInfo) items.get(fromPosition), fromPosition, toPosition);
        }

        AbsAdapter.ItemInfo temp = items.remove(fromPosition);
        items.add(toPosition, temp);
        // Example: selected 3, move 1 to 4 gives 2; selected 4, move 5 to 2 gives 5.
        if(selectedPosition == fromPosition) {
            selectedPosition = toPosition;
        } else if(selectedPosition > fromPosition && selectedPosition <= toPosition) {
            selectedPosition--;
        } else if(selectedPosition < fromPosition && selectedPosition >= toPosition) {
            selectedPosition++;
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 重置itemView的可见状态
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean dispatchItemLongClick(View v) {
        boolean result = super.dispatchItemLongClick(v);
        if(!result) {
            AbsAdapter.ItemInfo itemInfo = getItem(getPosition(v));
            // Drag starts only when the interceptor declined, the item is this class's ItemInfo
            // with canDrag true, and the RecyclerView is a DragRecycleView.
            if(itemInfo instanceof ItemInfo && ((ItemInfo) itemInfo).canDrag() && recyclerView instanceof DragRecycleView) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                result = startDrag(viewHolder);
            }
        }
        return result;
    }

    /**
     * 判断是否可以长按拖动
     */
    public boolean isDragEnabled() {
        return touchListener.isLongPressEnabled();
    }

    /**
     * 拖拽结束时通知
     * @param holder
     */
    public void endDrag(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The position is checked so a holder already removed gives no callback.
        if(dragListener != null && position >= 0 && position < items.size()) {
            dragListener.onDragEnd((ItemInfo)items.get(position), position);
        }
    }

    /**
     * Both flags start false, so items are neither draggable nor droppable until set.
     */
    public static abstract class ItemInfo extends AbsAdapter.ItemInfo {
        @Deprecated
        public boolean m_canDrag = false;
        @Deprecated
        public boolean m_canDrop = false;

        public boolean canDrag() {
            return m_canDrag;
        }

        public boolean canDrop() {
            return m_canDrop;
        }

        public void setCanDrag(boolean canDrag) {
            this.m_canDrag = canDrag;
        }

        public void setCanDrop(boolean canDrop) {
            this.m_canDrop = canDrop;
        }
    }

    public interface DragListener<T extends ItemInfo> {
        void onItemMoved(T itemInfo, int fromPosition, int toPosition);
        void onItemSwiped(T itemInfo, int position); // 滑到拖拽条目,导致条目移除的时候通知
        void onDragStart(T itemInfo, int position);
        void onDragEnd(T itemInfo, int position); // 拖拽结束时候回调
    }
}
