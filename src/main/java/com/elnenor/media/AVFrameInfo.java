package com.elnenor.media;

/**
 * Filled by the decoders with the decoded frame's size and presentation time (milliseconds).
 */
public class AVFrameInfo {
    public int width;
    public int height;
    public int pts;
}
