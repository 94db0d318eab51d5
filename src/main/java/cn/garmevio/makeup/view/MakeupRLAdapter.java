package cn.garmevio.makeup.view;

import android.content.Context;

import app.view.state.TouchState;
import cn.garmevio.makeup.base.AbsAlphaFrAdapter;
import cn.garmevio.makeup.base.AlphaFrItemView;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;

/**
 * A list of one makeup part's materials (lip colours, blushes, brows ...), each cell with its
 * alpha bar: ItemInfo is a material (m_ex its MakeupRes), NullItemInfo the "none" cell.
 */
public class MakeupRLAdapter extends AbsAlphaFrAdapter
{
	public MakeupRLAdapter(TouchState config)
	{
		super(config);
	}

	@Override
	protected AlphaFrItemView createItemView(Context context)
	{
		return new AlphaFrItemView(context)
		{
			@Override
			public void setItemInfo(AbsAdapter.ItemInfo info)
			{
				ItemInfo item = (ItemInfo)info;
				slider.setData(item.m_logo, item.m_name, item.m_maskColor);
			}
		};
	}

	public static class ItemInfo extends AbsDragAdapter.ItemInfo
	{
		public Object m_logo;
		public String m_name;
		public int m_maskColor = 0x66e75988;
		public Object m_ex;

		public ItemInfo(int uri, Object logo, String name)
		{
			m_uri = uri;
			m_logo = logo;
			m_name = name;
		}
	}

	public static class NullItemInfo extends ItemInfo
	{
		public NullItemInfo(int logo, int maskColor)
		{
			super(URI_NONE, logo, null);
			m_maskColor = maskColor;
		}
	}
}
