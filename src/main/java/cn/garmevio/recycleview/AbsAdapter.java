/*
 * RecyclerView adapter base that keeps a list of ItemInfo, one selected position (-1 for none) and
 * touch listeners that turn press, release, long press and click into ItemEventListener calls.
 * Each row's position is read from its view's integer tag, which subclasses set when binding, so
 * every handler depends on that tag being current. A scroll listener attached with the
 * RecyclerView keeps scrollIdle, and clicks count only while the list is idle and the adapter
 * enabled. Selection by position or uri can scroll the row to TouchState.centerX and notify the
 * listener.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.common.LongPressTouchListener;
import app.common.PressFeedbackListener;
import app.view.state.TouchState;

public abstract class AbsAdapter extends RecyclerView.Adapter
{
    /**
     * Supplies the geometry used for scrolling and item sizes (centerX, itemSpacing, itemWidth,
     * itemHeight, listPaddingLeft); the constructor calls onEnd and clearItems calls onStart.
     */
    public TouchState touchState;
    protected RecyclerView recyclerView;
    protected ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * -1 means no selection; removeItem and selectPosition keep it either -1 or an index into
     * items.
     */
    protected int selectedPosition = -1;
    protected ItemEventListener itemListener;
    protected ItemLongClickInterceptor itemLongClickInterceptor;
    /**
     * Written only by scrollListener; while false, clicks are dropped.
     */
    protected boolean scrollIdle = true;
    protected boolean autoScroll = true; // 是否自动滚动
    private boolean enabled = true; // 如果为false，则onClick无效
    /**
     * Same routing as touchListener but with no long-press gate.
     */
    @Deprecated
    protected PressFeedbackListener legacyClickListener = new PressFeedbackListener() {
        @Override
        public void onUnpress(View v) {
            dispatchItemDown(v);
        }

        @Override
        public void onClick2(View v) {
            if (scrollIdle && enabled) {
                onClick(v);
            }
        }

        @Override
        public void onPress(View v) {
            dispatchItemLongPress(v);
        }
    };
    /**
     * onUnpress reports onItemDown, onPress reports onItemLongPress, and a click runs onClick only
     * when idle and enabled; canStartLongPress returns dispatchItemLongClick's answer.
     */
    protected LongPressTouchListener touchListener = new LongPressTouchListener() {
        @Override
        public void onUnpress(View v) {
            dispatchItemDown(v);
        }

        @Override
        public void onClick2(View v) {
            if (scrollIdle && enabled) {
                onClick(v);
            }
        }

        @Override
        public void onPress(View v) {
            dispatchItemLongPress(v);
        }

        @Override
        protected boolean canStartLongPress(View v) {
            return dispatchItemLongClick(v);
        }
    };

    // 监听滑动空闲状态
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Dragging and settling both count as not idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                scrollIdle = true;
            else
                scrollIdle = false;
            super.onScrollStateChanged(recyclerView, newState);
        };
    };

    public AbsAdapter(TouchState touchState) {
        this.touchState = touchState;
        if(this.touchState != null){
            this.touchState.onEnd();
        }
    }

    /**
     * Linear scan returning the first item with the given m_uri, or -1 for a null list or no
     * match; items still at URI_NONE all match that value.
     */
    public static <T extends ItemInfo> int indexOfUri(ArrayList<T> items, int uri) {
        if (items != null) {
            for(int i = 0, count = items.size(); i < count; i++) {
                if (items.get(i).m_uri == uri) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 取消当前选中
     */
    public void clearSelection() {
        // The old index is kept so its row can be redrawn after the field is reset.
        int tempPosition = selectedPosition;
        if (tempPosition >= 0) {
            selectedPosition = -1;
            notifyItemChanged(tempPosition);
        }
    }

    /**
     * Also drops itemListener and sends no notify call, so the RecyclerView is not refreshed here.
     */
    public void clearItems() {
        items.clear();
        itemListener = null;
        if (touchState != null) {
            touchState.onStart();
        }
    }

    /**
     * 移除某个item
     * @param position,item位置
     * @return
     */
    public int removeItem(int position) {
        // Example: selected 5, remove 2 gives selected 4 since later rows shift down; removing the
        // selected row clears it; an out-of-range position returns -1 with nothing changed.
        if (items != null && items.size() > position && position >= 0) {
            if (selectedPosition > position) {
                selectedPosition--;
            } else if (selectedPosition == position) {
                selectedPosition = -1;
            }
            items.remove(position);
            notifyItemRemoved(position);
            // The full refresh rebinds every row, which rewrites the position tags that the
            // removal left stale.
            notifyDataSetChanged();
            return position;
        }
        return -1;
    }

    public int findPositionByUri(int uri) {
        if (items != null) {
            for(int i = 0, count = items.size(); i < count; i++) {
                if (items.get(i).m_uri == uri) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemInfo getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public ItemInfo getItemByUri(int uri) {
        int position = findPositionByUri(uri);
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Replaces contents without notifying the RecyclerView or changing selectedPosition.
     */
    public void setItems(List<? extends ItemInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public int select(int position) {
        return selectPosition(position, true, true);
    }

    /**
     * Clears the old selection first, so an invalid position still leaves nothing selected and
     * returns -1; animate needs touchState and an attached RecyclerView with a
     * LinearLayoutManager.
     */
    public int selectPosition(int position, boolean animate, boolean consumed) {
        clearSelection();
        if (items != null && items.size() > position && position >= 0) {
            selectedPosition = position;
            if (animate) {
                // Offset puts the row's left edge where its centre meets centerX. Example: centerX
                // 540, spacing 10, width 100, padding 20 gives 540 - (10 + 50 + 20) = 460.
                int l = touchState.centerX - (touchState.itemSpacing + touchState.itemWidth / 2 + touchState.listPaddingLeft);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, l);
            }
            // With consumed false the selection changes silently.
            if (consumed && itemListener != null) {
                itemListener.onItemSelected(items.get(selectedPosition), selectedPosition);
            }
            notifyDataSetChanged();
        } else {
            position = -1;
        }
        return position;
    }

    /**
     * 选中之后滚动到相应的位置
     * @param uri
     * @return
     */
    public int selectByUri(int uri) {
        return selectByUriWithOptions(uri, true, true);
    }

    public int selectByUriWithOptions(int uri, boolean animate, boolean consumed) {
        // An unknown uri maps to -1, so the call only clears the selection and returns -1.
        return selectPosition(indexOfUri(items, uri), animate, consumed);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Removing before adding keeps a repeated attach from registering the listener twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        this.recyclerView = recyclerView;
    }

    /**
     * Redraws only the old and new rows when the selection changes, but notifies the listener on
     * every click, including a repeat click on the selected row.
     */
    protected void onClick(View v) {
        int position = getPosition(v);
        if (getItem(position) != null) {
            if (v instanceof BaseItem) {
                ((BaseItem) v).onPress();
            }
            if (selectedPosition != position) {
                int tempPosition = selectedPosition;
                selectedPosition = position;
                if (tempPosition != -1) {
                    notifyItemChanged(tempPosition);
                }
                notifyItemChanged(selectedPosition);
            }
            if (autoScroll && shouldScrollToCenter(position)) {
                smoothScrollToCenter(v);
            }
            if (itemListener != null) {
                itemListener.onItemSelected(getItem(position), position);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = null;
    }

    protected int getPosition(View v) {
        // The tag must be an Integer; an untagged view gives -1, which getItem turns into null.
        return v != null && v.getTag() != null ? (int)v.getTag() : -1;
    }

    protected boolean shouldScrollToCenter(int position) {
        ItemInfo itemInfo = getItem(position);
        return itemInfo != null ? itemInfo.m_scrollToCenter : false;
    }

    protected void dispatchItemLongPress(View v) {
        int position = getPosition(v);
        ItemInfo itemInfo = getItem(position);
        if (itemInfo != null && itemListener != null)
            itemListener.onItemLongPress(itemInfo, position);
    }

    /**
     * Returns true only when the interceptor accepts; then the long-press scale is reset unless
     * the BaseItem reports drag locked.
     */
    protected boolean dispatchItemLongClick(View v) {
        int position = getPosition(v);
        ItemInfo itemInfo = getItem(position);
        boolean result = false;
        if (itemInfo != null && itemLongClickInterceptor != null) {
            result = itemLongClickInterceptor.onItemLongClick(itemInfo, position);
        }
        if (result && (v instanceof BaseItem)) {
            BaseItem baseItem = (BaseItem) v;
            if (! baseItem.isDragLocked()) {
                touchListener.resetScale();
            }
        }
        return result;
    }

    protected void dispatchItemDown(View v) {
        int position = getPosition(v);
        ItemInfo itemInfo = getItem(position);
        if (itemInfo != null && itemListener != null)
            itemListener.onItemDown(itemInfo, position);
    }

    protected void smoothScrollToCenter(View view) {
        if(view != null && recyclerView != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Scrolls so the view's centre lands at touchState.centerX on screen. Example: left
            // 300, width 100, centerX 540 → scroll by -190.
            float xStep = location[0] + view.getWidth() / 2.0F - touchState.centerX;
            recyclerView.smoothScrollBy((int) xStep, 0);
        }
    }

    /**
     * The listener's T is not checked against the stored items.
     */
    public <T extends ItemInfo> void setItemListener(ItemEventListener<T> listener) {
        itemListener = listener;
    }

    /**
     * Same registration as onAttachedToRecyclerView, for a RecyclerView set without that callback.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    public interface ItemEventListener<T extends ItemInfo> {
        void onItemSelected(T itemInfo, int position);
        void onItemLongPress(T itemInfo, int position);
        void onItemDown(T itemInfo, int position);
    }

    public interface ItemLongClickInterceptor {
        boolean onItemLongClick(ItemInfo itemInfo, int position);
    }

    public static abstract class ItemInfo implements Serializable, Cloneable {
        /**
         * Default m_uri for every item until set, so uri lookups should use unique values.
         */
        public static final int URI_NONE = -0x10;
        public int m_uri = URI_NONE; // 唯一标识某个item
        public boolean m_scrollToCenter = true; // 点击滚动到中间，特殊控件可以改成false，如设置、美颜...
    }
}
