package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

import app.cache.CacheRequest;

/**
 * The pop-up banners the material server lists: where each shows (m_pos), from when to when, and
 * the command its click runs.
 */
public class BaseResourceManager extends ThemeMaterialCache<BannerRes>
{
	private static BaseResourceManager instance;

	public static synchronized BaseResourceManager getInstance()
	{
		if(instance == null) instance = new BaseResourceManager();
		return instance;
	}

	private BaseResourceManager()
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
		res.m_pos = json.optString("pos", null);
		res.m_beginTime = json.optLong("begin");
		res.m_endTime = json.optLong("end");
		res.m_cmdStr = json.optString("cmd", null);
	}

	/** At the app's start: the banner list starts loading in the background. */
	public void init(Context context, CacheRequest request)
	{
		refreshAsync(context, request, false, null);
	}

	/** The banners of the position that show now (an end of 0 is open). */
	public ArrayList<BannerRes> getBanners(String pos)
	{
		ArrayList<BannerRes> banners = new ArrayList<>();
		long now = System.currentTimeMillis();
		for(BannerRes res : getResList())
		{
			if(pos != null && pos.equals(res.m_pos) && now >= res.m_beginTime && (res.m_endTime == 0 || now < res.m_endTime))
			{
				banners.add(res);
			}
		}
		return banners;
	}
}
