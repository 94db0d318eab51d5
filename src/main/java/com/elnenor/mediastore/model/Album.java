package com.elnenor.mediastore.model;

/**
 * A MediaStore bucket, keyed by its bucket id. The combined albums use the ids "-1" (every
 * item) and "-2" (every video).
 */
public class Album implements IAlbum {
    public static final String ID_ALL = "-1";
    public static final String ID_VIDEO = "-2";

    private String mId;
    private String mName;
    private String mPath;
    private int mCount;

    @Override
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
