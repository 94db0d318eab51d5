package com.elnenor.mediastore.model;

import android.net.Uri;

import com.elnenor.mediastore.utils.MediaUtils;

/**
 * The plain media model; subclasses add their own state (cn.garmevio.album.model.ImageMedia).
 */
public class Media implements IMedia {
    private long mId;
    private String mMimeType;
    private Uri mUri;
    private String mPath;
    private String mRelativePath;
    private String mDisplayName;
    private int mWidth;
    private int mHeight;
    private long mDuration;
    private int mRotation;
    private long mSize;
    private long mDateAdded;
    private long mDateModified;
    private long mDateTaken;
    private double mLongitude;
    private double mLatitude;
    private IAlbum mAlbum;
    private int mMediaIndex;

    /** Copies every field of other into this one. */
    public void copyFrom(Media other) {
        mId = other.mId;
        mMimeType = other.mMimeType;
        mUri = other.mUri;
        mPath = other.mPath;
        mRelativePath = other.mRelativePath;
        mDisplayName = other.mDisplayName;
        mWidth = other.mWidth;
        mHeight = other.mHeight;
        mDuration = other.mDuration;
        mRotation = other.mRotation;
        mSize = other.mSize;
        mDateAdded = other.mDateAdded;
        mDateModified = other.mDateModified;
        mDateTaken = other.mDateTaken;
        mLongitude = other.mLongitude;
        mLatitude = other.mLatitude;
        mAlbum = other.mAlbum;
        mMediaIndex = other.mMediaIndex;
    }

    public boolean isVideo() {
        return MediaUtils.isVideo(mMimeType);
    }

    public boolean isImage() {
        return mMimeType != null && mMimeType.startsWith("image/");
    }

    public boolean isGif() {
        return "image/gif".equals(mMimeType);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public void setRelativePath(String relativePath) {
        mRelativePath = relativePath;
    }

    @Override
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public void setDuration(long duration) {
        mDuration = duration;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    @Override
    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public void setDateAdded(long dateAdded) {
        mDateAdded = dateAdded;
    }

    @Override
    public long getDateModified() {
        return mDateModified;
    }

    @Override
    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    @Override
    public void setDateTaken(long dateTaken) {
        mDateTaken = dateTaken;
    }

    @Override
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public IAlbum getAlbum() {
        return mAlbum;
    }

    @Override
    public void setAlbum(IAlbum album) {
        mAlbum = album;
    }

    @Override
    public void setMediaIndex(int mediaIndex) {
        mMediaIndex = mediaIndex;
    }
}
