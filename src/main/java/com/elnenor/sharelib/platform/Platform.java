package com.elnenor.sharelib.platform;

/**
 * The share platforms. The prefix names a platform's manifest meta-data (PREFIX_APP_KEY,
 * PREFIX_APP_SECRET, PREFIX_CALLBACK_URL); the client package is the app the platform's SDK hands
 * the share to.
 */
public enum Platform {

    UNKNOWN(0, "UNKNOWN", null),
    WEIXIN(1, "WEIXIN", "com.tencent.mm"),
    QQ(2, "QQ", "com.tencent.mobileqq"),
    SINA(3, "SINA", "com.sina.weibo"),
    FACEBOOK(4, "FACEBOOK", "com.facebook.katana"),
    TWITTER(5, "TWITTER", "com.twitter.android"),
    INSTAGRAM(6, "INSTAGRAM", "com.instagram.android");

    private final int id;
    private final String prefix;
    private final String clientPackage;

    Platform(int id, String prefix, String clientPackage) {
        this.id = id;
        this.prefix = prefix;
        this.clientPackage = clientPackage;
    }

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
