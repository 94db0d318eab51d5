/*
 * Builds a per-group view of sticker resources taken from VideoStickerManager for a selection and
 * deletion screen, tracks the current group, and deletes the items selected in it. init must run
 * first: it creates the listener map, the pending-index set and the current-index holder, then
 * builds the groups; reset tears all of this down and drops the singleton. Each item's selectedIds
 * lists the group indexes it belongs to, so selection changes and deletions notify the
 * IndexedAction listener registered under each of those indexes. applySelection removes the
 * selected entries from every group that holds them, from the Integer.MAX_VALUE group's two lists
 * and from the resource stores, by type id.
 */
package app.options;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import poco.callback.IndexedAction;
import app.resource.ResourceCatalog;
import app.resource.ResourceGroup2;
import app.resource.ResourceItem;

import cn.garmevio.resource.LutResourceManager;
import cn.garmevio.resource.RedDotJsonParser;

import drawables.EmptyTipDrawable;

import java.util.ArrayList;
import java.util.ListIterator;

public class StickerSelector
{
	/**
	 * Set true by applySelection and cleared only by reset.
	 */
	private boolean busy;
	/**
	 * Used as a set of group indexes (key equals value) whose listeners must be notified, so
	 * repeated indexes collapse to one notification.
	 */
	private SparseIntArray pendingIds;
	private EmptyTipDrawable loader;
	private ArrayList<ResourceCatalog> groups;
	/**
	 * Keyed by IndexedAction.getIndex(), which is matched against group indexes.
	 */
	private SparseArray<IndexedAction> listeners;
	/**
	 * Only key 0 is used, holding the current group index; before init it is null and
	 * getCurrentIndex returns 0.
	 */
	private SparseIntArray currentIndex;

	//单例
	private StickerSelector()
	{
	}

	private static StickerSelector instance;

	private void releaseGroups()
	{
		if(groups != null)
		{
			// Items are shared with the manager's records, so their selection is cleared before
			// the groups are dropped.
			for(ResourceCatalog g : groups)
			{
				if(g != null && g.entries != null)
				{
					for(ResourceItem i : g.entries)
					{
						if(i != null) i.selected= false;
					}
				}
			}
			groups.clear();
			groups= null;
		}
	}

	//获取实例
	public static synchronized StickerSelector getInstance()
	{
		if(instance == null)
		{
			instance= new StickerSelector();
		}
		return instance;
	}

	//获取监听器
	private IndexedAction getListener(int type)
	{
		if(listeners != null)
		{
			return listeners.get(type);
		}
		return null;
	}

	//生成分组列表
	private void buildGroups(Context context)
	{
		groups= new ArrayList<>();
		ArrayList<ResourceGroup2> records= VideoStickerManager.getInstance().getGroups(context, false);
		boolean gifMode= VideoStickerManager.getInstance().isGifMode();
		if(records != null)
		{
			int size= records.size();
			int index;
			for(int i= 0,bias=0;i < size;i++)
			{
				ResourceGroup2 record= records.get(i);
				if(record != null)
				{
					// Only the first record can set bias. When it is the groupId ==
					// Integer.MAX_VALUE group, tags are kept as group indexes. Otherwise each tag
					// is shifted down by one, so tag 3 becomes index 2.
					if(i == 0 && record.groupId == Integer.MAX_VALUE)
					{
						bias= 1;
					}
					ResourceCatalog ctlg= new ResourceCatalog();
					// init stores index 0 before calling this, so on a first build group 0 is the
					// active one.
					if(i == getCurrentIndex())
					{
						ctlg.active= true;
					}
					ctlg.groupId= record.groupId;
					ctlg.entries= new ArrayList<>();
					ctlg.index= i;
					ctlg.title= record.groupName;
					ctlg.limit= record.maxConcurrent;
					//获取原始资源列表
					ArrayList<ResourceItem> refs= gifMode ? record.snapshot : record.items;
					if(refs != null)
					{
						for(ResourceItem ref : refs)
						{
							if(ref != null)
							{
								// Recreated on every build so rebuilding does not add the same
								// group indexes twice.
								ref.selectedIds= new ArrayList<>();
								//记录条目所属的分组索引
								if(ref.tags != null)
								{
									for(int j= 0,len=ref.tags.size();j < len;j++)
									{
										index= ref.tags.get(j);
										if(bias == 0)
										{
											index--;
										}
										ref.selectedIds.add(index);
									}
								}
								boolean isPreset= isPreset(ref);
								// In the groupId == Integer.MAX_VALUE group, presets and sizeValue
								// 64 items are added as copies flagged loading. Other items are
								// added only when sizeValue is 32.
								if(record.groupId == Integer.MAX_VALUE)
								{
									if(isPreset || ref.sizeValue == 64)
									{
										// The loading flag is set on the copy, not on ref.
										ResourceItem copy= ref.copy();
										copy.loading= true;
										ctlg.entries.add(copy);
									}
									else
									{
										if(isSpecialItem(ref))
										{
											ctlg.entries.add(ref);
										}
									}
								}
								else
								{
									// Other groups keep only presets and sizeValue 32 items.
									if(isSpecialItem(ref) || isPreset)
									{
										ctlg.entries.add(ref);
									}
								}
							}
						}
					}
					groups.add(ctlg);
				}
			}
		}
	}

