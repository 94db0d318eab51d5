package com.elnenor.mediastore.sql;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The MediaStore queries of the media center: an album's rows, newest first, whole or as a range.
 */
public class MediaSQL extends BaseSQL {
    public static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC, "
            + MediaStore.MediaColumns._ID + " DESC";

    static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
    };

    /** Every row of the album that the media config admits. */
    public static Cursor getAllItems(Context context, Album album, AlbumConfig albumConfig, MediaConfig mediaConfig) {
        return query(context, album, mediaConfig, new String[]{MediaStore.MediaColumns._ID}, 0, 0);
    }

    /** size rows of the album from row start, newest first. */
    public static Cursor loadRange(Context context, Album album, AlbumConfig albumConfig, MediaConfig mediaConfig,
                                   int size, int start) {
        return query(context, album, mediaConfig, PROJECTION, size, start);
    }

    /** Every admitted row of every album, newest first, for building the album list. */
    public static Cursor getAlbumItems(Context context, MediaConfig mediaConfig) {
        return query(context, null, mediaConfig, PROJECTION, 0, 0);
    }

    private static Cursor query(Context context, Album album, MediaConfig config, String[] projection,
                                int limit, int offset) {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder(mediaSelection(config, album));
        if (album != null && !Album.ID_ALL.equals(album.getId()) && !Album.ID_VIDEO.equals(album.getId())) {
            selection.append(" AND ").append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args.add(album.getId());
        }
        String[] selectionArgs = args.toArray(new String[0]);
        ContentResolver resolver = context.getContentResolver();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle bundle = new Bundle();
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
                bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ORDER);
                if (limit > 0) {
                    bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
                    bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, Math.max(offset, 0));
                }
                return resolver.query(FILES_URI, projection, bundle, null);
            }
            String order = limit > 0 ? ORDER + " LIMIT " + limit + " OFFSET " + Math.max(offset, 0) : ORDER;
            return resolver.query(FILES_URI, projection, selection.toString(), selectionArgs, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The media type filter; the combined video album admits videos only. */
    private static String mediaSelection(MediaConfig config, Album album) {
        int type = config.getMediaType();
        if (album != null && Album.ID_VIDEO.equals(album.getId())) {
            type = MediaConfig.TYPE_VIDEO;
        }
        String image = MediaStore.MediaColumns.MIME_TYPE + " LIKE 'image/%'";
        if (config.isExcludeGifAndWebp()) {
            image = "(" + image + " AND " + MediaStore.MediaColumns.MIME_TYPE + " NOT IN ('image/gif','image/webp'))";
        }
        String video = MediaStore.MediaColumns.MIME_TYPE + " LIKE 'video/%'";
        if (config.isOnlyMp4()) {
            video = "(" + video + " AND " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4')";
        }
        switch (type) {
            case MediaConfig.TYPE_VIDEO:
                return video;
            case MediaConfig.TYPE_ALL:
                return "(" + image + " OR " + video + ")";
            default:
                return image;
        }
    }
}
