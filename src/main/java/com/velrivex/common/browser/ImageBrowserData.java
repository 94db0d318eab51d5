package com.velrivex.common.browser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The images the image browser pages through: each entry a thumbnail address and the original's.
 */
public class ImageBrowserData implements Serializable {
    public ArrayList<String[]> imgs;
}
