/*
 * Keeps one process-wide ordered list of media items, loaded lazily from the resource manager on
 * the first call that passes a Context, along with the index of the selected item and a pending
 * operation id. Each accessor that takes a Context calls loadItems first. Every change to the list
 * recomputes the cached count so bounds checks stay right. Inserts and removals shift
 * selectedIndex so it keeps naming the same item, and select moves the alpha, hidden and loaded
 * flags from the old selection to the new one. clear drops both the list and the singleton.
 */
package app.options;

import android.content.Context;

import app.media.EditableMediaItem;
import app.media.MediaItem2;
import cn.garmevio.resource.ColorResourceManager;

import java.util.ArrayList;

public class ItemList {
    /**
     * 单例本身
     */
    private static ItemList instance;
    /**
     * 媒体列表
     */
    private ArrayList<MediaItem2> items;
    /**
     * 列表数量
     */
    private int count;
    /**
     * 当前选择的索引
     */
    private int selectedIndex;
    /**
     * 当前操作ID
     */
    private int pendingId = -1;
    /**
     * Passed to the resource manager only when the list is first loaded, so changing it later has
     * no effect until clear discards the list.
     */
    private boolean useCache;

    private ItemList() {

    }

    /**
     * Runs only while items is null, so the list is fetched once per instance. count mirrors its
     * size and must be updated by any method that changes the list.
     */
    private void loadItems(Context context) {
        if (items == null) {
            items = new ArrayList<>();
            items.addAll(ColorResourceManager.getInstance().getItems(context, useCache));
            count = items.size();
        }
    }

