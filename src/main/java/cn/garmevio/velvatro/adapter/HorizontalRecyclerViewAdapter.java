/*
 * Base adapter for horizontally scrolling lists: it builds holders from a layout id or, when that
 * id is 0, from createItemView, wires click and long-click on each bound item to the listener, and
 * tags each item view with its position. scrollToItem smoothly scrolls a LinearLayoutManager list
 * until an item is centered, using those tags to find the child view. It needs the adapter to be
 * attached, because the RecyclerView reference is only kept between attach and detach.
 */
package cn.garmevio.velvatro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.velvatro.listener.VelvaTroItemClickListener;

import java.util.List;

public abstract class HorizontalRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> items;
    protected RecyclerView recyclerView;
    protected VelvaTroItemClickListener listener;
    /**
     * Shared by every scroll listener added in scrollAndCenter; they record whether the user
     * dragged or the scroll settled on its own, and are reset to false when a listener removes
     * itself on idle.
     */
    private boolean dragging;
    private boolean settling;

    public HorizontalRecyclerViewAdapter(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getLayoutResId();

    public abstract View createItemView(int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getLayoutResId is asked for every holder; returning 0 selects createItemView, whose
        // viewType comes from getItemViewType.
        if (getLayoutResId() != 0) {
            return (VH) new ViewHolder(parent, getLayoutResId(), false);
        }
        else {
            return (VH) new ViewHolder(createItemView(viewType));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        // The listeners capture the position given at bind time, so after an insert or removal
        // without rebinding they report the old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemLongClick(view, position);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        // scrollAndCenter reads this tag back from the first child to map adapter positions onto
        // child indexes.
        holder.itemView.setTag(position);
        bindItem(holder, getItem(position), position);
    }

    public abstract void bindItem(@NonNull VH holder, T item, int position);

    protected void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    protected void onItemLongClick(View view, int position) {
        if (listener != null) {
            listener.onItemLongClick(view, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    public void setListener(VelvaTroItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless attached with a LinearLayoutManager; otherwise calls scrollAndCenter
     * with one retry allowed, posted to the next frame when nothing is laid out yet.
     */
    public void scrollToItem(final int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    // not laid out yet: wait for the next frame
                    if (firstVisible == -1 || lastVisible == -1) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollAndCenter(position, 1);
                            }
                        });
                    }
                    else {
                        scrollAndCenter(position, 1);
                    }
                }
            }
        }
    }

    /**
     * Falls back to the given position when the tag is null or not an Integer.
     */
    private int getTagPosition(Object obj, int defaultPosition) {
        if (obj != null && obj instanceof Integer) {
            return (int) obj;
        }
        return defaultPosition;
    }

    /**
     * nextTime is how many scroll-then-retry rounds remain: a visible target is centered at once,
     * an off-screen one is smooth-scrolled into view and, after the scroll settles without a drag,
     * retried with one fewer round, so with 1 a target still off-screen after the first scroll is
     * left where it is.
     */
    private void scrollAndCenter(final int position, final int nextTime) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();

        if (position >= firstVisibleIndex && position <= lastVisibleIndex) {
            View child = layoutManager.getChildAt(0);
            if (child != null) {
                // The first child's tag gives its adapter position, so offset is the child index
                // of the target: a first child tagged 3 and position 5 give offset 2, the third
                // child.
                firstVisibleIndex = getTagPosition(child.getTag(), firstVisibleIndex);
                int offset = position - firstVisibleIndex;
                if (offset >= 0 && offset < getItemCount()) {
                    centerView(layoutManager.getChildAt(offset));
                }
            }
        }
        else if (nextTime > 0) {
            // scroll the item into view first, then center it once the scroll has settled
            final int num = nextTime - 1;
            recyclerView.smoothScrollToPosition(position);
            // The listener removes itself on the first idle state that follows a drag or a settle;
            // a user drag cancels the centering, while a settle alone leads to the retry.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING: {
                            dragging = true;
                            break;
                        }

                        case RecyclerView.SCROLL_STATE_SETTLING: {
                            if (!dragging && !settling) {
                                settling = true;
                            }
                            break;
                        }

                        case RecyclerView.SCROLL_STATE_IDLE: {
                            if (!dragging && settling) {
                                dragging = false;
                                settling = false;
                                if (HorizontalRecyclerViewAdapter.this.recyclerView != null) {
                                    HorizontalRecyclerViewAdapter.this.recyclerView.removeOnScrollListener(this);
                                }
                                scrollAndCenter(position, num);
                            }
                            else if (dragging) {
                                dragging = false;
                                settling = false;
                                if (HorizontalRecyclerViewAdapter.this.recyclerView != null) {
                                    HorizontalRecyclerViewAdapter.this.recyclerView.removeOnScrollListener(this);
                                }
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Scrolls by the distance from the child's on-screen center to half the list's width: a child
     * at screen x 700 and 200 wide has center 800, and with a 1080-wide list the middle is 540, so
     * it scrolls by 260.
     */
    private void centerView(View child) {
        if (child == null || recyclerView == null) {
            return;
        }
        int[] spot = new int[2];
        child.getLocationOnScreen(spot);
        float childCenterX = spot[0] + child.getWidth() / 2.f;
        int rvWidth = recyclerView.getWidth();
        int middle = rvWidth / 2;
        int dis = (int) (childCenterX - middle);
        recyclerView.smoothScrollBy(dis, 0);
    }

    /**
     * Returns null for positions outside 0 to getItemCount() - 1, including the -1 a subclass uses
     * for no selection.
     */
    public T getItem(int position) {
        if (isValidPosition(position)) {
            return items.get(position);
        }
        else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Keeps the given list reference and rebinds every item.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
