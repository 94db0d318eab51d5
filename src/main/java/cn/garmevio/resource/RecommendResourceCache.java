/*
 * Lazily created singleton that gives its base class a fixed cache file path and request URL, and
 * fills recommendation entries with the names and colours of matching themes.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class RecommendResourceCache extends BaseRecommendCache {
    /**
     * Built once at class load from the shared config directory; the initializer's version
     * migration also deletes this path.
     */
    public static final String cachePath = ResourceCache2.getInstance().configDir + "/filter_cache.xxxx";
    private static RecommendResourceCache instance;
    protected final String url = "http://material.example/API/beauty_camera/recommend/android.php?type=8&version=美人相机v4.0.0";

    private RecommendResourceCache() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized RecommendResourceCache getInstance() {
        if (instance == null) {
            instance = new RecommendResourceCache();
        }
        return instance;
    }

    @Override
    protected String getCachePath(Context c) {
        return cachePath;
    }

    @Override
    protected String getUrl(Context c) {
        return url;
    }

    /**
     * Matches entries by m_id; an entry with no matching theme keeps its own name and background
     * colour. A null list does nothing.
     */
    @Override
    protected void applyThemeNames(ArrayList<RecommendRes> dst, ArrayList<ThemeRes> names) {
        if (dst != null && names != null) {
            int size = dst.size();
            for (int i = 0; i < size; ++i) {
                RecommendRes res = dst.get(i);
                ThemeRes theme = ListUtils.getResById(names, res.m_id);
                if (theme != null) {
                    res.m_name = theme.m_name;
                    res.m_bkColor = theme.m_filter_mask_color;
                }
            }
        }
    }
}
