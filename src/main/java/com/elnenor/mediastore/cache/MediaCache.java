package com.elnenor.mediastore.cache;

import android.util.LruCache;

import com.elnenor.mediastore.model.IMedia;

/**
 * Remembers the checked size and rotation of videos by path and modification date, so later loads
 * don't read the file again.
 */
public class MediaCache {
    private static final MediaCache sInstance = new MediaCache();

    private final LruCache<String, IMedia> mCache = new LruCache<>(500);

    public static MediaCache getInstance() {
        return sInstance;
    }

    private static String key(IMedia media) {
        return media.getPath() + "_" + media.getDateModified();
    }

    public IMedia get(IMedia media) {
        return media.getPath() == null ? null : mCache.get(key(media));
    }

    public void put(IMedia media) {
        if (media.getPath() != null) {
            mCache.put(key(media), media);
        }
    }
}
