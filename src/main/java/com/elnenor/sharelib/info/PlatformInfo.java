package com.elnenor.sharelib.info;

import android.text.TextUtils;

import com.elnenor.sharelib.platform.Platform;

/**
 * A platform's keys as the manifest meta-data gives them (see ShareImpl.register): the app key
 * (the platform's app id), the secret and the callback URL.
 */
public class PlatformInfo {

    private final Platform platform;
    private final String appId;
    private final String appSecret;
    private final String callbackUrl;

    public PlatformInfo(Platform platform, String appId, String appSecret, String callbackUrl) {
        this.platform = platform;
        this.appId = appId;
        this.appSecret = appSecret;
        this.callbackUrl = callbackUrl;
    }

    /** A known platform with an app id. */
    public boolean checkInfo() {
        return platform != null && platform != Platform.UNKNOWN && !TextUtils.isEmpty(appId);
    }

    public int getPlatformId() {
        return platform != null ? platform.getId() : Platform.UNKNOWN.getId();
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public String toString() {
        return "PlatformInfo{platform=" + platform + ", appId=" + appId + "}";
    }
}
