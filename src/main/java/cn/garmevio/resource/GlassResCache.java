package cn.garmevio.resource;

import org.json.JSONObject;

import android.content.Context;

import java.util.ArrayList;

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

	public ArrayList<GlassRes> getResArrByIds(int[] ids)
	{
		return getResArr(ids);
	}

	public int getCount(Context context)
	{
		return getResList().size();
	}

	public ArrayList<GlassRes> getGlassList()
	{
		return getResList();
	}

	public ArrayList<GlassRes> getGlassResList()
	{
		return getResList();
	}

	/** The ids in the order the glass page shows them; the user can move them. */
	public ArrayList<Integer> getOrderList()
	{
		return getOrder();
	}

	public void saveOrderList()
	{
		saveOrder(null, getOrderVersion(), getCachePath(null) + ".order");
	}

	@Override
	protected void fillOrder(ArrayList<Integer> dst)
	{
		parseOrder(null, getCachePath(null) + ".order");
	}
}
