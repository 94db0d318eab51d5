package com.velrivex.common.minepage;

/**
 * The tab a profile page shows: the user's opus, the official posts, or the liked items.
 */
public enum PageType {
    OPUS, POST, LIKE
}
