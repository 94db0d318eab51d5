package com.elnenor.mediastore.config;

/**
 * How albums are built: the combined albums' names and kinds, and the aspect-ratio filter the
 * paging source applies.
 */
public class AlbumConfig {
    /** Extra album type that adds the combined video album ("-2") after the combined album. */
    public static final int EXTRA_ALBUM_VIDEO = 10;

    private String mAllAlbumName = "All";
    private int mExtraAlbumType;
    private boolean mExcludeBigRatio;
    private float mMaxRatio = 3f;

    public String getAllAlbumName() {
        return mAllAlbumName;
    }

    public void setAllAlbumName(String allAlbumName) {
        mAllAlbumName = allAlbumName;
    }

    public int getExtraAlbumType() {
        return mExtraAlbumType;
    }

    public void setExtraAlbumType(int extraAlbumType) {
        mExtraAlbumType = extraAlbumType;
    }

    public boolean isExcludeBigRatio() {
        return mExcludeBigRatio;
    }

    public float getMaxRatio() {
        return mMaxRatio;
    }
}
