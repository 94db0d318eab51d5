/*
 * Caches media info per file, keyed by path plus last-modified time, in two tables of at most 200
 * entries each. The fast table is filled by AVUtils.avInfo with false, and the detail table by the
 * same call with true. A fast lookup returns a detail entry first when one exists. A null, empty
 * or missing file name yields a new AVInfo that is never cached. Each table is guarded by its own
 * monitor, and clear() empties both.
 */
package com.elnenor.media.extrator;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class FFmpegAVInfoCache {
    private static final int MAX_SIZE = 200;

    /**
     * Access order is true, so each get moves the entry to the end, and the first entry in
     * iteration order is the least recently used.
     */
    private static final Map<String, AVInfo> sFastAvInfoCache = new LinkedHashMap(0, 0.75F, true);
    private static final Map<String, AVInfo> sDetailAvInfoCache = new LinkedHashMap(0, 0.75F, true);

    public static void clear() {
        synchronized (sFastAvInfoCache) {
            sFastAvInfoCache.clear();
        }

        synchronized (sDetailAvInfoCache) {
            sDetailAvInfoCache.clear();
        }
    }

    public static AVInfo getFastAvInfo(String filename) {
        if (filename != null && !"".equals(filename)) {
            File file = new File(filename);
            if (!file.exists()) {
                return new AVInfo();
            } else {
                // Example key: "/a.mp4_123". Touching the file changes the key, so the old entry
                // goes stale and stays until it is evicted.
                String key = filename + "_" + file.lastModified();
                // Only the detail lock is held here, and it is released before the fast lock is
                // taken, so the two locks are never nested.
                synchronized (sDetailAvInfoCache) {
                    if (sDetailAvInfoCache.get(key) != null) {
                        return sDetailAvInfoCache.get(key);
                    }
                }

                synchronized (sFastAvInfoCache) {
                    if (sFastAvInfoCache.get(key) == null) {
                        AVInfo info = new AVInfo();
                        // The avInfo call runs while the lock is held, so other lookups on this
                        // table wait. Only successful results are stored, so a failure is retried
                        // on the next call.
                        if (AVUtils.avInfo(filename, info, false)) {
                            info.success = true;
                            // Evicting before put keeps the table at 200 entries or fewer.
                            if (sFastAvInfoCache.size() >= MAX_SIZE) {
                                sFastAvInfoCache.remove(sFastAvInfoCache.entrySet().iterator().next().getKey());
                            }

                            sFastAvInfoCache.put(key, info);
                        }

                        return info;
                    } else {
                        return sFastAvInfoCache.get(key);
                    }
                }
            }
        } else {
            return new AVInfo();
        }
    }

    public static AVInfo getDetailAvInfo(String filename) {
        if (filename != null && !"".equals(filename)) {
            File file = new File(filename);
            if (!file.exists()) {
                return new AVInfo();
            } else {
                String key = filename + "_" + file.lastModified();
                synchronized (sDetailAvInfoCache) {
                    if (sDetailAvInfoCache.get(key) == null) {
                        AVInfo info = new AVInfo();
                        if (AVUtils.avInfo(filename, info, true)) {
                            info.success = true;
                            if (sDetailAvInfoCache.size() >= MAX_SIZE) {
                                sDetailAvInfoCache.remove(sDetailAvInfoCache.entrySet().iterator().next().getKey());
                            }

                            sDetailAvInfoCache.put(key, info);
                        }

                        return info;
                    } else {
                        return sDetailAvInfoCache.get(key);
                    }
                }
            }
        } else {
            return new AVInfo();
        }
    }
}
