package com.elnenor.mediastore;

import java.util.List;

/**
 * One-shot media loading: MediaLoaderUtils hands the first loaded batch to this listener.
 */
public class SimpleMediaLoader {
    public interface OnMediaUpdateListener {
        void onUpdated(List<?> medias);
    }
}
