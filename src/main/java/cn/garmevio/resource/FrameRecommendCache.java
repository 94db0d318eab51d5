/*
 * Supplies the frame-recommendation cache file path and fetch URL to the base recommend cache
 * through a lazily created singleton. It also copies display names from theme entries onto the
 * recommendations that share their id.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class FrameRecommendCache extends BaseRecommendCache
{
	private static FrameRecommendCache instance;
	protected final String framePath = AppConfig.getInstance().configDir + "/frame_cache.xxxx";
	protected final String recommendUrl = "http://material.example/API/beauty_camera/recommend/android.php?type=2&version=美人相机v4.0.0";

	private FrameRecommendCache() {
	}

	public static synchronized FrameRecommendCache getInstance() {
		if (instance == null) {
			instance = new FrameRecommendCache();
		}
		return instance;
	}

	@Override
	protected String getCachePath(Context context) {
		return framePath;
	}

	@Override
	protected String getUrl(Context context) {
		return recommendUrl;
	}

	@Override
	protected void applyThemeNames(ArrayList<RecommendRes> recommends, ArrayList<ThemeRes> themes)
	{
		// If either list is null, nothing changes; a recommendation with no theme of the same id
		// keeps its own name.
		if(recommends != null && themes != null)
		{
			int size = recommends.size();
			for(int i = 0; i < size; i++)
			{
				RecommendRes recommend = recommends.get(i);
				ThemeRes t = ListUtils.getResById(themes, recommend.m_id);
				if(t != null)
				{
					recommend.m_name = t.m_name;
				}
			}
		}
	}
}
