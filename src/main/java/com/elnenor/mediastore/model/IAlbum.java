package com.elnenor.mediastore.model;

/**
 * An album (a MediaStore bucket, or one of the combined albums) as the album listeners see it.
 */
public interface IAlbum {
    String getId();

    String getName();

    /** The path of the album's newest item, shown as its cover. */
    String getPath();

    int getCount();
}
