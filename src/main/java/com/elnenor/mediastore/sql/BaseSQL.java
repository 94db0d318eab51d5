package com.elnenor.mediastore.sql;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnenor.mediastore.utils.MediaUtils;

public class BaseSQL {
    /** Every query runs on the Files table of the external volume, which holds images and videos. */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    public static Uri getMediaUri(String mimeType, long id) {
        Uri base = MediaUtils.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, id);
    }

    public static String getMediaPath(Cursor cursor) {
        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        return index >= 0 ? cursor.getString(index) : null;
    }
}