	private boolean isPreset(ResourceItem ref)
	{
		// Linear scan of the preset ids; a null ref is never a preset.
		int[] presetTypes= RedDotJsonParser.getPresetIds();
		for(int pt : presetTypes)
		{
			if(ref != null && ref.type == pt)
			{
				return true;
			}
		}
		return false;
	}

	private boolean isSpecialItem(ResourceItem ref)
	{
		return ref != null && ref.sizeValue == 32;
	}

	//通知UI更新
	private void notifyItemChanged(int type)
	{
		IndexedAction action= getListener(type);
		if(action != null) action.execute();
	}

	/**
	 * 通知UI列表项更新
	 */
	private void flushPending()
	{
		if(pendingIds != null)
		{
			int size= pendingIds.size();
			for(int i= 0;i < size;i++)
			{
				// One notification for each distinct pending index, then the set is emptied.
				notifyItemChanged(pendingIds.valueAt(i));
			}
			pendingIds.clear();
		}
	}

	//向容器添加监听器
	public void addListener(IndexedAction notify)
	{
		// Ignored before init or after reset; a listener with an index already present replaces
		// the old one.
		if(listeners != null && notify != null)
		{
			listeners.put(notify.getIndex(), notify);
		}
	}

	//设置分组是否全选
	public void setCurrentGroupChecked(boolean flag)
	{
		ArrayList<ResourceItem> group= getItems(getCurrentIndex());
		if(group != null)
		{
			//遍历当前分组里的所有条目，收集保存UI刷新的信息
			for(ResourceItem item : group)
			{
				// Items with sizeValue 64 are skipped unless flagged loading, which is the same
				// rule allSelected uses.
				if(item != null && (item.sizeValue != 64 || item.loading))
				{
					item.selected= flag;
					if(item.selectedIds != null)
					{
						for(int i : item.selectedIds)
						{
							pendingIds.put(i, i);
						}
					}
				}
			}
			flushPending();
		}
	}

	//从容器移除监听器
	public void removeListener(IndexedAction notify)
	{
		if(listeners != null && notify != null)
		{
			listeners.delete(notify.getIndex());
		}
	}

	//设置当前分组索引
	public void setCurrentIndex(int index)
	{
		if(currentIndex != null)
		{
			// Has no effect before init.
			currentIndex.put(0, index);
		}
	}

	//重置
	public void reset()
	{
		busy= false;
		loader= null;
		if(listeners != null)
		{
			listeners.clear();
			listeners= null;
		}
		if(pendingIds != null)
		{
			pendingIds.clear();
			pendingIds= null;
		}
		if(currentIndex != null)
		{
			currentIndex.clear();
			currentIndex= null;
		}
		releaseGroups();
		// The next getInstance call builds a new object, which needs init again.
		instance= null;
	}

