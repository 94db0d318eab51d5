package com.elnenor.sharelib.platform;

import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.platform.facebook.FacebookPlatform;

import java.util.Map;

/**
 * Which platform a channel goes through, and the platform object made from its registered keys.
 */
public final class PlatformFactory {

    private PlatformFactory() {
    }

    public static Platform getPlatform(Channel channel) {
        if (channel == null) {
            return Platform.UNKNOWN;
        }
        switch (channel) {
            case WX_FRIEND:
            case WX_MOMENTS:
                return Platform.WEIXIN;
            case QQ_FRIEND:
            case QQ_ZONE:
                return Platform.QQ;
            case SINA:
                return Platform.SINA;
            case FACEBOOK:
                return Platform.FACEBOOK;
            case TWITTER:
                return Platform.TWITTER;
            case INS:
                return Platform.INSTAGRAM;
            default:
                return Platform.UNKNOWN;
        }
    }

    /**
     * The platform built from its registered keys, or null when it has none or refuses them.
     */
    public static IPlatform create(Platform platform, Map<Integer, PlatformInfo> infos) {
        if (platform == null || platform == Platform.UNKNOWN || infos == null) {
            return null;
        }
        PlatformInfo info = infos.get(platform.getId());
        if (info == null) {
            return null;
        }
        try {
            if (platform == Platform.FACEBOOK) {
                return new FacebookPlatform(info);
            }
            return new SdkPlatform(platform, info);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
