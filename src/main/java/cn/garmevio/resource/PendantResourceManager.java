package cn.garmevio.resource;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The material themes: each names the materials of every kind it holds.
 */
public class PendantResourceManager extends ThemeMaterialCache<ThemeRes>
{
	private static PendantResourceManager instance;

	public static synchronized PendantResourceManager getInstance()
	{
		if(instance == null) instance = new PendantResourceManager();
		return instance;
	}

	private PendantResourceManager()
	{
		super("theme");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return new int[]{theme.m_id};
	}

	@Override
	protected ThemeRes newRes()
	{
		return new ThemeRes();
	}

	@Override
	protected void parseFields(ThemeRes res, JSONObject json) throws Exception
	{
		res.m_detail = json.optString("detail", null);
		res.m_pic = optUrl(json, "pic");
		res.m_isHide = json.optBoolean("hide");
		res.m_makeupColor = (int)json.optLong("makeupColor");
		res.m_filter_mask_color = (int)json.optLong("filterMaskColor");
		res.m_filterName = json.optString("filterName", null);
		res.m_filter_theme_name = optStrings(json, "filterThemeName");
		res.m_filter_theme_icon_url = optStrings(json, "filterThemeIcon");
		for(int i = 0; res.m_filter_theme_icon_url != null && i < res.m_filter_theme_icon_url.length; i++)
		{
			res.m_filter_theme_icon_url[i] = ResourceUrlHelper.normalizeUrl(res.m_filter_theme_icon_url[i]);
		}
		res.m_frameIDArr = optIds(json, "frame");
		res.m_sFrameIDArr = optIds(json, "sframe");
		res.m_decorateIDArr = optIds(json, "decorate");
		res.m_makeupIDArr = optIds(json, "makeup");
		res.m_glassIDArr = optIds(json, "glass");
		res.m_mosaicIDArr = optIds(json, "mosaic");
		res.m_brushIDArr = optIds(json, "brush");
		res.m_filterIDArr = optIds(json, "filter");
	}

	public ArrayList<ThemeRes> getThemeList()
	{
		return getResList();
	}

	public ThemeRes getThemeRes(int id)
	{
		return getRes(id);
	}

	public ArrayList<ThemeRes> getPendantList(android.content.Context context, app.cache.CacheRequest request)
	{
		return getResList();
	}
}
