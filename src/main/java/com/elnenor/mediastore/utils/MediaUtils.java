package com.elnenor.mediastore.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public final class MediaUtils {
    /** Ratio types; MediaConfig's 0 accepts every one of them. */
    public static final int RATIO_PORTRAIT = 1;
    public static final int RATIO_LANDSCAPE = 2;
    public static final int RATIO_SQUARE = 3;

    private MediaUtils() {
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** The ratio type of the media as shown, so a 90 or 270 degree rotation swaps the sides. */
    public static int getRatioTypeFromMedia(int width, int height, int rotation) {
        if (rotation % 180 != 0) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        if (width == height) {
            return RATIO_SQUARE;
        }
        return width > height ? RATIO_LANDSCAPE : RATIO_PORTRAIT;
    }

    /** The duration in milliseconds read from the file, or 0 when it can't be read. */
    public static long getDurationFromVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
