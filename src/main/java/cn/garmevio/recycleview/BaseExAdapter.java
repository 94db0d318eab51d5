/*
 * Adapts a horizontally scrolled list of expandable groups, where each group item carries a uri
 * array whose first entry is the group itself and whose later entries are its children. Two pieces
 * of state drive it: openPosition names the one group shown open, while selectedPosition plus
 * openChildPosition name the chosen child. onBindViewHolder rebuilds each row's open and selected
 * look from these fields, so code that changes them also calls notifyItemChanged or
 * notifyDataSetChanged on the affected rows. Touches arrive through onClick,
 * dispatchItemLongClick, dispatchItemDown and dispatchItemLongPress, which send group views to the
 * group handlers and child views to the item handlers. Uri lookups go through locateItem into
 * openItemAt, which opens a group and scrolls to one of its children.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.view.state.TouchStateExt;

public abstract class BaseExAdapter extends AbsDragAdapter
{
	/**
	 * Adapter position of the group drawn open, or NO_POSITION. onBindViewHolder opens only the
	 * row whose position equals it, so after a rebind at most one group is open.
	 */
	protected int openPosition = RecyclerView.NO_POSITION;
	/**
	 * Index into the selected group's m_uris of the chosen child; it only means something together
	 * with selectedPosition. Index 0 is the group's own uri, so openItemAt only stores values of 1
	 * or more.
	 */
	protected int openChildPosition = RecyclerView.NO_POSITION;
	/**
	 * When true, an opening group whose child is selected keeps that child centred during the
	 * animation; when false, it scrolls the header toward the left edge instead.
	 */
	protected boolean animated = true;
	
	public BaseExAdapter(TouchStateExt config)
	{
		super(config);
	}
	
	protected abstract ExpandableGroupLayout createChildView(Context context, TouchStateExt config);
	
	/**
	 * Finds which group holds uri and returns {groupIndex, childIndex}, and the first group
	 * containing uri wins. The child index stays -1 when uri is the group's own first entry. For
	 * items with uris [5] and [7, 8, 9], uri 9 gives {1, 2} and uri 7 gives {1, -1}. An absent uri
	 * or a null list gives {-1, -1}.
	 */
	public static int[] locateItem(ArrayList<? extends ItemInfo> items, int uri)
	{
		int[] isFound = { -1, -1 };
		if(items != null)
		{
			final int size = items.size();
			for(int i = 0; i < size; i++)
			{
				final int index = indexOfUri(items.get(i).m_uris, uri);
				if(index > -1)
				{
					isFound[0] = i;
					if(index > 0) isFound[1] = index;
					break;
				}
			}
		}
		return isFound;
	}
	
	private static int indexOfUri(int[] uris, int uri)
	{
		if(uris != null)
		{
			for(int i = 0; i < uris.length; i++)
			{
				if(uris[i] == uri) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Matches only each group's first uri, so child uris are never found here, and every item
	 * needs a non-empty m_uris. Returns -1 when nothing matches.
	 */
	public <T extends ItemInfo> int findItemPosition(ArrayList<T> items, int uri)
	{
		if(items != null)
		{
			final int size = items.size();
			for(int i = 0; i < size; i++)
			{
				if(items.get(i).m_uris[0] == uri) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns null when the item at position is not an ItemInfo.
	 */
	public ItemInfo getItemInfo(int position)
	{
		AbsAdapter.ItemInfo item = getItem(position);
		return item instanceof ItemInfo ? (ItemInfo)item : null;
	}
	
	public int[] locateUri(int uri)
	{
		return locateItem((ArrayList)items, uri);
	}
	
	public int openItem(int position, int childPosition)
	{
		return openItemAt(position, childPosition, true, true, true);
	}
	
	/**
	 * Selects child childPosition of the group at position. Only indices 1 through m_uris.length -
	 * 1 count; 0, -1 or a larger value hands over to super.selectPosition for the group itself,
	 * and that path returns -1. On success it scrolls by the offset below and reports
	 * onItemOpened, for which itemListener must be an OnItemStateListener. It then rebinds every
	 * row so the new selection shows, and returns position.
	 */
	public int openItemAt(int position, int childPosition, boolean updateOpen, boolean scroll, boolean notify)
	{
		final ItemInfo item = (ItemInfo)getItem(position);
		if(item != null)
		{
			if(updateOpen) setOpenPosition(position);
			if(childPosition > 0 && childPosition < item.m_uris.length)
			{
				selectedPosition = position;
				openChildPosition = childPosition;
				if(scroll)
				{
					final TouchStateExt config = (TouchStateExt)touchState;
					// Scroll offset that puts child childPosition near centerX. For example, with
					// itemSpacing 0, itemWidth 100, listPaddingLeft 0, subItemWidth 10, subItemExtraSpacing
					// 80, subItemSpacing 4 and centerX 300, child 3 gives 300-(100+94*2+4+5)=3.
					// subItemWidth/2 uses integer division.
					final int offset = config.centerX - (config.itemSpacing + config.itemWidth + config.listPaddingLeft + (config.subItemWidth + config.subItemExtraSpacing + config.subItemSpacing) * (childPosition - 1) + config.subItemSpacing + config.subItemWidth / 2);
					((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, offset);
				}
				if(notify && itemListener != null)
				{
					ItemInfo info = (ItemInfo)getItem(selectedPosition);
					((OnItemStateListener<ItemInfo>)itemListener).onItemOpened(info, selectedPosition, openChildPosition);
				}
				notifyDataSetChanged();
				return position;
			}
			else
			{
				super.selectPosition(position, scroll, notify);
			}
		}
		return -1;
	}
	
	/**
	 * A uri that names a group rather than a child yields child index -1, which selects the group
	 * itself.
	 */
	public int openItemByUri(int uri, boolean updateOpen, boolean scroll, boolean notify)
	{
		final int[] isFound = locateItem((ArrayList)items, uri);
		return openItemAt(isFound[0], isFound[1], updateOpen, scroll, notify);
	}
	
	/**
	 * Leaves openPosition unchanged, so callers reset it themselves. An on-screen group animates
	 * closed, while one that is not on screen is rebound and onBindViewHolder draws it from
	 * openPosition.
	 */
	protected void closeItem(int position)
	{
		ExpandableGroupLayout groupView = findGroupView(position);
		if(groupView != null)
		{
			groupView.close();
		}
		else
		{
			notifyItemChanged(position);
		}
	}
	
	/**
	 * Extra width an open group takes: one (subItemSpacing + subItemWidth) step per child. Four
	 * uris give 3 steps.
	 */
	protected int getOpenOffset(int position)
	{
		int offset = 0;
		final AbsAdapter.ItemInfo item = getItem(position);
		if(item != null)
		{
			final TouchStateExt config = (TouchStateExt)touchState;
			offset = (config.subItemSpacing + config.subItemWidth) * (((ItemInfo)item).m_uris.length - 1);
		}
		return offset;
	}
	
	/**
	 * Searches only the views the layout manager has attached, so it returns null for a group
	 * scrolled out of view.
	 */
	public ExpandableGroupLayout findGroupView(int position)
	{
		ExpandableGroupLayout groupView;
		final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
		for(int i = 0; i < layoutManager.getChildCount(); i++)
		{
			if(layoutManager.getChildAt(i) instanceof ExpandableGroupLayout)
			{
				groupView = (ExpandableGroupLayout)layoutManager.getChildAt(i);
				if(getPosition(groupView) == position) return groupView;
			}
		}
		return null;
	}
	
	/**
	 * A missing item counts as openable; otherwise m_allowOpen decides.
	 */
	protected boolean canOpen(int position)
	{
		final ItemInfo item = (ItemInfo)getItem(position);
		return item != null ? item.m_allowOpen : true;
	}
	
	/**
	 * Handles a tap on a group. It gives press feedback, then calls onItemSelected and, for a
	 * state listener, onItemOpened with NO_POSITION as the child index. A group that can open
	 * toggles: an open one closes and its header is centred. A closed one first closes any other
	 * open group, so only one stays open, and then opens its children.
	 */
	protected void onGroupClicked(BaseGroup v, int position)
	{
		v.onPress();
		if(itemListener != null)
		{
			AbsAdapter.ItemInfo info = getItem(position);
			itemListener.onItemSelected(info, position);
			if(itemListener instanceof OnItemStateListener) ((OnItemStateListener<ItemInfo>)itemListener).onItemOpened((ItemInfo)info, position, RecyclerView.NO_POSITION);
		}
		//close or open
		final ExpandableGroupLayout layout = (ExpandableGroupLayout)v.getParent();
		if(canOpen(position))
		{
			if(layout.opened)
			{
				openPosition = RecyclerView.NO_POSITION;
				layout.close();
				smoothScrollToCenter(layout.headerView);
			}
			else
			{
				if(openPosition != RecyclerView.NO_POSITION && openPosition != position)
				{
					closeItem(openPosition);
				}
				openPosition = position;
				layout.prepareItems();
				// Children get the shared touch listener here as well as in onBindViewHolder, so
				// they respond to taps as soon as the group opens.
				for(int i = 0; i < layout.childItems.size(); i++)
				{
					layout.childItems.get(i).setOnTouchListener(touchListener);
				}
				layout.open();
				// If the selected child belongs to this group, it is highlighted and followed
				// during the animation. The return stops the header-scrolling callback below from
				// replacing that callback.
				if(selectedPosition == position && openChildPosition != RecyclerView.NO_POSITION)
				{
					final BaseItem item = layout.selectChild(openChildPosition);
					layout.setAnimationCallBack(new ExpandableGroupLayout.AnimationCallBack()
					{
						@Override
						public void onAnimationUpdate(float value)
						{
							if(animated)
							{
								smoothScrollToCenter(item);
							}
							else
							{
								scrollToView(layout.headerView, value);
							}
						}
					});
					return;
				}
				layout.setAnimationCallBack(new ExpandableGroupLayout.AnimationCallBack()
				{
					@Override
					public void onAnimationUpdate(float value)
					{
						scrollToView(layout.headerView, value);
					}
				});
			}
		}
		else
		{
			// A group that cannot open is only centred, and only when shouldScrollToCenter agrees.
			if(shouldScrollToCenter(position)) smoothScrollToCenter(layout.headerView);
		}
	}
	
	/**
	 * The interceptor may claim the long press; an OnItemClickInterceptor receives NO_POSITION as
	 * the child index. If the press is claimed, the press scale is reset unless the view is
	 * drag-locked. Otherwise a draggable group in a DragRecycleView closes the open group and then
	 * starts a drag.
	 */
	protected boolean onGroupLongPress(BaseGroup v, int position)
	{
		boolean need = false;
		AbsAdapter.ItemInfo info = getItem(position);
		if(itemLongClickInterceptor != null)
		{
			if(itemLongClickInterceptor instanceof OnItemClickInterceptor)
			{
				need = ((OnItemClickInterceptor)itemLongClickInterceptor).onItemClick((ItemInfo)info, position, RecyclerView.NO_POSITION);
			}
			else
			{
				need = itemLongClickInterceptor.onItemLongClick(info, position);
			}
		}
		if(need)
		{
			if(!v.isDragLocked()) touchListener.resetScale();
		}
		else
		{
			if(info != null && ((ItemInfo)info).canDrag() && recyclerView instanceof DragRecycleView)
			{
				// An open group on screen to the left of the dragged one shrinks by getOpenOffset
				// when it closes, so the list first scrolls back by that width. With
				// subItemSpacing 4, subItemWidth 10 and three uris, that is (4+10)*2 = 28 pixels.
				if(position > openPosition && openPosition != RecyclerView.NO_POSITION && findGroupView(openPosition) != null)
				{
					recyclerView.smoothScrollBy(-getOpenOffset(openPosition), 0);
				}
				closeItem(openPosition);
				openPosition = RecyclerView.NO_POSITION;
				// v's parent is the row's itemView, so that row's holder is the one dragged.
				need = startDrag(recyclerView.getChildViewHolder((View)v.getParent()));
			}
		}
		return need;
	}
	
	/**
	 * Handles a tap on a child view. The previously selected group is rebound so its old child
	 * highlight clears, and then this child is selected and centred. If this group was not the
	 * open one, the old open row is rebound closed and this group opens while its animation keeps
	 * the child centred. itemListener, if set, must be an OnItemStateListener.
	 */
	protected void onItemClicked(final BaseItem v, int position)
	{
		v.onPress();
		final ExpandableGroupLayout layout = (ExpandableGroupLayout)v.getParent();
		if(selectedPosition != RecyclerView.NO_POSITION && selectedPosition != position)
		{
			notifyItemChanged(selectedPosition);
		}
		openChildPosition = layout.indexOfChild(v);
		selectedPosition = position;
		layout.selectChild(openChildPosition);
		smoothScrollToCenter(v);
		if(openPosition != position)
		{
			notifyItemChanged(openPosition);
			openPosition = position;
			layout.open();
			layout.setAnimationCallBack(new ExpandableGroupLayout.AnimationCallBack()
			{
				@Override
				public void onAnimationUpdate(float value)
				{
					smoothScrollToCenter(v);
				}
			});
		}
		if(itemListener != null)
		{
			ItemInfo info = (ItemInfo)getItem(selectedPosition);
			((OnItemStateListener<ItemInfo>)itemListener).onItemOpened(info, selectedPosition, openChildPosition);
		}
	}
	
	/**
	 * An OnItemClickInterceptor gets the group position and the child's index. A plain interceptor
	 * gets the child index as its position argument. Returns whether the press was claimed.
	 */
	protected boolean onItemLongPress(BaseItem v, int position)
	{
		boolean need = false;
		final ExpandableGroupLayout layout = (ExpandableGroupLayout)v.getParent();
		int index = layout.indexOfChild(v);
		if(itemLongClickInterceptor != null)
		{
			AbsAdapter.ItemInfo info = getItem(position);
			if(itemLongClickInterceptor instanceof OnItemClickInterceptor)
			{
				need = ((OnItemClickInterceptor)itemLongClickInterceptor).onItemClick((ItemInfo)info, position, index);
			}
			else
			{
				need = itemLongClickInterceptor.onItemLongClick(info, index);
			}
		}
		if(need && !v.isDragLocked()) touchListener.resetScale();
		return need;
	}
	
	/**
	 * value is the animation fraction; each call scrolls that fraction of the distance that would
	 * bring v to itemSpacing pixels from the list's left edge.
	 */
	protected void scrollToView(View v, float value)
	{
		if(v == null || recyclerView == null) return;
		final float left = recyclerView.getLeft();
		final int[] startPosition = new int[2];
		v.getLocationOnScreen(startPosition);
		recyclerView.smoothScrollBy((int)((startPosition[0] - left - touchState.itemSpacing) * value), 0);
	}
	
	/**
	 * Scrolls smoothly to the first child of the group.
	 */
	public void scrollToPosition(int position)
	{
		scrollToChild(position, 1, true);
	}
	
	/**
	 * The scroll distance is relative to the current scroll and depends only on childPosition and
	 * config; position only has to be in range and becomes the open group. With the numbers used
	 * in openItemAt and child 1, the offset is 0+100+0+0+4+5-300 = -191, a scroll of 191 pixels
	 * toward the start.
	 */
	public void scrollToChild(int position, int childPosition, boolean smooth)
	{
		if(items != null && items.size() > position && position >= 0)
		{
			final TouchStateExt config = (TouchStateExt)touchState;
			final int offset = config.itemSpacing + config.itemWidth + config.listPaddingLeft + (config.subItemWidth + config.subItemExtraSpacing + config.subItemSpacing) * (childPosition - 1) + config.subItemSpacing + config.subItemWidth / 2 - config.centerX;
			setOpenPosition(position);
			if(smooth)
			{
				recyclerView.smoothScrollBy(offset, 0);
			}
			else
			{
				recyclerView.scrollBy(offset, 0);
			}
		}
	}
	
	public void scrollToGroup(int position, boolean needNotify)
	{
		// needNotify opens the group; otherwise a group that was open is closed before aligning it
		// at -listPaddingLeft.
		if(items != null && items.size() > position && position >= 0)
		{
			if(needNotify)
			{
				setOpenPosition(position);
			}
			else if(openPosition == position)
			{
				notifyItemChanged(position);
				openPosition = RecyclerView.NO_POSITION;
			}
			((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, -touchState.listPaddingLeft);
		}
	}
	
	/**
	 * The -1 that findItemPosition returns for an unknown uri fails scrollToGroup's range check,
	 * so nothing happens.
	 */
	public void scrollToItemUri(int uri)
	{
		int index = findItemPosition((ArrayList)items, uri);
		scrollToGroup(index, true);
	}
	
	public <T extends ItemInfo> void setItemStateListener(OnItemStateListener<T> listener)
	{
		super.setItemListener(listener);
	}
	
	/**
	 * Both the old and the new open rows are rebound, so onBindViewHolder redraws each in its new
	 * state. Passing the current position does nothing.
	 */
	public void setOpenPosition(int position)
	{
		if(openPosition != position)
		{
			int temp = openPosition;
			openPosition = position;
			if(temp != RecyclerView.NO_POSITION) notifyItemChanged(temp);
			if(position != RecyclerView.NO_POSITION) notifyItemChanged(position);
		}
	}
	
	@Override
	public void clearSelection()
	{
		// Child selection is dropped before super clears the rest.
		openChildPosition = RecyclerView.NO_POSITION;
		super.clearSelection();
	}
	
	@Override
	public int removeItem(int position)
	{
		// Selection and open indices above the removed row move down by one, so an open group at 5
		// becomes 4 when row 2 goes. Indices equal to the removed row are cleared.
		if(items != null && items.size() > position && position >= 0)
		{
			//处理选中与打开状态
			if(selectedPosition > position)
			{
				selectedPosition--;
			}
			else if(selectedPosition == position)
			{
				selectedPosition = RecyclerView.NO_POSITION;
				openChildPosition = RecyclerView.NO_POSITION;
			}
			if(openPosition > position)
			{
				openPosition--;
			}
			else if(openPosition == position)
			{
				openPosition = RecyclerView.NO_POSITION;
			}
			items.remove(position);
			notifyItemRemoved(position);
			// Rows after the removed one are rebound so the position each stores in its tag is
			// refreshed.
			notifyItemRangeChanged(position, items.size() - position);
			return position;
		}
		return -1;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// ItemInfo rows get this constant and everything else gets -1. onBindViewHolder and
		// onCreateViewHolder test the same value, and onCreateViewHolder returns a null holder for
		// any other type.
		return getItem(position) instanceof ItemInfo ? 268435456 : -1;
	}
	
	/**
	 * 同openItemByUri
	 */
	@Override
	public int selectByUri(int uri)
	{
		final int[] isFound = locateItem((ArrayList)items, uri);
		return openItemAt(isFound[0], isFound[1], true, true, true);
	}
	
	/**
	 * 同openItemByUri
	 */
	@Override
	public int selectByUriWithOptions(int uri, boolean scrollToCenter, boolean notify)
	{
		final int[] isFound = locateItem((ArrayList)items, uri);
		return openItemAt(isFound[0], isFound[1], true, scrollToCenter, notify);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		final int viewType = getItemViewType(position);
		if(viewType == 268435456)
		{
			final ExpandableGroupLayout layout = (ExpandableGroupLayout)holder.itemView;
			layout.bindGroup((ItemInfo)getItem(position), position);
			layout.setTag(position);
			layout.headerView.setVisibility(View.VISIBLE);
			if(openPosition == position)
				layout.setState(true);
			else
				layout.setState(false);
			if(selectedPosition == position && openChildPosition != RecyclerView.NO_POSITION)
			{
				layout.selectChild(openChildPosition);
			}
			else
			{
				layout.clearChildSelection();
			}
			for(int i = 0; i < layout.childItems.size(); i++)
			{
				layout.childItems.get(i).setOnTouchListener(touchListener);
			}
			layout.headerView.setOnTouchListener(touchListener);
		}
	}
	
	@Override
	protected void onClick(View v)
	{
		// Views whose parent is a group row are routed by kind, and a position outside the list is
		// ignored. Views in any other parent go to the base class.
		if(v.getParent() instanceof ExpandableGroupLayout)
		{
			int position = getPosition((View)v.getParent());
			if(position >= 0 && position < items.size())
			{
				if(v instanceof BaseGroup)
				{
					onGroupClicked((BaseGroup)v, position);
				}
				else if(v instanceof BaseItem)
				{
					onItemClicked((BaseItem)v, position);
				}
			}
		}
		else
		{
			super.onClick(v);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;
		if(viewType == 268435456)
		{
			// Each row is sized from touchState's itemWidth and itemHeight.
			ExpandableGroupLayout layout = createChildView(parent.getContext(), (TouchStateExt)touchState);
			layout.setLayoutParams(new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
			holder = new ExViewHolder(layout);
		}
		return holder;
	}
	
	public static class ExViewHolder extends RecyclerView.ViewHolder
	{
		public ExViewHolder(View v)
		{
			super(v);
		}
	}
	
	@Override
	protected void dispatchItemLongPress(View v)
	{
		// Only child views are reported here, through onChildLongPress with their index in the
		// group; a group view inside a row produces no callback.
		if(v.getParent() instanceof ExpandableGroupLayout)
		{
			ExpandableGroupLayout group = (ExpandableGroupLayout)v.getParent();
			int position = getPosition(group);
			ItemInfo info = getItemInfo(position);
			if(info != null && v instanceof BaseItem)
			{
				int index = group.indexOfChild(v);
				if(itemListener != null) ((OnItemStateListener<ItemInfo>)itemListener).onChildLongPress(info, position, index);
			}
		}
		else
		{
			super.dispatchItemLongPress(v);
		}
	}
	
	@Override
	protected boolean dispatchItemLongClick(View v)
	{
		// Views inside a group row never fall through to the base class. Groups and children go to
		// their handlers, and anything else or an out-of-range position returns false.
		if(v.getParent() instanceof ExpandableGroupLayout)
		{
			int position = getPosition((View)v.getParent());
			if(position >= 0 && position < items.size())
			{
				if(v instanceof BaseGroup)
				{
					return onGroupLongPress((BaseGroup)v, position);
				}
				else if(v instanceof BaseItem)
				{
					return onItemLongPress((BaseItem)v, position);
				}
			}
			return false;
		}
		else
		{
			return super.dispatchItemLongClick(v);
		}
	}
	
	@Override
	protected void dispatchItemDown(View v)
	{
		// A touch-down on a child is reported through onChildDown; group views are ignored.
		if(v.getParent() instanceof ExpandableGroupLayout)
		{
			ExpandableGroupLayout group = (ExpandableGroupLayout)v.getParent();
			int position = getPosition(group);
			ItemInfo info = (ItemInfo)getItem(position);
			if(info != null && v instanceof BaseItem)
			{
				int index = group.indexOfChild(v);
				if(itemListener != null) ((OnItemStateListener<ItemInfo>)itemListener).onChildDown(info, position, index);
			}
		}
		else
		{
			super.dispatchItemDown(v);
		}
	}
	
	@Override
	public void endDrag(RecyclerView.ViewHolder holder)
	{
		// Reports a dragged group's final adapter position to dragListener; other holders are not
		// handled.
		if(holder.itemView instanceof ExpandableGroupLayout)
		{
			final int toPosition = holder.getAdapterPosition();
			if(dragListener != null)
			{
				AbsAdapter.ItemInfo item = getItem(toPosition);
				dragListener.onDragEnd((AbsDragAdapter.ItemInfo)item, toPosition);
			}
		}
	}
	
	/**
	 * Group data: m_uris[0] is the group's own uri, and m_uris[1] onward name its children by the
	 * same index openItemAt uses. m_allowOpen gates opening through canOpen.
	 */
	public static abstract class ItemInfo extends AbsDragAdapter.ItemInfo
	{
		public int[] m_uris;
		public boolean m_allowOpen = true;
		
		public ItemInfo()
		{
			// Starts with only the value m_uri holds at construction, so a group has no children
			// until m_uris is replaced.
			m_uris = new int[1];
			m_uris[0] = m_uri;
		}
	}
	
	/**
	 * index is the child's position within the group; onItemOpened gets NO_POSITION when a group
	 * itself was tapped.
	 */
	public static interface OnItemStateListener<T extends ItemInfo> extends AbsAdapter.ItemEventListener<AbsAdapter.ItemInfo>
	{
		void onChildLongPress(T data, int position, int index);
		
		void onChildDown(T data, int position, int index);
		
		void onItemOpened(T data, int position, int index);
	}
	
	/**
	 * Takes the place of onItemLongClick for this adapter's long presses, with index NO_POSITION
	 * for a group.
	 */
	public static interface OnItemClickInterceptor extends AbsAdapter.ItemLongClickInterceptor
	{
		public boolean onItemClick(ItemInfo data, int position, int index);
	}
}
