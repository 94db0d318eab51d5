/*
 * Loads a MediaStore album page by page for the Paging library, turning cursor rows into
 * callback-created media objects and filtering them by video duration, aspect ratio and ratio
 * type. setConfigs must run first: it stores the album and configs and forces the total row count
 * to be recounted on the next load. Each load builds a LoadPageResult from the load params and
 * runs loadMedia on a background thread, using the RxJava io scheduler up to Android M and a
 * thread pool above it. It then turns the rows into a Page whose keys are page numbers of pageSize
 * rows. loadRange2 keeps reading windows until enough rows pass the filters, moving the next key
 * forward, and sets mIsEnd, which apply reads to end paging.
 */
package com.elnenor.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.ListenableFuturePagingSource;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.PagingSource.LoadParams;
import androidx.paging.PagingSource.LoadResult;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxPagingSource;

import com.elnenor.mediastore.cache.MediaCache;
import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;
import com.elnenor.mediastore.sql.BaseSQL;
import com.elnenor.mediastore.sql.MediaSQL;
import com.elnenor.mediastore.utils.MediaUtils;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


@SuppressWarnings({"rawtypes", "unchecked"})
public class MediaPagingSource<ALBUM extends IAlbum, MEDIA extends IMedia> implements IMediaPagingSource<MEDIA> {

    @NonNull
    private final Context mContext;
    // Creates media objects, validates them through checkMedia and supplies the first and
    // placeholder media.
    private final MediaCenter.Callback<MEDIA> mCallback;
    // Either the Rx or the ListenableFuture adapter; both delegate loads back to this object.
    private final PagingSource<Integer, MEDIA> mPagingSource;
    // Null until setConfigs; while null, loadMedia treats the album as empty and setLoadParams
    // assumes one page per load.
    private PagingConfig mConfig;
    @NonNull
    private AlbumConfig mAlbumConfig;
    @NonNull
    private MediaConfig mMediaConfig;
    // Set by setConfigs so the next loadMedia recounts the album instead of reusing mTotalCount.
    private boolean mResetTotalCount;
    // -1 means not yet counted; loadMedia queries the real count when it sees it.
    private int mTotalCount = -1;
    // Written by every range load and read by LoadPageResult.apply afterwards; true makes the
    // page's nextKey null so paging stops. One field serves all loads of this source.
    private boolean mIsEnd;

    @NonNull
    private Album mAlbum;

