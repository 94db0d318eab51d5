package cn.garmevio.resource;

import org.json.JSONObject;

import java.util.ArrayList;

public class BaseResourceManager
{
	private static BaseResourceManager instance;

	public static synchronized BaseResourceManager getInstance()
	{
		if(instance == null) instance = new BaseResourceManager();
		return instance;
	}

	/**
	 * The pop-up banners, a material list like the others ("banner"): {id, name, thumb, pos,
	 * begin, end (ms; 0 is open), cmd}.
	 */
	private static class BannerList extends ThemeMaterialCache<BannerRes>
	{
		BannerList()
		{
			super("banner");
		}

		@Override
		protected int[] getThemeIds(ThemeRes theme)
		{
			return null;
		}

		@Override
		protected BannerRes newRes()
		{
			return new BannerRes();
		}

		@Override
		protected void parseFields(BannerRes res, JSONObject json) throws Exception
		{
			res.m_pos = json.getString("pos");
			res.m_beginTime = json.optLong("begin");
			res.m_endTime = json.optLong("end");
			res.m_cmdStr = json.optString("cmd", null);
		}
	}

	/** The banner list; loaded like the other material lists (loadWithExpiry). */
	public final ThemeMaterialCache<BannerRes> banners = new BannerList();

	/** The banners listed for the position key that are showing now, in list order. */
	public ArrayList<BannerRes> getBanners(String key)
	{
		ArrayList<BannerRes> out = new ArrayList<>();
		long now = System.currentTimeMillis();
		for(BannerRes res : banners.getResList())
		{
			if(res.m_pos.equals(key) && res.m_beginTime <= now && (res.m_endTime == 0 || now < res.m_endTime))
			{
				out.add(res);
			}
		}
		return out;
	}
}
