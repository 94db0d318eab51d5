/*
 * Backs a horizontal list of background-music rows with the process-wide ItemList singleton, with
 * its cache turned on. Items are matched by the value from getState, which the list looks up as an
 * id. The insert, add, update and delete methods change the list and notify the adapter only when
 * asked. A tap passes the clickEnabled flag, then a 500 ms debounce, and goes to handleItemClick.
 * That method changes the selection, tells the BgmItemListener and posts a full refresh on the
 * main thread. After release() the list reference is null, and most methods then return null or 0.
 */
package cn.garmevio.camera3.ui.bgm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import app.media.MediaItem2;
import app.options.ItemList;
import app.camera.layout.ScreenScale;
import widget.BgmItemView;

import com.elnenor.zaldeZo.R;

public class BaseBgmAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Checked first in onClick, so a false value blocks taps before the debounce is touched.
     */
    protected boolean clickEnabled = true;

    protected Context context;
    protected ItemList bgmManager;
    protected Handler handler;
    protected BgmItemListener listener;
    /**
     * Set when an item with id -8 is inserted and cleared when one is deleted. This class only
     * exposes it through getNeedsRefresh.
     */
    protected boolean needsRefresh;
    protected RecyclerView recyclerView;
    /**
     * A single shared instance, so removeCallbacks can drop a refresh that is still pending before
     * a new one is posted.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * Every instance shares the same ItemList, so changes made through one adapter show up in all
     * of them.
     */
    public BaseBgmAdapter(Context context) {
        this.context = context;
        bgmManager = ItemList.getInstance();
        bgmManager.setUseCache(true);
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected long lastClickTime;

    /**
     * lastClickTime is updated even when a tap is refused, so taps less than 500 ms apart keep
     * extending the block. Example: taps at 0, 400, 800 and 1400 ms pass at 0 and 1400 only.
     */
    private boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean allowed = (currentTime - lastClickTime) > 500L;
        lastClickTime = currentTime;
        return allowed;
    }

    /**
     * clear() empties the shared list for every user of the singleton, not only for this adapter.
     */
    public void release() {
        bgmManager.clear();
        context = null;
        bgmManager = null;
    }

    public MediaItem2 getCurrentBgm() {
        return bgmManager != null ? bgmManager.getItemAt(context, bgmManager.getSelectedIndex()) : null;
    }

    public MediaItem2 selectItem(MediaItem2 item) {
        return addItem(item, true, true);
    }

    /**
     * Only ids -8 and -10 are inserted; any other id returns null. Positions depend on the ids -12
     * and -8. Example: -12 at 2 and no -8 row puts the new row at 3. A -8 row at 5 puts a new -8
     * item at 5 and a -10 item at 6.
     */
    public MediaItem2 insertItem(MediaItem2 item, boolean notifyDataSetChanged) {
        if (item != null && bgmManager != null) {
            final int customIndex = bgmManager.indexOfId(context, -12);
            int index;
            int musicIndex = bgmManager.indexOfId(context, -8);
            if (item.getState() == -8) {
                index = musicIndex < 0 ? customIndex + 1 : musicIndex;
                bgmManager.insertItem(context, item, index, item.isLoaded());
                needsRefresh = true;
                if (notifyDataSetChanged) {
                    notifyDataSetChanged();
                }
                return item;
            } else if (item.getState() == -10) {
                index = musicIndex < 0 ? customIndex + 1 : musicIndex + 1;
                bgmManager.insertItem(context, item, index, item.isLoaded());
                if (notifyDataSetChanged) {
                    notifyDataSetChanged();
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Always inserts a missing item, and replaces an existing one only when replaceExist is set.
     * It returns the item even when insertItem declined to insert it.
     */
    public MediaItem2 addItem(MediaItem2 item, boolean replaceExist, boolean notifyDataSetChanged) {
        if (item != null && bgmManager != null) {
            if (bgmManager.indexOfId(context, item.getState()) == -1) {
                insertItem(item, notifyDataSetChanged);
            } else {
                if (replaceExist) {
                    updateItem(item, notifyDataSetChanged);
                }
            }
            return item;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return bgmManager != null ? bgmManager.getCount(context) : 0;
    }

    public boolean getNeedsRefresh() {
        return needsRefresh;
    }

    protected void handleItemClick(Context context, MediaItem2 item, int newIndex) {
        if (item != null && newIndex >= 0 && bgmManager != null) {
            if (listener != null && listener.isLocked()) {
                return;
            }
            // select returns the index that was selected before, so equal indexes mean the row
            // tapped was already selected.
            int oldIndex = bgmManager.select(this.context, newIndex);
            if (oldIndex != newIndex) {
                if (item.isSelected()) {
                    item.setHidden(true);
                }
                if (listener != null) {
                    listener.onItemSelected(item);
                }
                // The refresh is posted, not run here, and any pending copy is removed first.
                // Several changes therefore cause a single notifyDataSetChanged.
                if (recyclerView != null) {
                    recyclerView.removeCallbacks(refreshRunnable);
                    recyclerView.post(refreshRunnable);
                } else if (handler != null) {
                    handler.removeCallbacks(refreshRunnable);
                    handler.post(refreshRunnable);
                } else {
                    handler = new Handler(Looper.getMainLooper());
                    handler.post(refreshRunnable);
                }
            } else {
                // Tapping the row that is already selected only reports a reselect.
                if (item.isSelected() && listener != null) {
                    listener.onItemReselected(item);
                }
            }
        }
    }

    public MediaItem2 removeItem(MediaItem2 item) {
        return deleteItem(item, true);
    }

    public MediaItem2 deleteItem(MediaItem2 item, boolean notifyDataSetChanged) {
        if (item != null && bgmManager != null) {
            int id = item.getState();
            int index = bgmManager.indexOfId(context, id);
            int curIndex = bgmManager.getSelectedIndex();
            if (id == -8) {
                needsRefresh = false;
            }
            if (index >= 0) {
                // Removing the selected row moves the selection to index 0.
                if (index == curIndex) {
                    bgmManager.removeAt(context, index);
                    bgmManager.select(context, 0);
                    if (notifyDataSetChanged) {
                        notifyDataSetChanged();
                    }
                } else {
                    bgmManager.removeAt(context, index);
                    if (notifyDataSetChanged) {
                        notifyDataSetChanged();
                    }
                }
            }
            return item;
        }
        return null;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public MediaItem2 addOrUpdateItem(MediaItem2 item) {
        return addOrUpdateItemWithFlags(item, true, true);
    }

    /**
     * 替换元素
     *
     * @param notifyDataSetChanged 是否需要通知刷新
     */
    public MediaItem2 updateItem(MediaItem2 item, boolean notifyDataSetChanged) {
        if (item != null && bgmManager != null) {
            final int oldIndex = bgmManager.indexOfId(context, item.getState());
            // replaceItem may place the item at a different index. In that case both the old and
            // new rows are refreshed.
            int newIndex = bgmManager.replaceItem(context, item, oldIndex, item.isLoaded());
            if (notifyDataSetChanged) {
                if (newIndex != oldIndex) {
                    notifyItemChanged(newIndex);
                }
                notifyItemChanged(oldIndex);
            }
            return item;
        }
        return null;
    }

    /**
     * Always replaces an existing item, and inserts a missing one only when insertIfNotExist is
     * set. addItem has the opposite defaults.
     */
    public MediaItem2 addOrUpdateItemWithFlags(MediaItem2 item, boolean insertIfNotExist, boolean notifyDataSetChanged) {
        if (item != null && bgmManager != null) {
            if (bgmManager.indexOfId(context, item.getState()) == -1) {
                if (insertIfNotExist) {
                    insertItem(item, notifyDataSetChanged);
                }
            } else {
                updateItem(item, notifyDataSetChanged);
            }
            return item;
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            BgmItemView rootView = (BgmItemView) ((MyHolder) holder).getRootView();
            // The position stored as the tag is what onClick reads back to find the item.
            rootView.setTag(position);
            rootView.setOnClickListener(this);

            MediaItem2 item = bgmManager.getItemAt(context, position);
            if (item != null) {
                rootView.setThumb(item.getThumb());
                rootView.setText(item.getName());

                // The row's selected look comes from isLoaded, and auto-updating the thumbnail
                // needs both that and a non-zero state.
                boolean isSelected = item.isLoaded();
                rootView.setIsSelected(isSelected);
                rootView.setThumbDegree(item.getAlpha());
                rootView.setThumbAutoUpdate(isSelected && item.getState() != 0);
                rootView.setIsClip(item.isHidden());

                rootView.setInfoState(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!clickEnabled) {
            return;
        }
        if (!isClickAllowed()) {
            return;
        }
        if (v instanceof BgmItemView && bgmManager != null) {
            // Relies on onBindViewHolder having stored an Integer position as the tag.
            int position = (int) ((BgmItemView) v).getTag();
            MediaItem2 item = bgmManager.getItemAt(context, position);
            handleItemClick(v.getContext(), item, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new BgmItemView(parent.getContext());
        final int id = R.id.bgm_item_view;
        view.setId(id);
        // Each row has a fixed width scaled from 128 on the 720 basis and fills the list's height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ScreenScale.scaleBy720(128),
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        return new MyHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Once detached, handleItemClick posts its refresh through the Handler instead.
        this.recyclerView = null;
    }

    /**
     * isLocked, when true, makes handleItemClick ignore taps. This class never calls
     * onClearRequested.
     */
    public interface BgmItemListener {
        boolean isLocked();

        void onClearRequested();

        void onItemReselected(MediaItem2 item);

        void onItemSelected(MediaItem2 item);
    }
}
