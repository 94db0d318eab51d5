/*
 * Supplies the cache file path and fetch address for one recommendation list through a lazily
 * created singleton, and copies display names from matching themes onto recommendations.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class GlassRecommendCache extends BaseRecommendCache
{
	private static GlassRecommendCache instance;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized GlassRecommendCache getInstance()
	{
		if(instance == null)
		{
			instance = new GlassRecommendCache();
		}
		return instance;
	}

	/**
	 * Built once when the instance is constructed, from the configured directory.
	 */
	protected final String cachePath = AppConfig.getInstance().configDir + "/glass_cache.xxxx";
	protected final String recommendUrl = "http://beauty-material.example/API/beauty_camera/recommend/android.php?type=4&version=美人相机v4.0.0";

	private GlassRecommendCache()
	{
	}

	@Override
	protected String getCachePath(Context context)
	{
		return cachePath;
	}

	@Override
	protected String getUrl(Context context)
	{
		return recommendUrl;
	}

	@Override
	protected void applyThemeNames(ArrayList<RecommendRes> recommendList, ArrayList<ThemeRes> themeList)
	{
		if(recommendList != null && themeList != null)
		{
			ThemeRes theme;
			RecommendRes recommend;
			for(int i = 0, size = recommendList.size(); i < size; i++)
			{
				recommend = recommendList.get(i);
				// A recommendation with no theme of the same id keeps its current name; a null
				// list on either side changes nothing.
				theme = ListUtils.getResById(themeList, recommend.m_id);
				if(theme != null)
				{
					recommend.m_name = theme.m_name;
				}
			}
		}
	}
}
