package com.elnenor.mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Puts media on the test device: a row in Robolectric's MediaStore (with the columns the real
 * provider derives: bucket, modification date, size) and a real file at the row's path.
 */
public final class DeviceMedia {
    private DeviceMedia() {
    }

    /** A JPEG of the given size in the bucket (folder) named; returns its path. */
    public static String image(Context context, String bucket, String name, int width, int height, long modified) {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucket, name + ".jpg", width, height, modified, 0);
    }

    /** An MP4 row of the given duration; its file holds no real video. */
    public static String video(Context context, String bucket, String name, int width, int height, long modified, long durationMs) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucket, name + ".mp4", width, height, modified, durationMs);
    }

    private static String insert(Context context, Uri table, String bucket, String fileName, int width, int height,
                                 long modified, long durationMs) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, bucket + "/");
        values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(bucket.hashCode()));
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        if (durationMs > 0) {
            values.put(MediaStore.MediaColumns.DURATION, durationMs);
        }
        Uri uri = resolver.insert(table, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues size = new ContentValues();
        size.put(MediaStore.MediaColumns.SIZE, file.length());
        resolver.update(ContentUris.withAppendedId(table, ContentUris.parseId(uri)), size, null, null);
        return path;
    }
}
