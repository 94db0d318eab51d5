package cn.garmevio.widget.recycle;

import android.content.Context;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import download.ui.StackedCardView;

/**
 * The "download more" cell of the recommend lists: a stacked card of the recommended logos with
 * the number of new materials.
 */
class RecommendDownloadItem extends BaseItem
{
	private final StackedCardView card;

	RecommendDownloadItem(Context context, StackedCardView card)
	{
		super(context);
		this.card = card;
		addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void bindData(AbsAdapter.ItemInfo data, int position)
	{
		if(data instanceof RecommendAdapter.DownloadItemInfo)
		{
			RecommendAdapter.DownloadItemInfo info = (RecommendAdapter.DownloadItemInfo)data;
			card.setData(info.m_logos, info.m_num, 0);
		}
		else if(data instanceof RecommendExAdapter.DownloadItemInfo)
		{
			RecommendExAdapter.DownloadItemInfo info = (RecommendExAdapter.DownloadItemInfo)data;
			card.setData(info.m_logos, info.m_num, 0);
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
