package app.makeup.store;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

/**
 * A theme cell of the theme store's open group: the theme's logo, with a frame while selected.
 */
public class StickerPagerAdapter extends BaseItem
{
	protected SizeConfig config;
	protected ImageView logoView;

	public StickerPagerAdapter(Context context, SizeConfig config)
	{
		super(context);
		this.config = config;
		logoView = new ImageView(context);
		logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(logoView, new LayoutParams(LayoutParams.MATCH_PARENT, config.subItemWidth > 0 ? config.subItemWidth : LayoutParams.MATCH_PARENT));
	}

	@Override
	public void bindData(AbsAdapter.ItemInfo info, int position)
	{
		AbsAlphaFrExAdapter.ItemInfo item = (AbsAlphaFrExAdapter.ItemInfo)info;
		if(item.m_logos != null && item.m_logos.length > 0) Glide.with(getContext()).load(item.m_logos[0]).into(logoView);
	}

	@Override
	public void onPress()
	{
	}

	@Override
	public void onSelected()
	{
		setBackgroundColor(0xffe75988);
	}

	@Override
	public void onUnselected()
	{
		setBackgroundColor(Color.TRANSPARENT);
	}
}
