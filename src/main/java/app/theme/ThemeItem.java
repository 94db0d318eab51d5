/*
 * Holds one theme's data, its filter list, selection flags and a per-item scroll offset. scrollBy
 * subtracts its argument from scrollX and clamps the result to ±ScrollConfig.MAX_SCROLL. scrollY
 * is only ever set directly.
 */
package app.theme;

import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.ThemeRes;

import java.util.ArrayList;
import java.util.List;

import wellaro.ScrollConfig;

/**
 * 主题数据
 */
public class ThemeItem
{
	public ThemeRes theme;
	public boolean enabled = false;
	public int minLevel = -16;
	public int maxLevel = 201;
	public List<FilterRes> filters = new ArrayList<FilterRes>();
	public int index = 0;
	//选中状态
	public boolean checked = false;

	public String name;//主题名
	public String description;//主题描述
	public String thumbnailUrl;//主题缩略图

	//滚动偏移
	private float scrollX = 0.0f;
	private float scrollY = 0.0f;

	public void scrollBy(float offsetPercent)
	{
		// Because the offset is subtracted, a positive offset moves scrollX negative. If
		// MAX_SCROLL were 1, scrollX 0.8 with offset -0.5 would give 1.3, which is then clamped to
		// 1.
		scrollX -= offsetPercent;
		if(scrollX > ScrollConfig.MAX_SCROLL)
		{
			scrollX = ScrollConfig.MAX_SCROLL;
		}else if(scrollX < -ScrollConfig.MAX_SCROLL)
		{
			scrollX = -ScrollConfig.MAX_SCROLL;
		}
	}

	public float getScrollX()
	{
		return scrollX;
	}

	public float getScrollY()
	{
		return scrollY;
	}

	public void resetScrollX()
	{
		scrollX = 0f;
	}

	public void setScrollY(float scrollY)
	{
		this.scrollY = scrollY;
	}
}
