package com.velrivex.common.browser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The images of the image browser (page 1000001): each entry is {thumbnail url, original url}.
 */
public class ImageBrowserData implements Serializable {
    public ArrayList<String[]> imgs;
}
