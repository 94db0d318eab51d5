package cn.garmevio.widget.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;

import app.view.state.TouchState;
import download.ui.DownloadBadgeView;

/**
 * Material list of the editing pages (frames, mosaics, pendants): a "download more" entry
 * (DownloadItemInfo, uri -14), an optional recommend entry (RecommendItemInfo, uri -15) and one
 * RecommendItem a material. Cells are config.itemWidth by config.itemHeight.
 */
public class RecommendAdapter extends BaseAdapter
{
	static final int TYPE_ITEM = 0x10000000;
	static final int TYPE_DOWNLOAD = 0x10000001;
	static final int TYPE_RECOMMEND = 0x10000002;

	public RecommendAdapter(TouchState config)
	{
		super(config);
	}

	@Override
	protected BaseItem createItemView(Context context)
	{
		return new RecommendItem(context);
	}

	@Override
	public int getItemViewType(int position)
	{
		Object info = getItem(position);
		if(info instanceof DownloadItemInfo) return TYPE_DOWNLOAD;
		if(info instanceof RecommendItemInfo) return TYPE_RECOMMEND;
		return TYPE_ITEM;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		if(viewType == TYPE_ITEM) return super.onCreateViewHolder(parent, viewType);
		BaseItem view;
		if(viewType == TYPE_DOWNLOAD)
		{
			view = new RecommendDownloadItem(parent.getContext(), new DownloadBadgeView(parent.getContext(), touchState, null, 0));
		}
		else
		{
			view = new RecommendSimpleItem(parent.getContext());
		}
		view.setLayoutParams(new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		if(getItemViewType(position) == TYPE_ITEM)
		{
			super.onBindViewHolder(holder, position);
			return;
		}
		// The entries are bound like the items (BaseAdapter), so clicks reach the item listener.
		BaseItem item = (BaseItem)holder.itemView;
		item.bindData(items.get(position), position);
		item.setTag(position);
		item.setOnTouchListener(touchListener);
		item.setVisibility(View.VISIBLE);
	}

	/** Sets the badge style of the item with this uri and redraws it. */
	public void setItemStyle(int uri, ItemInfo.Style style)
	{
		int position = findPositionByUri(uri);
		if(position >= 0 && items.get(position) instanceof ItemInfo)
		{
			((ItemInfo)items.get(position)).m_style = style;
			notifyItemChanged(position);
		}
	}

	/** Drops the lock of the item with this uri and redraws it. */
	public void unlockItem(int uri)
	{
		int position = findPositionByUri(uri);
		if(position >= 0 && items.get(position) instanceof ItemInfo)
		{
			((ItemInfo)items.get(position)).m_isLock = false;
			notifyItemChanged(position);
		}
	}

	/**
	 * The list is about to grow by count materials, which come in at the front, after the
	 * entries at its head (new materials go first): a selected material keeps its selection.
	 */
	public void addNewCount(int count)
	{
		if(count > 0 && selectedPosition >= 0 && !(getItem(selectedPosition) instanceof DownloadItemInfo) && !(getItem(selectedPosition) instanceof RecommendItemInfo))
		{
			selectedPosition += count;
		}
	}

	public static class ItemInfo extends cn.garmevio.recycleview.AbsDragAdapter.ItemInfo
	{
		public enum Style
		{
			NORMAL, NEED_DOWNLOAD, NEW, LOADING
		}

		public Object m_logo;
		public String m_name;
		public Style m_style = Style.NORMAL;
		public boolean m_isLock;
		public Object m_ex;
	}

	/** The "download more" entry: the number of new materials and the recommend logos. */
	public static class DownloadItemInfo extends ItemInfo
	{
		public int m_num;
		public Object[] m_logos;

		public DownloadItemInfo()
		{
			m_uri = -14;
		}

		public void setNum(int num)
		{
			m_num = num;
		}

		public void setLogos(Object[] logos)
		{
			m_logos = logos;
		}
	}

	/** The entry that opens the recommended materials (m_ex holds them). */
	public static class RecommendItemInfo extends ItemInfo
	{
		public RecommendItemInfo()
		{
			m_uri = -15;
		}

		public void setLogo(Object logo, String name)
		{
			m_logo = logo;
			m_name = name;
		}
	}
}
