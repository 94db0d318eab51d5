/*
 * A singleton recommend cache that gives its base class a fixed local cache file and a fixed
 * server address. When it gets theme records, it copies each matching theme's name and makeup
 * colour onto the recommend entry with the same id.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class RecommendCache extends BaseRecommendCache
{
	protected final String cachePath = AppConfig.getInstance().configDir + "/makeupcombo_cache.xxxx";
	protected final String serverUrl = "http://material.example/API/beauty_camera/recommend/android.php?type=3&version=美人相机v4.0.0";

	private static RecommendCache instance;

	public static synchronized RecommendCache getInstance()
	{
		if(instance == null)
			instance = new RecommendCache();
		return instance;
	}

	private RecommendCache()
	{

	}

	@Override
	protected String getCachePath(Context context)
	{
		return this.cachePath;
	}

	@Override
	protected String getUrl(Context context)
	{
		return this.serverUrl;
	}

	@Override
	protected void applyThemeNames(ArrayList<RecommendRes> recommends, ArrayList<ThemeRes> themes)
	{
		// If either list is null, recommends is left untouched. Entries with no theme of the same
		// id keep their own name and background colour.
		if(recommends != null && themes != null)
		{
			for(int i = 0, imax = recommends.size(); i < imax; ++i)
			{
				RecommendRes rec = recommends.get(i);
				ThemeRes theme = ListUtils.getResById(themes, rec.m_id);
				if(theme != null)
				{
					rec.m_name = theme.m_name;
					rec.m_bkColor = theme.m_makeupColor;
				}
			}
		}
	}
}
