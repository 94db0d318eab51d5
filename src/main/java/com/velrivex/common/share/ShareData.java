package com.velrivex.common.share;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a share or a post carries beside its content.
 */
public class ShareData {

    /** Extra key/value pairs a post sends with its fields; keyList and valueList stay index-aligned. */
    public static class ShareExtraInfo implements Serializable {
        public ArrayList<String> keyList = new ArrayList<>();
        public ArrayList<Object> valueList = new ArrayList<>();
    }
}
