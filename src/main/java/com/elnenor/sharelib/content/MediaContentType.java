/*
 * Maps each kind of share content to a fixed int code and back again, so that a content kind can
 * be stored as a plain int.
 */
package com.elnenor.sharelib.content;

public enum MediaContentType {

    UNKNOWN(0), TEXT(1), TEXT_LINK(2), TEXT_IMAGE(3), TEXT_IMAGE_GIF(4), IMAGE(5), IMAGE_GIF(6),
    VIDEO(7), MINI_PROGRAM_SHARE(8), MINI_PROGRAM_LAUNCH(9), WECHAT_CUSTOMER_SERVICE(10);

    private int type;

    MediaContentType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Searches all constants in order; a code with no match, such as 11 or -1, returns UNKNOWN
     * rather than null.
     */
    public static MediaContentType getType(int type) {
        for (MediaContentType contentType : MediaContentType.values()) {
            if (contentType.type == type) {
                return contentType;
            }
        }
        return UNKNOWN;
    }
}
