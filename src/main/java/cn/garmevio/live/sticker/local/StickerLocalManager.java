/*
 * Holds the state of the local sticker management screen as a process-wide singleton: the tab list
 * built from StickerManager's groups, the selected tab index, and the page callbacks that must be
 * redrawn. init must run first, because it creates the page registry, the pending set and the
 * selected-tab store; before that, registerPage and setSelectedTab do nothing. Item adapters
 * toggle an item's unread flag and call notifyPages. commitSelection then strips the marked items
 * from every tab that lists them and deletes their resources. reset clears everything and drops
 * the instance, so the next getInstance starts fresh.
 */
package cn.garmevio.live.sticker.local;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.resource.ResourceCatalog;
import app.resource.ResourceGroup2;
import app.resource.ResourceItem;
import cn.garmevio.live.sticker.StickerManager;
import cn.garmevio.resource.ResourceManager;

import drawables.EmptyTipDrawable;

import download.DownloadQueue;

import java.util.ArrayList;
import java.util.ListIterator;

public class StickerLocalManager {

	private static StickerLocalManager instance;

	private ArrayList<ResourceCatalog> tabs;

	private boolean active;

	private SparseArray<PageCallback> pages;

	/**
	 * Tab indices whose pages must rebuild their lists, stored with the index as both key and
	 * value so repeated indices collapse into one entry.
	 */
	private SparseIntArray pendingIds;

	/**
	 * Stores the selected tab under key 0; getSelectedTab falls back to 0 when the entry is absent
	 * or the array is null.
	 */
	private SparseIntArray selectedTab;

	private EmptyTipDrawable loader;


	private StickerLocalManager() {

	}

	public static synchronized StickerLocalManager getInstance() {
		if (instance == null) {
			instance = new StickerLocalManager();
		}
		return instance;
	}


	private PageCallback getPage(int index) {
		return pages != null ? pages.get(index) : null;
	}

