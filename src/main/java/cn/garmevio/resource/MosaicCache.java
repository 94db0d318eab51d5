/*
 * Singleton recommend cache for another resource type, with its own cache file and request URL. It
 * renames presets from the theme entries that share their id.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class MosaicCache extends BaseRecommendCache {
	private static MosaicCache instance;

	/**
	 * The class lock keeps lazy creation to a single instance across threads.
	 */
	public static synchronized MosaicCache getInstance() {
		if(instance == null) {
			instance = new MosaicCache();
		}
		return instance;
	}

	/**
	 * Evaluated once, when the singleton is constructed, so it uses the config directory AppConfig
	 * reports at that moment.
	 */
	protected final String cachePath = AppConfig.getInstance().configDir + "/mosaic_cache.xxxx";
	protected final String url = "http://material.example/API/recommend/android.php?type=5&version=\u7f8e\u4eba\u76f8\u673av4.0.0";

	private MosaicCache() {}

	@Override protected String getCachePath(Context context) {
		return cachePath;
	}

	@Override protected String getUrl(Context context) {
		return "http://material.example/API/recommend/android.php?type=5&version=\u7f8e\u4eba\u76f8\u673av4.0.0";
	}

	/**
	 * Null lists return at once. Presets with no theme of equal id are left untouched.
	 */
	@Override protected void applyThemeNames(ArrayList<RecommendRes> presets, ArrayList<ThemeRes> themes) {
		if(presets == null || themes == null)
			return;

		int len = presets.size();
		for(int i = 0; i < len; i++) {
			RecommendRes recRes = presets.get(i);
			BaseRes theRes = ListUtils.getResById(themes, recRes.m_id);
			if(theRes != null)
				recRes.m_name = theRes.m_name;
		}
	}

}
