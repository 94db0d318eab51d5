package com.elnenor.mediastore.model;

import android.net.Uri;

/**
 * One MediaStore row (image or video) as the paging source fills it.
 */
public interface IMedia {
    long getId();

    void setId(long id);

    String getMimeType();

    void setMimeType(String mimeType);

    Uri getUri();

    void setUri(Uri uri);

    String getPath();

    void setPath(String path);

    void setRelativePath(String relativePath);

    void setDisplayName(String displayName);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    /** Milliseconds; 0 for an image. */
    long getDuration();

    void setDuration(long duration);

    int getRotation();

    void setRotation(int rotation);

    long getSize();

    void setSize(long size);

    void setDateAdded(long dateAdded);

    long getDateModified();

    void setDateModified(long dateModified);

    void setDateTaken(long dateTaken);

    void setLongitude(double longitude);

    void setLatitude(double latitude);

    IAlbum getAlbum();

    void setAlbum(IAlbum album);

    /** The row's position in the album's whole query. */
    void setMediaIndex(int mediaIndex);
}
