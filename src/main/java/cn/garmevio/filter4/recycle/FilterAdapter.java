package cn.garmevio.filter4.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableGroupLayout;

import app.filter.LayoutConfig;
import app.filter.NoneFilterItem;
import app.view.state.TouchStateExt;
import download.ui.StackedPreviewView;

/**
 * The filter list (FilterListBuilder's rows): the blur/dark-corner head (uri -13), "download more"
 * (-14), the original photo (-12, filter id 0), the recommend entry (-15) and one FilterListView
 * row a filter group, m_uris[0] being the group and the rest its filters.
 */
public class FilterAdapter extends BaseExAdapter
{
	static final int TYPE_HEAD = 0x10000001;
	static final int TYPE_DOWNLOAD = 0x10000002;
	static final int TYPE_ORIGINAL = 0x10000003;
	static final int TYPE_RECOMMEND = 0x10000004;

	/** Told when the head's blur or dark-corner switch is tapped. */
	public interface HeadListener
	{
		void onHeadChanged(HeadItemInfo info);
	}

	protected HeadListener headListener;

	public FilterAdapter(LayoutConfig config)
	{
		super(config);
	}

	public void setHeadListener(HeadListener listener)
	{
		headListener = listener;
	}

	@Override
	protected ExpandableGroupLayout createChildView(Context context, TouchStateExt config)
	{
		return new FilterListView(context, config);
	}

	@Override
	public int getItemViewType(int position)
	{
		Object info = getItem(position);
		if(info instanceof HeadItemInfo) return TYPE_HEAD;
		if(info instanceof DownloadItemInfo) return TYPE_DOWNLOAD;
		if(info instanceof OriginalItemInfo) return TYPE_ORIGINAL;
		if(info instanceof RecommendItemInfo) return TYPE_RECOMMEND;
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		BaseItem view;
		Context context = parent.getContext();
		if(viewType == TYPE_HEAD) view = new HeadItemView(context);
		else if(viewType == TYPE_DOWNLOAD) view = new DownloadItemView(context, new StackedPreviewView(context, touchState, null, 0));
		else if(viewType == TYPE_ORIGINAL) view = new NoneFilterItem(context);
		else if(viewType == TYPE_RECOMMEND) view = new RecommendItemView(context);
		else return super.onCreateViewHolder(parent, viewType);
		view.setLayoutParams(new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
		return new ExViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		if(holder.itemView instanceof BaseItem)
		{
			// The fixed entries are single cells: a click selects them and reaches the item listener.
			BaseItem item = (BaseItem)holder.itemView;
			item.bindData(getItem(position), position);
			item.setTag(position);
			if(selectedPosition == position) item.onSelected();
			else item.onUnselected();
			item.setOnTouchListener(touchListener);
			item.setVisibility(View.VISIBLE);
			if(item instanceof HeadItemView) bindHead((HeadItemView)item, (HeadItemInfo)getItem(position));
		}
	}

	/** Each switch flips its flag, redraws the head and tells the listener. */
	protected void bindHead(final HeadItemView view, final HeadItemInfo info)
	{
		view.blurButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				info.isSelectBlur = !info.isSelectBlur;
				view.onPress();
				if(headListener != null) headListener.onHeadChanged(info);
			}
		});
		view.darkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				info.isSelectDark = !info.isSelectDark;
				view.onPress();
				if(headListener != null) headListener.onHeadChanged(info);
			}
		});
	}

	public static class ItemInfo extends BaseExAdapter.ItemInfo
	{
		public enum Style
		{
			NORMAL, NEED_DOWNLOAD, NEW
		}

		public Object[] m_logos;
		public String[] m_names;
		public int m_bkColor;
		public Style m_style = Style.NORMAL;
		public Object m_ex;
		/** A divider closes the open row; the builder clears it on the last group. */
		public boolean isDrawLine = true;

		/** uris[0], logos[0] and names[0] are the group's own; the rest its filters'. */
		public void setData(int[] uris, Object[] logos, String[] names, Object ex, int bkColor)
		{
			m_uris = uris;
			m_logos = logos;
			m_names = names;
			m_ex = ex;
			m_bkColor = bkColor;
		}

		void setUri(int uri)
		{
			m_uri = uri;
			m_uris = new int[]{uri};
		}
	}

	/** The blur and dark-corner switches. */
	public static class HeadItemInfo extends ItemInfo
	{
		public boolean isSelectBlur;
		public boolean isSelectDark;

		public HeadItemInfo()
		{
			setUri(-13);
			m_allowOpen = false;
		}
	}

	/** The "download more" entry with the number of filters to download. */
	public static class DownloadItemInfo extends ItemInfo
	{
		public int m_num;

		public DownloadItemInfo()
		{
			setUri(-14);
			m_allowOpen = false;
		}

		public void setNum(int num)
		{
			m_num = num;
		}
	}

	/** The photo without a filter; m_ex is the filter of id 0. */
	public static class OriginalItemInfo extends ItemInfo
	{
		public OriginalItemInfo()
		{
			setUri(-12);
			m_allowOpen = false;
		}
	}

	/** The entry that opens the recommended filters (m_ex holds them). */
	public static class RecommendItemInfo extends ItemInfo
	{
		public RecommendItemInfo()
		{
			setUri(-15);
			m_allowOpen = false;
		}

		public void setLogo(Object[] logos, String[] names, int bkColor)
		{
			m_logos = logos;
			m_names = names;
			m_bkColor = bkColor;
		}
	}

	/** The "download more" cell: the recommended logos stacked, with the count. */
	static class DownloadItemView extends BaseItem<AbsAdapter.ItemInfo>
	{
		private final StackedPreviewView card;

		DownloadItemView(Context context, StackedPreviewView card)
		{
			super(context);
			this.card = card;
			addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		@Override
		public void bindData(AbsAdapter.ItemInfo data, int position)
		{
			if(data instanceof DownloadItemInfo)
			{
				card.setData(((DownloadItemInfo)data).m_logos, ((DownloadItemInfo)data).m_num, 0);
			}
		}

		@Override
		public void onPress()
		{
		}

		@Override
		public void onSelected()
		{
		}

		@Override
		public void onUnselected()
		{
		}
	}
}