	/**
	 * 应用当前分组中的已选资源
	 */
	public void applySelection(Context context)
	{
		// Set even when the current group does not exist.
		busy= true;
		int index= getCurrentIndex();
		ResourceCatalog catalog= getGroup(index);
		ArrayList<ResourceItem> group= catalog != null ? catalog.entries : null;
		if(group != null)
		{
			//把勾选的需要删除的，收集起来
			ArrayList<Integer> markers= new ArrayList<>();
			ListIterator<ResourceItem> iterator= group.listIterator();
			VideoStickerManager manager= VideoStickerManager.getInstance();
			boolean selected= false;
			// The ListIterator allows removing entries from the current group while walking it.
			while(iterator.hasNext())
			{
				ResourceItem item= iterator.next();
				if(item != null && item.selected)
				{
					//删除其他分组里相应的引用
					if(item.selectedIds != null)
					{
						for(int i : item.selectedIds)
						{
							// The current group's copy is removed by the iterator; each other
							// group that holds the item loses it here and is notified at once.
							if(i != index)
							{
								ArrayList<ResourceItem> subList= getItems(i);
								if(subList != null)
								{
									subList.remove(item);
									notifyItemChanged(i);
								}
							}
						}
					}

					//判断是否为状态4当前记录的条目
					if(item.type == manager.getState(4))
					{
						ResourceItem selectedSticker= manager.getSelectedSticker();
						if(selectedSticker != null)
						{
							selectedSticker.pinned= false;
						}
						manager.putState(4, -1);
						selected= true;
					}
					item.selected= false;
					// The item is reset to sizeValue 2 and ratio -1, so isSpecialItem and the
					// sizeValue 64 rule no longer match it.
					item.sizeValue= 2;
					item.ratio= -1.0F;
					markers.add(item.type);
					iterator.remove();
				}
			}

			//删除選中条目
			ResourceGroup2 favoriteGroup= manager.getGroupById(Integer.MAX_VALUE);
			// ids holds the type ids of the removed items, in the order they were removed.
			int len= markers.size();
			int[] ids= new int[len];
			for(int i= 0;i < len;i++)
			{
				ids[i]= markers.get(i);
				int id= ids[i];
				if(favoriteGroup != null)
				{
					//从该分组的两个列表中移除
					favoriteGroup.removeById(favoriteGroup.items, id);
					favoriteGroup.removeById(favoriteGroup.snapshot, ids[i]);
				}
			}

			//若删除了状态4对应的条目，则重新选定第一个非空分组
			if(selected)
			{
				// The previously selected group is disabled before another one is enabled.
				ResourceGroup2 record= manager.getGroupAt(manager.getSelectedGroupIndex());
				if(record != null)
				{
					record.enabled= false;
				}
				ArrayList<ResourceGroup2> records= manager.getGroups(context, false);
				// break core leaves both the loop and the if. Only the first record with a
				// non-empty list for the current mode is enabled, and its groupId is stored under
				// state 16.
				core:
				if(records != null)
				{
					for(ResourceGroup2 rg : records)
					{
						if(rg != null)
						{
							if(manager.isGifMode())
							{
								if(rg.snapshot != null && rg.snapshot.size() > 0)
								{
									rg.enabled= true;
									manager.putState(16, rg.groupId);
									break core;
								}
							}
							if(!manager.isGifMode())
							{
								if(rg.items != null && rg.items.size() > 0)
								{
									rg.enabled= true;
									manager.putState(16, rg.groupId);
									break core;
								}
							}
						}
					}
				}
			}

			// Both stores receive the ids even when nothing was selected, in which case the array
			// is empty.
			RedDotJsonParser.getInstance().deleteResources(context, ids);
			LutResourceManager.deleteResources(ids);
			notifyItemChanged(index);
		}
	}

	//获取分组数
	public int getGroupCount()
	{
		return groups != null ? groups.size() : 0;
	}

	//获取分组列表
	public ArrayList<ResourceCatalog> getGroups()
	{
		return groups;
	}

