package cn.garmevio.resource;

import org.json.JSONObject;

/**
 * The colour filters (ResType.FILTER).
 */
public class FilterResManager extends ThemeMaterialCache<FilterRes>
{
	private static FilterResManager instance;

	public static synchronized FilterResManager getInstance()
	{
		if(instance == null) instance = new FilterResManager();
		return instance;
	}

	private FilterResManager()
	{
		super("filter");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_filterIDArr;
	}

	@Override
	protected FilterRes newRes()
	{
		return new FilterRes();
	}

	@Override
	protected void parseFields(FilterRes res, JSONObject json) throws Exception
	{
		res.m_isStickerFilter = json.optBoolean("stickerFilter");
		res.m_isUpDateToCamera = json.optBoolean("updateToCamera");
		res.m_vignette = json.optBoolean("vignette");
		res.m_alpha = json.optInt("alpha", 100);
		org.json.JSONArray arr = json.optJSONArray("datas");
		res.m_datas = new FilterRes.FilterData[arr == null ? 0 : arr.length()];
		for(int i = 0; i < res.m_datas.length; i++)
		{
			JSONObject item = arr.getJSONObject(i);
			FilterRes.FilterData data = new FilterRes.FilterData();
			data.m_res = optUrl(item, "res");
			data.m_params = optIds(item, "params");
			data.m_isSkipFace = item.optBoolean("skipFace");
			res.m_datas[i] = data;
		}
		if(res.m_datas.length > 0) res.m_isSkipFace = res.m_datas[0].m_isSkipFace;
	}
}