	private void loadTabs(Context context) {
		tabs = new ArrayList<>();
		StickerManager mgr = StickerManager.getInstance();
		ArrayList<ResourceGroup2> list = mgr.getGroups(context, false);
		if (list == null) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ResourceGroup2 item = list.get(i);
			if (item == null) {
				continue;
			}
			ResourceCatalog catalog = new ResourceCatalog();
			// The loop index i, not the tab's position in tabs, is compared with the selected tab
			// and becomes catalog.index, so a skipped null group leaves a gap: groups [A, null, B]
			// give two tabs with index 0 and 2.
			if (i == getSelectedTab()) {
				catalog.active = true;
			}
			catalog.groupId = item.groupId;
			catalog.entries = new ArrayList<>();
			catalog.index = i;
			catalog.title = item.groupName;
			catalog.limit = item.maxConcurrent;
			ArrayList<ResourceItem> items = item.items;
			if (items != null) {
				for (ResourceItem o : items) {
					if (o != null && isVisibleType(o)) {
						catalog.entries.add(o);
					}
				}
			}
			tabs.add(catalog);
		}
	}

	/**
	 * Only items with sizeValue 32 or 64 are listed; all others are left out of every tab.
	 */
	private boolean isVisibleType(@NonNull ResourceItem item) {
		return item.sizeValue == 32 ||
			item.sizeValue == 64;
	}

	private void releasePage(int index) {
		PageCallback page = getPage(index);
		if (page != null) {
			page.onListChanged();
		}
	}

	private void releasePendingPages() {
		if (pendingIds != null) {
			int size = pendingIds.size();
			for (int i = 0; i < size; i++) {
				releasePage(pendingIds.valueAt(i));
			}
			pendingIds.clear();
		}
	}


	/**
	 * Marks or unmarks every toggleable item of the selected tab, collects the tab indices named
	 * in each item's tags, then rebuilds those pages in one pass.
	 */
	public void setAllSelected(boolean selected) {
		ArrayList<ResourceItem> items =
			getItems(getSelectedTab());
		if (items != null) {
			for (ResourceItem item : items) {
				if (item == null || item.sizeValue == 64) {
					continue;
				}
				item.unread = selected;
				ArrayList<Integer> tags = item.tags;
				if (tags != null) {
					for (int id : tags) {
						pendingIds.put(id, id);
					}
				}
			}
			releasePendingPages();
		}
	}

	public void unregisterPage(PageCallback callback) {
		if (pages != null && callback != null) {
			pages.delete(callback.getIndex());
		}
	}

	public void setSelectedTab(int index) {
		if (selectedTab != null) {
			selectedTab.put(0, index);
		}
	}

	public void reset() {
		active = false;
		loader = null;
		if (pages != null) {
			pages.clear();
			pages = null;
		}
		if (pendingIds != null) {
			pendingIds.clear();
			pendingIds = null;
		}
		if (selectedTab != null) {
			selectedTab.clear();
			selectedTab = null;
		}
		clearSelection();
		// Clearing the field lets getInstance create a new manager, so init must run again before
		// the manager is used.
		instance = null;
	}

	/**
	 * Removes every marked item of the selected tab, both from this tab and from every other tab
	 * its tags name, resets the item, then deletes the resources of the removed types.
	 */
	public void commitSelection(Context context) {
		active = true;
		int tabIndex = getSelectedTab();
		ArrayList<ResourceItem> left =
			getItems(tabIndex);
		if (left == null) {
			return;
		}
		ArrayList<Integer> removed = new ArrayList<>();
		for (ListIterator<ResourceItem> it = left.listIterator();
				it.hasNext();) {
			ResourceItem item = it.next();
			if (item == null
				|| !item.unread) {
				continue;
			}
			ArrayList<Integer> tags = item.tags;
			if (tags != null) {
				for (int index : tags) {
					// The current tab's list is being walked by the iterator, so it is trimmed
					// only through it.remove(); removing from it here would make the iterator
					// throw ConcurrentModificationException.
					if (index == tabIndex) {
						continue;
					}
					ArrayList<ResourceItem> items =
						getItems(index);
					if (items != null) {
						items.remove(item);
						releasePage(index);
					}
				}
			}
			// When the removed item holds StickerManager slot 4, that slot is emptied and the
			// download queue's selection is cleared. If slot 16 then points at a group other than
			// group 0, that group is disabled and slot 16 moves to group 0.
			if (item.type == StickerManager.getInstance()
					.getSlotId(4)) {
				item.pinned = false;
				StickerManager.getInstance().putSlot(4, -1);
				DownloadQueue.getInstance().setSelectedId(-1);
				int slot16Id = StickerManager.getInstance().getSlotId(16);
				ResourceGroup2 group16 = StickerManager.getInstance().findGroupByType(slot16Id);
				ResourceGroup2 group0 = StickerManager.getInstance().getGroupAt(0);
				if (group16 != null && group0 != null) {
					if (group0.groupId != group16.groupId) {
						group16.enabled = false;
						group0.enabled = true;
						StickerManager.getInstance().putSlot(16, group0.groupId);
					}
				}
			}
			item.unread = false;
			// A sizeValue of 2 lies outside what isVisibleType accepts.
			item.sizeValue = 2;
			item.ratio = -1F;
			removed.add(item.type);
			it.remove();
		}
		DownloadQueue.getInstance().removeAll(removed);
		// Copies the boxed types into an int array for deleteResources; when nothing was marked,
		// the array is empty.
		int[] array = new int[removed.size()];
		for (int i = 0, n = array.length; i < n; i++) {
			array[i] = removed.get(i);
		}
		ResourceManager.getInstance().deleteResources(context, array);
		releasePage(tabIndex);
		StickerManager.getInstance().notifyCallbackLoaded();
	}


	public int getTabCount() {
		return tabs != null ? tabs.size() : 0;
	}

	public ArrayList<ResourceCatalog> getTabs() {
		return tabs;
	}

	public ResourceCatalog getTab(int index) {
		return tabs != null
			&& tabs.size() > 0
			&& index >= 0
			&& index < tabs.size() ?
				tabs.get(index) :
				null;
	}

	public int getSelectedTab() {
		return selectedTab != null ? selectedTab.get(0) : 0;
	}

	/**
	 * Never returns null: an unknown index yields a fresh empty list, so changes made to it affect
	 * no tab.
	 */
	public ArrayList<ResourceItem> getItems(int index) {
		ResourceCatalog tab = getTab(index);
		if (tab != null) {
			return tab.entries;
		}
		return new ArrayList<>();
	}

	public int getItemCount(int index) {
		ArrayList<ResourceItem> items = getItems(index);
		return items != null ? items.size() : 0;
	}

	public int indexOfItem(int type, int index) {
		ArrayList<ResourceItem> items = getItems(index);
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				ResourceItem item = items.get(i);
				if (item != null &&
					item.type == type) {
					return i;
				}
			}
		}
		return -1;
	}

	public EmptyTipDrawable getLoader() {
		return loader;
	}

	public void init(Context context) {
		loader = new EmptyTipDrawable(context);
		pages = new SparseArray<>();
		pendingIds = new SparseIntArray();
		selectedTab = new SparseIntArray();
		selectedTab.put(0, 0);
		loadTabs(context);
	}

	public boolean isTabAllSelected(int index) {
		return allSelected(getItems(index));
	}

	/**
	 * A null or empty list counts as not all selected. Null items and items with sizeValue 64 are
	 * skipped, so a list that holds only such items returns true.
	 */
	public boolean allSelected(ArrayList<ResourceItem> items) {
		if (items == null || items.size() == 0) {
			return false;
		}
		for (ResourceItem item : items) {
			if (item != null
				&& item.sizeValue != 64
				&& !item.unread) {
				return false;
			}
		}
		return true;
	}

	public boolean hasDownloadableTab(int index) {
		return hasDownloadable(getItems(index));
	}

	/**
	 * True as soon as any item has sizeValue 32.
	 */
	public boolean hasDownloadable(ArrayList<ResourceItem> items) {
		if (items != null) {
			for (ResourceItem item : items) {
				if (item != null
					&& item.sizeValue == 32) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isTabNoneSelected(int index) {
		return noneSelected(getItems(index));
	}

	/**
	 * Unlike allSelected, items with sizeValue 64 are checked too; an empty list returns false.
	 */
	public boolean noneSelected(ArrayList<ResourceItem> items) {
		if (items == null || items.size() == 0) {
			return false;
		}
		for (ResourceItem item : items) {
			if (item != null && item.unread) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each value in item.tags is taken as a tab index; the page registered under that index
	 * redraws the item's row.
	 */
	public void notifyPages(ResourceItem item) {
		if (item != null && item.tags != null) {
			for (int index : item.tags) {
				PageCallback page = getPage(index);
				if (page != null) {
					page.onItemChanged(item.type);
				}
			}
		}
	}

	public void registerPage(PageCallback callback) {
		if (pages != null && callback != null) {
			pages.put(callback.getIndex(), callback);
		}
	}

	/**
	 * Clears the unread mark on every item before dropping the tab list.
	 */
	public void clearSelection() {
		if (tabs != null) {
			for (ResourceCatalog catalog : tabs) {
				if (catalog == null) {
					continue;
				}
				ArrayList<ResourceItem> items = catalog.entries;
				if (items != null) {
					for (ResourceItem item : items) {
						if (item != null) {
							item.unread = false;
						}
					}
				}
			}
			tabs.clear();
			tabs = null;
		}
	}


	//页面回调
	public interface PageCallback {

		void onItemChanged(int type);

		void onListChanged();

		int getIndex();

	}

	//选择确认回调
	public interface SelectionListener {

		void onItemClick(int tabIndex);

		void onTabIndex(int tabIndex);

		void onHeaderState(int stateConstant);

		void onAllState(int stateConstant);

	}

}