	//获取指定索引的分组
	public ResourceCatalog getGroup(int index)
	{
		if(groups != null && groups.size() > 0)
		{
			// Indexes out of range give null instead of throwing.
			return index >= 0 && index < groups.size() ? groups.get(index) : null;
		}
		return null;
	}

	//获取当前选中的分组索引
	public int getCurrentIndex()
	{
		return currentIndex != null ? currentIndex.get(0) : 0;
	}

	//获取指定索引的分组项
	public ArrayList<ResourceItem> getItems(int index)
	{
		ResourceCatalog group= getGroup(index);
		if(group != null)
		{
			return group.entries;
		}
		// Returns an empty list rather than null, so callers such as getItemCount get 0 for a
		// missing group.
		return new ArrayList<>();
	}

	//获取指定索引项的数目
	public int getItemCount(int index)
	{
		ArrayList<ResourceItem> group= getItems(index);
		return group != null ? group.size() : 0;
	}

	//获取指定资源在分组的索引
	public int indexOfItem(int type, int index)
	{
		ArrayList<ResourceItem> group= getItems(index);
		if(group != null)
		{
			for(int i= 0,size=group.size();i < size;i++)
			{
				ResourceItem item= group.get(i);
				if(item != null && item.type == type)
				{
					return i;
				}
			}
		}
		// -1 when no item of that type is in the group or the group is missing.
		return -1;
	}

	//获取loader
	public EmptyTipDrawable getLoader()
	{
		return loader;
	}

	//是否已调用applySelection
	public boolean isBusy()
	{
		return busy;
	}

	public void init(Context context)
	{
		loader= new EmptyTipDrawable(context);
		listeners= new SparseArray<>();
		pendingIds= new SparseIntArray();
		currentIndex= new SparseIntArray();
		// Must be stored before buildGroups, which reads it to mark the active group.
		currentIndex.put(0, 0);
		buildGroups(context);
	}

	/**
	 * 判断分组中的所有条目是否全选
	 */
	public boolean isGroupAllSelected(int index)
	{
		return allSelected(getItems(index));
	}

	/**
	 * 工具方法，判断条目是否全部选中
	 */
	public boolean allSelected(ArrayList<ResourceItem> items)
	{
		if(items != null && items.size() != 0)
		{
			for(ResourceItem item : items)
			{
				// Null items and non-loading sizeValue 64 items are ignored, e.g. [selected,
				// unselected 64 item] counts as all selected; an empty list gives false.
				if(item == null || (item.sizeValue == 64 && !item.loading)) continue;
				if(!item.selected)
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断分组中是否包含特殊条目
	 */
	public boolean hasSpecialItems(int index)
	{
		return containsSpecial(getItems(index));
	}

	/**
	 * 工具方法，判断分组中是否包含特殊条目
	 */
	public boolean containsSpecial(ArrayList<ResourceItem> items)
	{
		if(items != null)
		{
			for(ResourceItem item : items)
			{
				// An item counts as special when it has sizeValue 32 and is not a preset, or when
				// it is flagged loading.
				if((isSpecialItem(item) && !isPreset(item)) || (item != null && item.loading))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断分组中的条目是否都未选中
	 */
	public boolean isGroupNoneSelected(int index)
	{
		return noneSelected(getItems(index));
	}

	/**
	 * 工具方法，检测分组中的条目是否都未选中
	 */
	public boolean noneSelected(ArrayList<ResourceItem> items)
	{
		if(items != null && items.size() != 0)
		{
			for(ResourceItem item : items)
			{
				if(item != null && item.selected)
				{
					return false;
				}
			}
			return true;
		}
		// An empty or null list gives false, so an empty group is neither all selected nor none
		// selected.
		return false;
	}

	/**
	 * 工具方法，通知监听器相应的项发生变更
	 */
	public void notifyItemListeners(ResourceItem item)
	{
		if(item != null && item.selectedIds != null)
		{
			IndexedAction action;
			for(int i : item.selectedIds)
			{
				action= getListener(i);
				// Each group that holds the item gets apply with the item's type.
				if(action != null) action.apply(item.type);
			}
		}
	}
}
