/*
 * Lists resource page categories, each carrying the integer code that getType returns.
 */
package cn.garmevio.resource.protocol;

public enum PageType {
    // 音乐
    BGM(1),
    // 贴纸标签
    STICKER_TAG(2),
    // 贴纸
    STICKER(3),
    LIVE_STICKER_TAG(4),
    // 直播贴纸
    LIVE_STICKER(5),
    DEEP_FACE(6);
    protected int type;

    private PageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