    /**
     * 创建或者获取单例实例
     */
    public static ItemList getInstance() {
        // The outer test skips locking once an instance exists. The inner test stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ItemList.class) {
                if (instance == null) {
                    instance = new ItemList();
                }
            }
        }

        return instance;
    }

    /**
     * 清除所有对象
     */
    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }

        pendingId = -1;
        // The next getInstance builds a fresh object with an unloaded list, selectedIndex 0 and
        // pendingId -1.
        instance = null;
    }

    /**
     * 获取数量
     */
    public int getCount(Context context) {
        loadItems(context);
        return count;
    }

    /**
     * 获取对应ID的索引
     */
    public int indexOfId(Context context, int id) {
        loadItems(context);

        // Linear scan matching getState() against id. The first match wins when ids repeat, and -1
        // means no item has it.
        for (int index = 0; index < count; index++) {
            if (items.get(index).getState() == id) {
                return index;
            }
        }

        return -1;
    }

    /**
     * 获取对应索引的媒体
     */
    public MediaItem2 getItemAt(Context context, int index) {
        loadItems(context);
        // Out-of-range indexes, including -1 from indexOfId, give null instead of throwing.
        if (index >= 0 && index < count) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public MediaItem2 findById(Context context, int id) {
        loadItems(context);

        for (int index = 0; index < count; index++) {
            MediaItem2 itemAt = items.get(index);
            if (itemAt.getState() == id) {
                return itemAt;
            }
        }

        return null;
    }

    /**
     * 获取选择的索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 获取选择的媒体
     */
    public MediaItem2 getSelectedItem(Context context) {
        return getItemAt(context, selectedIndex);
    }

    /**
     * 添加一个对象
     */
    public int add(Context context, EditableMediaItem item,
                   int index, boolean active) {
        return insertItem(context, item, index, active);
    }

    /**
     * 删除对应索引的对象
     */
    public void removeAt(Context context, int index) {
        loadItems(context);
        // Only the upper bound is checked, so indexes at or past count are ignored.
        if (index >= count) {
            return;
        }

        // Removing at or before the selection shifts it left. With selectedIndex 2, removing index
        // 1 gives 1, so the same item stays selected. Removing index 2 gives 1, which is the item
        // before it.
        if (index > selectedIndex) {
            items.remove(index);
        } else {
            items.remove(index);
            selectedIndex--;
        }

        count = items.size();
    }

    /**
     * 设置对应ID对象的宽高
     */
    public int setItemValues(Context context, int id,
                             int width, int height) {
        // indexOfId loads the list, so items is already set when it is read below.
        int index = indexOfId(context, id);
        if (index < 0) {
            return index;
        }

        MediaItem2 item = items.get(index);
        // Only an EditableMediaItem carries width and download state. Other items are left as
        // they are, but their index is still returned.
        if (item != null &&
                item instanceof EditableMediaItem) {
            EditableMediaItem timeItem = (EditableMediaItem) item;
            timeItem.setWidth(width);
            timeItem.setDownloadState(height);
        }

        return index;
    }

    /**
     * 设置当前对象的值
     */
    public void setCurrentValue(Context context, float value) {
        loadItems(context);
        // Only the selected item gets the alpha, and nothing happens when selectedIndex is outside
        // the list.
        MediaItem2 item = getItemAt(context, selectedIndex);
        if (item != null) {
            item.setAlpha(value);
        }
    }

    /**
     * 设置是否选中
     */
    public int select(Context context, int index) {
        // Reselecting the current index changes nothing and returns it.
        if (index == selectedIndex) {
            return index;
        }

        int originIndex = selectedIndex;
        // The old selection is reset before selectedIndex moves: alpha 0, setHidden(false) through
        // setCurrentActive, and loaded false. The new index must address an existing item, because
        // its item is used without a null check. The previous index is returned.
        setCurrentValue(context, 0);
        setCurrentActive(context, false);
        MediaItem2 originItem = getItemAt(context, originIndex);
        if (originItem != null) {
            originItem.setLoaded(false);
        }
        getItemAt(context, index)
                .setLoaded(true);
        selectedIndex = index;
        return originIndex;
    }

    /**
     * 获取操作ID
     */
    public int getPendingId() {
        return pendingId;
    }

    /**
     * 插入一个对象
     */
    public int insertItem(Context context, MediaItem2 item,
                          int index, boolean active) {
        loadItems(context);
        // An insert at or before the selection pushes it right. With selectedIndex 2, inserting at
        // index 2 or 1 gives 3, so it keeps naming the same item.
        if (index > selectedIndex) {
            items.add(index, item);
        } else {
            items.add(index, item);
            selectedIndex++;
        }

        count = items.size();
        // When active, the item that was selected, now found at the shifted index, gets alpha 0,
        // hidden false and loaded false. The inserted index then becomes the selection. Either way
        // the current selection is returned.
        if (active) {
            MediaItem2 prevItem = getItemAt(context, selectedIndex);
            if (prevItem != null) {
                prevItem.setAlpha(0);
                prevItem.setHidden(false);
                prevItem.setLoaded(false);
            }

            selectedIndex = index;
        }

        return selectedIndex;
    }

    /**
     * 设置操作ID,如果为-1,则表明无操作
     */
    public void setPendingId(int id) {
        pendingId = id;
    }

    /**
     * 设置当前元素是否活动
     */
    public void setCurrentActive(Context context, boolean active) {
        MediaItem2 item = getItemAt(context, selectedIndex);
        if (item != null) {
            item.setHidden(active);
        }
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * 更新MediaItem
     */
    public int replaceItem(Context context, MediaItem2 item,
                           int position, boolean active) {
        // A null item or a negative position returns position without loading anything.
        if (item == null || position < 0) {
            return position;
        }

        loadItems(context);
        MediaItem2 currentItem = getItemAt(context, position);
        // Fields are copied into the existing object, so references held elsewhere see the update.
        // A position past the end copies nothing.
        if (currentItem != null) {
            currentItem.setDuration(item.getDuration());
            currentItem.setThumb(item.getThumb());
            currentItem.setName(item.getName());
            currentItem.setFileName(item.getFileName());
            currentItem.setResource(item.getResource());
            currentItem.setHidden(item.isHidden());
            currentItem.setIndex(item.getIndex());

            // Only the download state is copied between editable items. The width stays as it was.
            if (currentItem instanceof EditableMediaItem &&
                    item instanceof EditableMediaItem) {
                ((EditableMediaItem) currentItem).setDownloadState(((EditableMediaItem) item).getDownloadState());
            }
        }

        // With active, the result is select's: the previously selected index, or position itself
        // if it was already selected.
        if (active) {
            return select(context, position);
        }
        return position;
    }
}
