package com.velrivex.common.share;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data handed on with a share to the community: ShareExtraInfo holds the extra fields that the
 * caller's JSON named (CommonUtils.parseShareExtraInfo), key and value at the same index, which
 * PostOpusManagerV2 puts into the post's request.
 */
public class ShareData {

    public static class ShareExtraInfo implements Serializable {
        public ArrayList<String> keyList = new ArrayList<>();
        public ArrayList<Object> valueList = new ArrayList<>();
    }
}
