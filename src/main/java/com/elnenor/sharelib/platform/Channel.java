package com.elnenor.sharelib.platform;

/**
 * Where a share goes; several channels can go through one platform (PlatformFactory.getPlatform).
 */
public enum Channel {

    UNKNOWN("unknown"), WX_FRIEND("wx_friend"), WX_MOMENTS("wx_moments"), QQ_FRIEND("qq_friend"),
    QQ_ZONE("qq_zone"), SINA("sina"), FACEBOOK("facebook"), TWITTER("twitter"), INS("instagram");

    private final String name;

    Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
