/*
 * Supplies the image-typed callbacks that MediaCenter uses to create albums and media: a
 * placeholder image tied to a fresh album, new images with the edit flag on, and a first entry got
 * by handing this callback to MediaPlaceholderUtils. checkMedia returns false for every image.
 */
package com.velrivex.common.photopickerv3;

import cn.garmevio.album.model.ImageMedia;
import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.MediaPlaceholderUtils;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IMedia;

public class ImageMediaCallback implements MediaCenter.Callback<ImageMedia> {

    @Override
    public ImageMedia getPlaceholderMedia() {
        Album album = new Album();
        album.setId("");

        ImageMedia video = new ImageMedia();
        video.setPath("");
        video.setAlbum(album);
        return video;
    }

    @Override
    public Album newAlbum() {
        return new Album();
    }

    @Override
    public boolean checkMedia(ImageMedia video) {
        return false;
    }

    @Override
    public ImageMedia newMedia(String path) {
        // A listed image can be picked and unpicked; only a selection restored read-only is not.
        ImageMedia media = new ImageMedia();
        // The path argument is not stored on the new media; only the edit flag is set.
        media.setShowEdit(true);
        return media;
    }

    @Override
    public IMedia getFirstMedia() {
        return MediaPlaceholderUtils.getPlaceholderMedia(this);
    }
}
