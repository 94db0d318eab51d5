package com.elnenor.media;

/**
 * Progress of a long media operation, from 0 to 1.
 */
public interface AVListener {
    void onProgress(float progress);
}
