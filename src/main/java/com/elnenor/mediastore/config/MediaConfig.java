package com.elnenor.mediastore.config;

/**
 * Which media a query returns: 1 images, 2 videos, 3 both; videos limited to MP4, images without
 * GIF and WebP; and the ratio type the paging source keeps (0 keeps every ratio).
 */
public class MediaConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALL = 3;

    private int mMediaType = TYPE_IMAGE;
    private boolean mOnlyMp4;
    private boolean mExcludeGifAndWebp;
    private int mRatioType;

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public boolean isOnlyMp4() {
        return mOnlyMp4;
    }

    public void setOnlyMp4(boolean onlyMp4) {
        mOnlyMp4 = onlyMp4;
    }

    public boolean isExcludeGifAndWebp() {
        return mExcludeGifAndWebp;
    }

    public void setExcludeGifAndWebp(boolean excludeGifAndWebp) {
        mExcludeGifAndWebp = excludeGifAndWebp;
    }

    public int getRatioType() {
        return mRatioType;
    }
}
