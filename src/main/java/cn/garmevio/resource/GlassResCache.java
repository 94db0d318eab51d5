package cn.garmevio.resource;

import org.json.JSONObject;

/**
 * The frosted-glass pendants (ResType.GLASS).
 */
public class GlassResCache extends ThemeMaterialCache<GlassRes>
{
	private static GlassResCache instance;

	public static synchronized GlassResCache getInstance()
	{
		if(instance == null) instance = new GlassResCache();
		return instance;
	}

	private GlassResCache()
	{
		super("glass");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_glassIDArr;
	}

	@Override
	protected GlassRes newRes()
	{
		return new GlassRes();
	}

	@Override
	protected void parseFields(GlassRes res, JSONObject json) throws Exception
	{
		res.m_icon = optUrl(json, "icon");
		res.m_color = (int)json.optLong("color");
		res.m_glassType = json.optInt("glassType");
	}
}