    // Keeps the application context so the source does not hold an activity. Above Android M the
    // ListenableFuture adapter is used, otherwise the RxJava one.
    public MediaPagingSource(Context context, MediaCenter.Callback<MEDIA> callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mPagingSource = new ListenableFuturePagingSourceImpl<>(this);
        } else {
            mPagingSource = new RxPagingSourceImpl<>(this);
        }
    }

    @NonNull
    private List<MEDIA> convertRows(@NonNull Cursor cursor, @NonNull Album album, int loadSize,
                                    int cursorStart) {
        List<MEDIA> medias = new ArrayList<>();
        // index counts every row from cursorStart, skipped ones included, so each media's index is
        // its position in the full query.
        int index = cursorStart - 1;
        final int count = cursor.getCount();
        // True when the cursor holds more rows than one window and reaches past cursorStart, so it
        // is treated as the whole result: it seeks to cursorStart and stops after loadSize rows.
        // Otherwise the cursor is taken as already windowed and read from its first row. E.g.
        // count 100, loadSize 20, cursorStart 40 reads positions 40 to 59 and breaks when index
        // reaches 60.
        boolean isEnableBigTotal = count > loadSize && count > cursorStart;
        boolean isMoveSuccess = isEnableBigTotal
                ? cursor.moveToPosition(cursorStart) : cursor.moveToFirst();
        if (isMoveSuccess) {
            do {
                index++;
                if (index - cursorStart >= loadSize && isEnableBigTotal) {
                    break;
                }
                MEDIA media = getMediaFromCursor(cursor, index, album);
                // Rows the callback makes no media for, and videos without a positive duration,
                // are dropped.
                if (media == null
                        || (MediaUtils.isVideo(media.getMimeType()) && media.getDuration() <= 0)) {
                    continue;
                }
                // Dimensions of zero skip this filter. For 4000x1000 the ratio is 4 and the
                // inverse 0.25, so with a max ratio of 3 the media is dropped; testing both
                // directions catches wide and tall media alike.
                if (mAlbumConfig.isExcludeBigRatio() && media.getWidth() != 0
                        && media.getHeight() != 0) {
                    float ratio = media.getWidth() * 1f / media.getHeight();
                    float invertRatio = media.getHeight() * 1f / media.getWidth();
                    if (ratio > mAlbumConfig.getMaxRatio() || invertRatio > mAlbumConfig.getMaxRatio()) {
                        continue;
                    }
                }
                // A media the callback does not accept is kept without the ratio filter
                boolean checkRatio = false;
                // For videos, cached dimensions and rotation replace the row's values; on a miss,
                // a media that checkMedia accepts is put in the cache for later loads.
                if (MediaUtils.isVideo(media.getMimeType())) {
                    IMedia cache = MediaCache.getInstance().get(media);
                    boolean cacheSize = false;
                    if (cache != null) {
                        media.setWidth(cache.getWidth());
                        media.setHeight(cache.getHeight());
                        media.setRotation(cache.getRotation());
                        cacheSize = true;
                    } else if (mCallback.checkMedia(media)) {
                        cacheSize = true;
                        MediaCache.getInstance().put(media);
                    }
                    if (cacheSize) {
                        int realType = MediaUtils.getRatioTypeFromMedia(media.getWidth(), media.getHeight(), media.getRotation());
                        int type = mMediaConfig.getRatioType();
                        // A configured ratio type of 0 accepts every type; otherwise it must equal
                        // the type computed from width, height and rotation.
                        checkRatio = type == 0 || type == realType;
                    } else {
                        checkRatio = true;
                    }
                } else {
                    if (mCallback.checkMedia(media)) {
                        int realType = MediaUtils.getRatioTypeFromMedia(media.getWidth(), media.getHeight(), media.getRotation());
                        int type = mMediaConfig.getRatioType();
                        checkRatio = type == 0 || type == realType;
                    } else {
                        checkRatio = true;
                    }
                }
                if (checkRatio) {
                    medias.add(media);
                }
            } while (cursor.moveToNext());
        }
        return medias;
    }

    // Returns null when the callback makes no media for the MIME type. Columns read with
    // getColumnIndexOrThrow must be in the projection; relative path, display name and orientation
    // are optional, and date taken is read only on Android Q and later. Coordinates are always set
    // to 0.
    @Nullable
    private MEDIA getMediaFromCursor(Cursor cursor, int cursorIndex, Album album) {
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns
                .MIME_TYPE));
        MEDIA media = mCallback.newMedia(mimeType);
        if (media == null) {
            return null;
        }
        media.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        media.setMimeType(mimeType);
        media.setUri(BaseSQL.getMediaUri(mimeType, media.getId()));
        media.setPath(BaseSQL.getMediaPath(cursor));
        final int colRelativePath = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
        if (colRelativePath >= 0) {
            media.setRelativePath(cursor.getString(colRelativePath));
        }
        final int colDisplayName = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        if (colDisplayName >= 0) {
            media.setDisplayName(cursor.getString(colDisplayName));
        }
        media.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
        media.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
        media.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
        final int colOrientation = cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
        if (colOrientation >= 0) {
            media.setRotation(cursor.getInt(colOrientation));
        }
        media.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        media.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));
        media.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            media.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN)));
        }
        media.setLongitude(0);
        media.setLatitude(0);
        media.setAlbum(album);
        media.setMediaIndex(cursorIndex);
        return media;
    }

    // Counts all rows of the album query with the same album and configs as the range loads; a
    // null cursor or a failure while counting yields 0. The cursor is closed in every case and the
    // count is logged.
    private int getRealTotalCount(@NonNull Context context,
                                  @NonNull Album album, @NonNull AlbumConfig albumConfig, @NonNull MediaConfig mediaConfig) {
        int count = 0;
        Cursor cursor = MediaSQL.getAllItems(context, album, albumConfig, mediaConfig);
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        MediaCenterLogger.getInstance().onGetAlbumTotalCount(album, count);
        return count;
    }

    // Accepts a row only if its file exists; a video also needs a positive duration, read from the
    // file when the column holds 0 or less.
    private boolean isCanAdd(@NonNull Cursor cursor) {
        String path = BaseSQL.getMediaPath(cursor);
        boolean isFileExist = MediaUtils.isFileExist(path);
        if (!isFileExist) {
            return false;
        }
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns
                .MIME_TYPE));
        if (MediaUtils.isVideo(mimeType)) {
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns
                    .DURATION));
            if (duration <= 0) {
                duration = MediaUtils.getDurationFromVideo(path);
            }
            return duration > 0;
        }
        return true;
    }

    // Runs on a loader thread for one page. The total is recounted after setConfigs or when still
    // unknown, and a loadSize larger than a positive total is cut down to it. With rows and a
    // config it reads from page * pageSize, and page 0 also gets the callback's first media
    // prepended. With no rows or no config it marks the end and returns just the placeholder
    // media, or an empty list if there is none.
    private List<MEDIA> loadMedia(int page, int loadSize, AtomicInteger atomicInteger) {
        if (mResetTotalCount || mTotalCount == -1) {
            mResetTotalCount = false;
            mTotalCount = getRealTotalCount(mContext, mAlbum, mAlbumConfig, mMediaConfig);
            if (mTotalCount > 0) {
                if (loadSize > mTotalCount) {
                    loadSize = mTotalCount;
                }
            }
        }
        List<MEDIA> medias;
        if (mTotalCount > 0 && mConfig != null) {
            medias = loadRange2(mTotalCount, mConfig.pageSize, page * mConfig.pageSize,
                    page, loadSize, atomicInteger);
            MediaCenterLogger.getInstance().onLoadMedias(mAlbum, page, loadSize, medias);
            if (page == 0) {
                MEDIA media = (MEDIA) mCallback.getFirstMedia();
                if (media != null) {
                    // Collections.EMPTY_LIST cannot be modified, so it is swapped for a new list
                    // before inserting.
                    if (medias == Collections.EMPTY_LIST) {
                        medias = new ArrayList<>();
                    }
                    medias.add(0, media);
                }
            }
        } else {
            mIsEnd = true;
            MEDIA media = mCallback.getPlaceholderMedia();
            if (media != null) {
                medias = new ArrayList<>();
                medias.add(media);
            } else {
                MediaCenterLogger.getInstance().onLoadMediaEmpty(mAlbum, mTotalCount);
                medias = Collections.emptyList();
            }
        }
        return medias;
    }

    // Recursive form of the range read: reads max(pageSize, loadSize) rows from startIndex and, if
    // too few pass the filters before the end, reads again from startIndex + pageSize for the
    // remaining count and appends the result. A failing conversion yields an empty list.
    @NonNull
    private List<MEDIA> loadRange(int total, int pageSize, int startIndex, int page, int loadSize, AtomicInteger atomicInteger) {
        int size = Math.max(pageSize, loadSize);
        mIsEnd = startIndex + size >= total;
        List<MEDIA> medias;
        Cursor cursor = MediaSQL.loadRange(mContext, mAlbum, mAlbumConfig, mMediaConfig, size, startIndex);
        if (cursor != null) {
            try {
                medias = convertRows(cursor, mAlbum, size, startIndex);
                int readSize = medias.size();
                if (readSize < loadSize && !mIsEnd) {
                    if (loadSize > pageSize) {
                        // Example: loadSize 60 with pageSize 20 gives 2 extra pages, and loadSize
                        // 50 also gives 2.
                        int pageCount = loadSize % pageSize == 0 ? (loadSize / pageSize - 1) : (loadSize / pageSize);
                        page += pageCount;
                    }
                    loadSize -= readSize;
                    atomicInteger.set(atomicInteger.get() + 1);
                    List<MEDIA> nextMedias = loadRange(total, pageSize, startIndex + pageSize, page + 1, loadSize, atomicInteger);
                    if (!nextMedias.isEmpty()) {
                        medias.addAll(nextMedias);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                medias = Collections.emptyList();
            } finally {
                cursor.close();
            }
        } else {
            medias = Collections.emptyList();
        }
        return medias;
    }

    // Loop form of the range read: reads a window of max(pageSize, loadSize) rows from startIndex
    // and keeps reading further windows while fewer than loadSize rows passed the filters and the
    // end is not reached. A null cursor returns what was collected so far, and a failing window
    // counts as 0 rows. atomicInteger ends as the page just after the last extra window, which
    // becomes nextKey.
    @NonNull
    private List<MEDIA> loadRange2(int total, int pageSize, int startIndex, int page, int loadSize, AtomicInteger atomicInteger) {
        List<MEDIA> medias = new ArrayList<>();
        int size = Math.max(pageSize, loadSize);
        while (true) {
            // Marks the end when this window reaches the total row count, before its rows are
            // filtered.
            mIsEnd = startIndex + size >= total;
            Cursor cursor = MediaSQL.loadRange(mContext, mAlbum, mAlbumConfig, mMediaConfig, size, startIndex);
            if (cursor == null) {
                return medias;
            }
            int itemCnt = 0;
            try {
                List<MEDIA> tmpMediaList = convertRows(cursor, mAlbum, size, startIndex);
                itemCnt = tmpMediaList.size();
                medias.addAll(tmpMediaList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

            // Example with total 100, pageSize 20, loadSize 60 from 0: 50 rows pass, so loadSize
            // becomes 10, startIndex 60, size (60 + 20 + 19) / 20 * 20 - 60 = 20 and page 80 / 20
            // = 4. If 18 of rows 60 to 79 pass, 18 >= 10 ends the loop and nextKey is 4.
            if (itemCnt < loadSize && !mIsEnd) {
                if (loadSize > pageSize) {
                    int pageCount = loadSize % pageSize == 0 ? (loadSize / pageSize - 1) : (loadSize / pageSize);
                    page += pageCount;
                }
                loadSize -= itemCnt;
                // The next window starts right after the rows just read and ends on a page
                // boundary. The page after it becomes nextKey, so the key follows the rows read.
                startIndex += size;
                size = (startIndex + Math.max(pageSize, loadSize) + pageSize - 1) / pageSize * pageSize - startIndex;
                page = (startIndex + size) / pageSize;
                atomicInteger.set(page);
            } else {
                return medias;
            }

            // Past the last row no further window can add items, so the source is marked as ended.
            if (startIndex >= total)
                break;
        }

        mIsEnd = true;
        return medias;
    }

    @Override
    public PagingSource<Integer, MEDIA> getPagingSource() {
        return mPagingSource;
    }

    // Must be called before the first load, since the album and configs are not set in the
    // constructor. Resets the count so the next load queries it again.
    @Override
    public void setConfigs(@NonNull PagingConfig config, @NonNull AlbumConfig albumConfig,
                           @NonNull MediaConfig mediaConfig, @NonNull Album album) {
        mConfig = config;
        mAlbumConfig = albumConfig;
        mMediaConfig = mediaConfig;
        mAlbum = album;
        mResetTotalCount = true;
        mTotalCount = -1;
    }

    // Each load runs loadMedia on the io scheduler, and any error becomes LoadResult.Error instead
    // of failing the stream. The held LoadPageResult only supplies the outer source and
    // getRefreshKey.
    private static class RxPagingSourceImpl<MEDIA> extends RxPagingSource<Integer, MEDIA> {
        private final LoadPageResult mLoadPageResult;

        public RxPagingSourceImpl(MediaPagingSource mediaPagingSource) {
            mLoadPageResult = new LoadPageResult(mediaPagingSource);
        }

        @NonNull
        @Override
        public Single<LoadResult<Integer, MEDIA>> loadSingle(@NonNull LoadParams<Integer> params) {

            // The params are stored on a LoadPageResult for this load. call() and apply() read them
            // when the Single runs.
            final LoadPageResult<MEDIA> loadPageResult = new LoadPageResult<>(mLoadPageResult.mMediaPagingSource);
            loadPageResult.setLoadParams(params);

            return Single.create(new SingleOnSubscribe<List<MEDIA>>() {

                @Override
                public void subscribe(@NonNull SingleEmitter<List<MEDIA>> emitter) throws Throwable {
                    emitter.onSuccess(loadPageResult.call());
                }
            }).subscribeOn(Schedulers.io()).map(new io.reactivex.rxjava3.functions.Function<List<MEDIA>, LoadResult<Integer, MEDIA>>() {
                @Override
                public LoadResult<Integer, MEDIA> apply(List<MEDIA> items) throws Throwable {
                    return loadPageResult.apply(items);
                }
            }).onErrorReturn(LoadResult.Error::new);
        }

        @Nullable
        @Override
        public Integer getRefreshKey(@NonNull PagingState<Integer, MEDIA> state) {
            return mLoadPageResult.getRefreshKey(state);
        }
    }

    // Loads run on a pool with no core threads and an unbounded thread count, where a
    // SynchronousQueue hands each task straight to a thread and idle threads live for 60 seconds.
    // Loading, the page transform and error mapping all run on it.
    private static class ListenableFuturePagingSourceImpl<MEDIA> extends ListenableFuturePagingSource<Integer, MEDIA> {

        private final LoadPageResult mLoadPageResult;
        private final ListeningExecutorService mExecutorService;

        public ListenableFuturePagingSourceImpl(MediaPagingSource mediaPagingSource) {
            mLoadPageResult = new LoadPageResult(mediaPagingSource);
            ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                    Executors.defaultThreadFactory());
            mExecutorService =
                    MoreExecutors.listeningDecorator(executor);
        }

        @NonNull
        @Override
        public ListenableFuture<LoadResult<Integer, MEDIA>> loadFuture(@NonNull LoadParams<Integer> params) {

            final LoadPageResult<MEDIA> loadPageResult = new LoadPageResult<>(mLoadPageResult.mMediaPagingSource);
            loadPageResult.setLoadParams(params);
            // submit runs loadPageResult.call, and with it loadMedia, on the pool.
            ListenableFuture<List<MEDIA>> listListenableFuture = mExecutorService.submit(loadPageResult);
            ListenableFuture<LoadResult.Page<Integer, MEDIA>> transformPage = Futures.transform(listListenableFuture,
                    new Function<List<MEDIA>, LoadResult.Page<Integer, MEDIA>>() {
                        @Nullable
                        @Override
                        public LoadResult.Page<Integer, MEDIA> apply(@Nullable List<MEDIA> input) {
                            return loadPageResult.apply(input);
                        }
                    }, mExecutorService);
            // A failed load or transform is returned as LoadResult.Error rather than as a failed
            // future.
            return Futures.catching(transformPage, Exception.class, LoadResult.Error::new,
                    mExecutorService);
        }

        @Nullable
        @Override
        public Integer getRefreshKey(@NonNull PagingState<Integer, MEDIA> state) {
            return mLoadPageResult.getRefreshKey(state);
        }
    }

    // Holds the page number, load size and keys of one load. setLoadParams sets them, and each
    // load uses its own instance. The next-page counter is passed into loading so that extra reads can move it
    // forward.
    private static class LoadPageResult<MEDIA> implements Callable<List<MEDIA>> {

        private final MediaPagingSource mMediaPagingSource;
        /**
         * Starts at -1 until setLoadParams; loadRange2 may move it past the pages it read.
         */
        private final AtomicInteger mFinalNextPageNumber;
        /**
         * The page key of this load; 0 for the initial load, which has no key.
         */
        private int mFinalPageNumber;
        private int mFinalPrevPageNumber;
        private int mLoadSize;

        public LoadPageResult(MediaPagingSource mediaPagingSource) {
            mMediaPagingSource = mediaPagingSource;
            mFinalNextPageNumber = new AtomicInteger(-1);
        }

        @Override
        public List<MEDIA> call() throws Exception {
            return mMediaPagingSource.loadMedia(mFinalPageNumber, mLoadSize, mFinalNextPageNumber);
        }

        /**
         * prevKey is null only for page 0; nextKey is null when the load returned nothing or
         * reached the end, which stops appending. E.g. key 2, loadSize 20, pageSize 20 gives
         * prevKey 1 and nextKey 3 unless loading moved it.
         */
        public LoadResult.Page<Integer, MEDIA> apply(List<MEDIA> input) {
            Integer prevKey;
            Integer nextKey;
            try {
                prevKey = mFinalPageNumber == 0 ? null : mFinalPrevPageNumber;
                nextKey = !input.isEmpty()
                        && !mMediaPagingSource.mIsEnd
                        ? mFinalNextPageNumber.get() : null;

                return new LoadResult.Page(input, prevKey, nextKey);
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }

        @Nullable
        public Integer getRefreshKey(@NonNull PagingState<Integer, MEDIA> state) {
            // We need to get the previous key (or next key) corresponding to the page that contain
            // the anchorPosition when the paged data was last invalidated. By definition, when the
            // paged data is invalidated the anchorPosition is set to the last accessed position.
            //
            // There are two cases presented below:
            // For the first case, we assume that prevKey and nextKey were both non-null and equal to
            // "key". In this case, we want to guarantee that anchorPage is a Page instantiated with
            // the same "key" or the refresh key (key for the page passed in to PagingState) loads
            // the anchorPage. If we wanted our anchorPage to have anchorPosition in the middle of
            // the page, we need to look one key higher (or lower).
            //
            // For the second case, prevKey or nextKey are null. Since the pages loaded with the
            // prevKey and nextKey are taken into account, anchorPosition will either be the first
            // or last item in the pages. Therefore, prevKey or nextKey whichever is non-null will
            // work as a refresh key.
            Integer anchorPosition = state.getAnchorPosition();
            if (anchorPosition == null) {
                return null;
            }
            LoadResult.Page<Integer, MEDIA> anchorPage = state.closestPageToPosition(anchorPosition);
            if (anchorPage == null) {
                return null;
            }

            Integer prevKey = anchorPage.getPrevKey();
            if (prevKey != null) {
                // E.g. an anchor page with prevKey 4 refreshes from key 5, and one with only
                // nextKey 3 refreshes from key 2.
                return prevKey + 1;
            }

            Integer nextKey = anchorPage.getNextKey();
            if (nextKey != null) {
                return nextKey - 1;
            }

            return null;
        }

        /**
         * A null key is the initial load, page 0. The next key defaults to this key plus the whole
         * pages in loadSize: key 0, loadSize 60, pageSize 20 gives 3, and without a config one
         * page is assumed. Page 0 gets prevKey -1 here, which apply replaces with null.
         */
        public void setLoadParams(@NonNull LoadParams<Integer> params) {
            Integer key = params.getKey();
            mFinalPageNumber = key == null ? 0 : key;

            mLoadSize = params.getLoadSize();

            mFinalPrevPageNumber = mFinalPageNumber - 1;
            int pageCount = mMediaPagingSource.mConfig != null ?
                    mLoadSize / mMediaPagingSource.mConfig.pageSize : 1;
            mFinalNextPageNumber.set(mFinalPageNumber + pageCount);
        }
    }
}
