package com.velrivex.ctrls.wrapheightgallery;

/**
 * Width and height of one gallery image, in the units the server gives them.
 */
public class ImageSize {
    public int width;
    public int height;
}
