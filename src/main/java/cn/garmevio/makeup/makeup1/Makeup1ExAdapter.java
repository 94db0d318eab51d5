package cn.garmevio.makeup.makeup1;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import theme.ThemeListConfig;

/**
 * The theme list of the makeup page: a tap on the download, no-makeup or recommend cell, on a
 * theme group or on one of its themes reaches the page's ItemListener under its own name.
 */
public class Makeup1ExAdapter extends AbsAlphaFrExAdapter
{
	public interface ItemListener extends AbsAdapter.ItemEventListener<AbsAdapter.ItemInfo>
	{
		void onSeekStart(MySeekBar seekBar);
		void onSeekStop(MySeekBar seekBar);
		void onProgressChanged(MySeekBar seekBar, int value);
		void onSeekBarShow(MySeekBar seekBar);
		void onSeekBarHide(MySeekBar seekBar);
		void onSubItemLongPress(BaseExAdapter.ItemInfo info, int index, int subIndex);
		void onSubItemDown(BaseExAdapter.ItemInfo info, int index, int subIndex);
		void onSubItemSelected(BaseExAdapter.ItemInfo info, int index, int subIndex);
		void onDownloadMore(AbsAlphaFrExAdapter.ItemInfo info, int index);
		void onRecommendClick(AbsAlphaFrExAdapter.ItemInfo info, int index);
		void onNullClick();
	}

	protected Context context;

	public Makeup1ExAdapter(Context context, ThemeListConfig config)
	{
		super(config);
		this.context = context;
	}

	public void setItemListener(final ItemListener l)
	{
		super.setItemListener(l == null ? null : new BaseExAdapter.OnItemStateListener<BaseExAdapter.ItemInfo>()
		{
			@Override
			public void onItemSelected(AbsAdapter.ItemInfo info, int position)
			{
				if(info instanceof DownloadItemInfo2) l.onDownloadMore((DownloadItemInfo2)info, position);
				else if(info instanceof NullItemInfo) l.onNullClick();
				else if(info instanceof RecommendItemInfo) l.onRecommendClick((RecommendItemInfo)info, position);
				else l.onItemSelected(info, position);
			}

			@Override
			public void onItemLongPress(AbsAdapter.ItemInfo info, int position)
			{
				l.onItemLongPress(info, position);
			}

			@Override
			public void onItemDown(AbsAdapter.ItemInfo info, int position)
			{
				l.onItemDown(info, position);
			}

			@Override
			public void onChildLongPress(BaseExAdapter.ItemInfo info, int position, int index)
			{
				l.onSubItemLongPress(info, position, index);
			}

			@Override
			public void onChildDown(BaseExAdapter.ItemInfo info, int position, int index)
			{
				l.onSubItemDown(info, position, index);
			}

			@Override
			public void onItemOpened(BaseExAdapter.ItemInfo info, int position, int index)
			{
				if(index != RecyclerView.NO_POSITION) l.onSubItemSelected(info, position, index);
			}
		});
	}

	/** Nothing selected, no group open. */
	public void selectNone()
	{
		openChildPosition = RecyclerView.NO_POSITION;
		openPosition = RecyclerView.NO_POSITION;
		clearSelection();
		notifyDataSetChanged();
	}

	public boolean isExpanded()
	{
		return openPosition != RecyclerView.NO_POSITION;
	}

	/** Closes the open group. */
	public void collapse()
	{
		setOpenPosition(RecyclerView.NO_POSITION);
	}
}
