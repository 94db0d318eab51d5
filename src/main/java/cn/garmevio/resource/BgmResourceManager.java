package cn.garmevio.resource;

import org.json.JSONObject;

/**
 * The fingertip-magic brushes (ResType.BRUSH).
 */
public class BgmResourceManager extends ThemeMaterialCache<BrushRes>
{
	private static BgmResourceManager instance;

	public static synchronized BgmResourceManager getInstance()
	{
		if(instance == null) instance = new BgmResourceManager();
		return instance;
	}

	private BgmResourceManager()
	{
		super("brush");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_brushIDArr;
	}

	@Override
	protected BrushRes newRes()
	{
		return new BrushRes();
	}

	@Override
	protected void parseFields(BrushRes res, JSONObject json) throws Exception
	{
		org.json.JSONArray arr = json.optJSONArray("res");
		res.m_res = new Object[arr == null ? 0 : arr.length()];
		for(int i = 0; i < res.m_res.length; i++)
		{
			res.m_res[i] = ResourceUrlHelper.normalizeUrl(arr.getString(i));
		}
	}
}
