package cn.garmevio.widget.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableGroupLayout;

import app.view.state.TouchStateExt;
import download.ui.StackedPreviewView;

/**
 * Material list of groups that open to show their materials (frame themes, makeup): a "download
 * more" entry (DownloadItemInfo, uri -14), an optional recommend entry (RecommendItemInfo, uri
 * -15) and one RecommendExGroupAdapter row a group, m_uris[0] being the group and the rest its
 * materials.
 */
public class RecommendExAdapter extends BaseExAdapter
{
	static final int TYPE_DOWNLOAD = 0x10000001;
	static final int TYPE_RECOMMEND = 0x10000002;

	public RecommendExAdapter(TouchStateExt config)
	{
		super(config);
	}

	@Override
	protected ExpandableGroupLayout createChildView(Context context, TouchStateExt config)
	{
		return new RecommendExGroupAdapter(context, config);
	}

	@Override
	public int getItemViewType(int position)
	{
		Object info = getItem(position);
		if(info instanceof DownloadItemInfo) return TYPE_DOWNLOAD;
		if(info instanceof RecommendItemInfo) return TYPE_RECOMMEND;
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		BaseItem view;
		if(viewType == TYPE_DOWNLOAD)
		{
			view = new RecommendDownloadItem(parent.getContext(), new StackedPreviewView(parent.getContext(), touchState, null, 0));
		}
		else if(viewType == TYPE_RECOMMEND)
		{
			view = new RecommendSimpleItem(parent.getContext());
		}
		else
		{
			return super.onCreateViewHolder(parent, viewType);
		}
		view.setLayoutParams(new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
		return new ExViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		if(holder.itemView instanceof BaseItem)
		{
			// The entries are single cells: a click selects them and reaches the item listener.
			BaseItem item = (BaseItem)holder.itemView;
			item.bindData(getItem(position), position);
			item.setTag(position);
			item.setOnTouchListener(touchListener);
			item.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The list is about to grow by count groups, which come in at the front, after the entries at
	 * its head (new materials go first): the selected and the open group stay so.
	 */
	public void addPlaceholders(int count)
	{
		if(count <= 0) return;
		if(selectedPosition >= 0 && isGroup(selectedPosition)) selectedPosition += count;
		if(openPosition >= 0 && isGroup(openPosition)) openPosition += count;
	}

	private boolean isGroup(int position)
	{
		Object info = getItem(position);
		return !(info instanceof DownloadItemInfo) && !(info instanceof RecommendItemInfo);
	}

	public static class ItemInfo extends BaseExAdapter.ItemInfo
	{
		public enum Style
		{
			NORMAL, NEED_DOWNLOAD, NEW, LOADING
		}

		public Object[] m_logos;
		public String[] m_names;
		public Style m_style = Style.NORMAL;
		public Object m_ex;

		/** uris[0], logos[0] and names[0] are the group's own; the rest its materials'. */
		public void setData(int[] uris, Object[] logos, String[] names, Object ex)
		{
			m_uris = uris;
			m_logos = logos;
			m_names = names;
			m_ex = ex;
		}

		void setUri(int uri)
		{
			m_uri = uri;
			m_uris = new int[]{uri};
		}
	}

	/** The "download more" entry: the number of new materials and the recommend logos. */
	public static class DownloadItemInfo extends ItemInfo
	{
		public int m_num;

		public DownloadItemInfo()
		{
			setUri(-14);
		}

		public void setNum(int num)
		{
			m_num = num;
		}

		public void setLogos(Object[] logos)
		{
			m_logos = logos;
		}

		public void setNames(String[] names)
		{
			m_names = names;
		}
	}

	/** The entry that opens the recommended materials (m_ex holds them). */
	public static class RecommendItemInfo extends ItemInfo
	{
		public RecommendItemInfo()
		{
			setUri(-15);
		}

		public void setLogo(Object[] logos, String[] names)
		{
			m_logos = logos;
			m_names = names;
		}
	}
}
