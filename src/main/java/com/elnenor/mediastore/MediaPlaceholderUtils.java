/*
 * Provides a placeholder-media lookup that returns null for every callback.
 */
package com.elnenor.mediastore;

import com.elnenor.mediastore.model.IMedia;

public final class MediaPlaceholderUtils {

    public static IMedia getPlaceholderMedia(MediaCenter.Callback callback) {
        return null;
    }

}
