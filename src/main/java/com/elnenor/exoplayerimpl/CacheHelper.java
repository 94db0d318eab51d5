package com.elnenor.exoplayerimpl;

import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One SimpleCache a directory (a directory can't hold two), least recently used entries evicted
 * past the size limit.
 */
final class CacheHelper {
    private static final Map<String, Cache> sCaches = new HashMap<>();

    private CacheHelper() {
    }

    @SuppressWarnings("deprecation")
    static synchronized Cache createCache(String dir, long maxBytes) {
        Cache cache = sCaches.get(dir);
        if (cache == null) {
            cache = new SimpleCache(new File(dir), new LeastRecentlyUsedCacheEvictor(maxBytes));
            sCaches.put(dir, cache);
        }
        return cache;
    }
}
