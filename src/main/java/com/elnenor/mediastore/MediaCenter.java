package com.elnenor.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;
import com.elnenor.mediastore.model.Media;
import com.elnenor.mediastore.sql.BaseSQL;
import com.elnenor.mediastore.sql.MediaSQL;
import com.elnenor.mediastore.utils.MediaUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the device's albums from MediaStore and pages the media of one album to its listeners,
 * for as long as the lifecycle observer is active. Album lists are built on a worker thread and
 * handed to the album listeners on the main thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MediaCenter<ALBUM extends IAlbum, MEDIA extends IMedia> {
    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final ExecutorService sAlbumExecutor = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final Callback<MEDIA> mCallback;
    private final PagingConfig mPagingConfig;
    private final AlbumConfig mAlbumConfig = new AlbumConfig();
    private final MediaConfig mMediaConfig = new MediaConfig();
    private final MediaViewModel<ALBUM, MEDIA> mViewModel;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnAlbumUpdateListener<ALBUM>> mAlbumListeners = new ArrayList<>();
    private final List<OnMediaUpdateListener<MEDIA>> mMediaListeners = new ArrayList<>();
    private volatile boolean mReleased;
    private int mInitPosition;

    public MediaCenter(Context context, MediaLifecycleObserver observer) {
        this(context, (Callback<MEDIA>) new DefaultCallback(context), observer);
    }

    public MediaCenter(Context context, Callback<MEDIA> callback, MediaLifecycleObserver observer) {
        this(context, DEFAULT_PAGE_SIZE, DEFAULT_PAGE_SIZE, callback, observer);
    }

    public MediaCenter(Context context, int pageSize, int prefetchDistance, Callback<MEDIA> callback,
                       MediaLifecycleObserver observer) {
        mContext = context.getApplicationContext();
        mCallback = callback;
        mPagingConfig = new PagingConfig(pageSize, prefetchDistance, false);
        mViewModel = MediaViewModel.create(context, this, observer);
    }

    public void setAllAlbumName(String name) {
        mAlbumConfig.setAllAlbumName(name);
    }

    /** 1 images, 2 videos, 3 both. */
    public void setMediaType(int mediaType) {
        mMediaConfig.setMediaType(mediaType);
    }

    public void setOnlyMp4(boolean onlyMp4) {
        mMediaConfig.setOnlyMp4(onlyMp4);
    }

    public void setExcludeGifAndWebp(boolean exclude) {
        mMediaConfig.setExcludeGifAndWebp(exclude);
    }

    /** AlbumConfig.EXTRA_ALBUM_VIDEO adds the combined video album second in the list. */
    public void setExtraAlbumType(int type) {
        mAlbumConfig.setExtraAlbumType(type);
    }

    /** The position the next album's list starts from; paging starts at the album's top. */
    public void setInitPosition(int position) {
        mInitPosition = position;
    }

    public void addAlbumListener(OnAlbumUpdateListener<ALBUM> listener) {
        if (listener != null && !mAlbumListeners.contains(listener)) {
            mAlbumListeners.add(listener);
        }
    }

    public void addMediaListener(OnMediaUpdateListener<MEDIA> listener) {
        if (listener != null && !mMediaListeners.contains(listener)) {
            mMediaListeners.add(listener);
        }
    }

    public void removeAlbumListener(OnAlbumUpdateListener<ALBUM> listener) {
        mAlbumListeners.remove(listener);
    }

    public void removeMediaListener(OnMediaUpdateListener<MEDIA> listener) {
        mMediaListeners.remove(listener);
    }

    /** Builds the album list on a worker thread; the album listeners get it on the main thread. */
    public void loadAlbum() {
        if (mReleased) {
            return;
        }
        sAlbumExecutor.execute(() -> {
            final List<Album> albums = queryAlbums();
            mMainHandler.post(() -> {
                if (mReleased) {
                    return;
                }
                for (OnAlbumUpdateListener<ALBUM> listener : new ArrayList<>(mAlbumListeners)) {
                    listener.onUpdated((List<ALBUM>) (List) albums);
                }
            });
        });
    }

    /** Pages the album's media to the media listeners; a null album sends them empty data. */
    public void loadMedia(Album album) {
        if (mReleased) {
            return;
        }
        List<OnMediaUpdateListener<MEDIA>> listeners = new ArrayList<>(mMediaListeners);
        if (album == null) {
            mViewModel.notifyEmptyData(listeners);
        } else {
            mViewModel.observeData(mContext, mCallback, mPagingConfig, mAlbumConfig, mMediaConfig, album, listeners);
        }
    }

    public void release() {
        mReleased = true;
        mAlbumListeners.clear();
        mMediaListeners.clear();
        mViewModel.release();
    }

    /**
     * The combined album first (every admitted item, named by setAllAlbumName), then the video
     * album when asked for, then one album a bucket in the order of its newest item.
     */
    private List<Album> queryAlbums() {
        List<Album> albums = new ArrayList<>();
        Album all = newAlbum(Album.ID_ALL, mAlbumConfig.getAllAlbumName());
        Album videos = newAlbum(Album.ID_VIDEO, "Video");
        Map<String, Album> buckets = new LinkedHashMap<>();
        Cursor cursor = MediaSQL.getAlbumItems(mContext, mMediaConfig);
        if (cursor != null) {
            try {
                int colBucket = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                int colName = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int colMime = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
                while (cursor.moveToNext()) {
                    String path = BaseSQL.getMediaPath(cursor);
                    count(all, path);
                    if (MediaUtils.isVideo(cursor.getString(colMime))) {
                        count(videos, path);
                    }
                    String bucketId = cursor.getString(colBucket);
                    if (bucketId == null) {
                        continue;
                    }
                    Album bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = newAlbum(bucketId, cursor.getString(colName));
                        buckets.put(bucketId, bucket);
                    }
                    count(bucket, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        albums.add(all);
        if (mAlbumConfig.getExtraAlbumType() == AlbumConfig.EXTRA_ALBUM_VIDEO) {
            albums.add(videos);
        }
        albums.addAll(buckets.values());
        return albums;
    }

    private Album newAlbum(String id, String name) {
        Album album = mCallback.newAlbum();
        album.setId(id);
        album.setName(name);
        return album;
    }

    /** Rows come newest first, so an album's first row is its cover. */
    private static void count(Album album, String path) {
        if (album.getCount() == 0) {
            album.setPath(path);
        }
        album.setCount(album.getCount() + 1);
    }

    public interface OnAlbumUpdateListener<ALBUM> {
        void onUpdated(@NonNull List<ALBUM> albums);
    }

    public interface OnMediaUpdateListener<MEDIA> {
        void onUpdated(Lifecycle lifecycle, PagingData<MEDIA> data);
    }

    /**
     * Makes the models the paging source fills, and checks a media's real size.
     */
    public interface Callback<MEDIA extends IMedia> {
        /** The one item a list shows when the album is empty, or null. */
        MEDIA getPlaceholderMedia();

        Album newAlbum();

        /** True when the media's width, height and rotation are known, so its ratio can be checked. */
        boolean checkMedia(MEDIA media);

        /** A new model for a row of this MIME type, or null to leave the row out. */
        MEDIA newMedia(String mimeType);

        /** An item put in front of the album's first page, or null. */
        IMedia getFirstMedia();
    }

    /** Plain Media and Album models; a video with no size in its row is measured from its file. */
    public static class DefaultCallback implements Callback<Media> {
        private final Context mContext;

        public DefaultCallback(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public Media getPlaceholderMedia() {
            return null;
        }

        @Override
        public Album newAlbum() {
            return new Album();
        }

        @Override
        public boolean checkMedia(Media media) {
            if (media.isVideo() && (media.getWidth() <= 0 || media.getHeight() <= 0)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mContext, media.getUri());
                    media.setWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                    media.setHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    media.setRotation(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                } catch (Exception e) {
                    return false;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            return media.getWidth() > 0 && media.getHeight() > 0;
        }

        private static int parse(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public Media newMedia(String mimeType) {
            return new Media();
        }

        @Override
        public IMedia getFirstMedia() {
            return null;
        }
    }
}
