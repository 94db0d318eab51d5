/*
 * Supplies one shared recommendation cache with a fixed request URL and a fixed storage path,
 * built from ResourceCache2's config directory when the instance is created; both getters ignore
 * the Context. applyThemeNames copies each matching ThemeRes name onto the RecommendRes with the
 * same id.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class RecommendResManager extends BaseRecommendCache {
    protected final String cachePath = ResourceCache2.getInstance().configDir + "/frame2_cache.xxxx";
    protected final String url = "http://material.example/API/beauty_camera/recommend/android.php?type=7&version=美人相机v4.0.0";

    private static RecommendResManager instance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized RecommendResManager getInstance() {
        if (instance == null) {
            instance = new RecommendResManager();
        }
        return instance;
    }

    private RecommendResManager() {
    }

    @Override
    protected String getCachePath(Context context) {
        return cachePath;
    }

    @Override
    protected String getUrl(Context context) {
        return url;
    }

    @Override
    protected void applyThemeNames(ArrayList<RecommendRes> recommendList, ArrayList<ThemeRes> themeList) {
        if (recommendList != null && themeList != null) {
            for (int i = 0, size = recommendList.size(); i < size; i++) {
                RecommendRes recommendRes = recommendList.get(i);
                ThemeRes themeRes = ListUtils.getResById(themeList, recommendRes.m_id);
                // Recommendations with no matching theme keep their existing name.
                if (themeRes != null) {
                    recommendRes.m_name = themeRes.m_name;
                }
            }
        }
    }

}
