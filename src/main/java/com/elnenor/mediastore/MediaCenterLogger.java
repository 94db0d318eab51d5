package com.elnenor.mediastore;

import android.util.Log;

import com.elnenor.mediastore.model.Album;

import java.util.List;

/**
 * Logs what the paging source counts and loads.
 */
class MediaCenterLogger {
    private static final String TAG = "MediaCenter";
    private static final MediaCenterLogger sInstance = new MediaCenterLogger();

    static MediaCenterLogger getInstance() {
        return sInstance;
    }

    void onGetAlbumTotalCount(Album album, int count) {
        Log.d(TAG, "album " + name(album) + " total " + count);
    }

    void onLoadMedias(Album album, int page, int loadSize, List<?> medias) {
        Log.d(TAG, "album " + name(album) + " page " + page + " loadSize " + loadSize + " loaded " + medias.size());
    }

    void onLoadMediaEmpty(Album album, int total) {
        Log.d(TAG, "album " + name(album) + " empty, total " + total);
    }

    private static String name(Album album) {
        return album == null ? null : album.getName();
    }
}
