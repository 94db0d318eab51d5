package cn.garmevio.makeup.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;

import app.makeup.store.DownloadItemView;
import app.makeup.store.NullItemView;
import app.makeup.store.RecommendGroupView;
import app.view.state.TouchStateExt;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.widget.recycle.RecommendExAdapter;

/**
 * The makeup theme list: groups of themes (ItemInfo, m_ex the MakeupGroupRes) after three single
 * cells, the download-more entry (DownloadItemInfo2), the no-makeup entry (NullItemInfo) and the
 * recommended themes (RecommendItemInfo), drawn by the theme store's cells.
 */
public abstract class AbsAlphaFrExAdapter extends RecommendExAdapter
{
	static final int TYPE_DOWNLOAD2 = 0x10000011;
	static final int TYPE_NULL = 0x10000012;
	static final int TYPE_RECOMMEND2 = 0x10000013;

	public AbsAlphaFrExAdapter(TouchStateExt config)
	{
		super(config);
	}

	@Override
	public int getItemViewType(int position)
	{
		Object info = getItem(position);
		if(info instanceof DownloadItemInfo2) return TYPE_DOWNLOAD2;
		if(info instanceof NullItemInfo) return TYPE_NULL;
		if(info instanceof RecommendItemInfo) return TYPE_RECOMMEND2;
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		BaseItem view;
		if(viewType == TYPE_DOWNLOAD2) view = new DownloadItemView(parent.getContext(), touchState);
		else if(viewType == TYPE_NULL) view = new NullItemView(parent.getContext(), touchState);
		else if(viewType == TYPE_RECOMMEND2) view = new RecommendGroupView(parent.getContext(), touchState);
		else return super.onCreateViewHolder(parent, viewType);
		view.setLayoutParams(new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
		return new ExViewHolder(view);
	}

	public static class ItemInfo extends RecommendExAdapter.ItemInfo
	{
		public int m_maskColor = 0x66e75988;
		/** Locked until its unlock is done (the share unlock of the theme). */
		public boolean m_isLock2;
	}

	public static class DownloadItemInfo2 extends ItemInfo
	{
		public int m_num;

		public DownloadItemInfo2()
		{
			m_uri = -14;
			m_uris = new int[]{m_uri};
		}

		/** logos[0] stays the entry's own; the recommended logos follow it. */
		public void setData(Object[] logos, String[] names, int num)
		{
			m_logos = logos;
			m_names = names;
		}

		public void setNum(int num)
		{
			m_num = num;
		}
	}

	public static class NullItemInfo extends ItemInfo
	{
		public NullItemInfo()
		{
			m_uri = -13;
			m_uris = new int[]{m_uri};
			m_logos = new Object[]{R.drawable.photofactory_makeup_item_null_out};
		}
	}

	public static class RecommendItemInfo extends ItemInfo
	{
		public int m_bkColor;

		public RecommendItemInfo()
		{
			m_uri = -15;
			m_uris = new int[]{m_uri};
		}

		public void setData(int[] uris, Object[] logos, String[] names, int bkColor)
		{
			m_logos = logos;
			m_names = names;
			m_bkColor = bkColor;
		}
	}
}
