package cn.garmevio.resource;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The decorations (ResType.DECORATE).
 */
public class DecorateResCache extends ThemeMaterialCache<DecorateRes>
{
	private static DecorateResCache instance;

	public static synchronized DecorateResCache getInstance()
	{
		if(instance == null) instance = new DecorateResCache();
		return instance;
	}

	private DecorateResCache()
	{
		super("decorate");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_decorateIDArr;
	}

	@Override
	protected DecorateRes newRes()
	{
		return new DecorateRes();
	}

	@Override
	protected void parseFields(DecorateRes res, JSONObject json) throws Exception
	{
		res.m_res = optUrl(json, "res");
	}

	public ArrayList<DecorateRes> getDecorates(int[] ids, boolean disable)
	{
		return getResArr(ids, disable);
	}

	public ArrayList<DecorateRes> getResByIds(int[] ids, boolean disable)
	{
		return getResArr(ids, disable);
	}
}
