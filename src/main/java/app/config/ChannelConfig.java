/*
 * Holds channel and build settings read from the application's metadata into static fields, which
 * the static getters return. Until load runs, the getters return the initial values: empty
 * strings, false or 0. If FileUtils2.getMetaData returns null, load leaves every field as it was.
 */
package app.config;

import android.content.Context;
import android.os.BaseBundle;

import app.util3.FileUtils2;

/**
 * 渠道相关信息
 */
public class ChannelConfig {
    private static String channelCode = "";
    private static String packageDateTime = "";
    private static boolean channelLogo;
    private static boolean hideAppMarket;
    private static boolean hideBusiness;
    private static int pushType;
    private static boolean debugMode;

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getPackageDateTime() {
        return packageDateTime;
    }

    /**
     * 获取是否开启了调试模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 获取是否隐藏了商业入口
     */
    public static boolean isHideBusiness() {
        return hideBusiness;
    }

    public static void load(Context context) {
        BaseBundle metaData = FileUtils2.getMetaData(context);
        if (metaData != null) {
            // Each key has its own fallback, so an absent entry becomes "", false or 0, never
            // null. Calling load again overwrites every field.
            packageDateTime = metaData.getString("PACKAGE_DATE_TIME", "");
            channelCode = metaData.getString("CHANNEL_CODE", "");
            channelLogo = metaData.getBoolean("CHANNEL_LOGO", false);
            hideAppMarket = metaData.getBoolean("MY_HIDE_APP_MARKET", false);
            hideBusiness = metaData.getBoolean("MY_HIDE_BUSINESS", false);
            pushType = metaData.getInt("MY_PUSH_TYPE", 0);
            debugMode = metaData.getBoolean("BEIZIS_DEBUG", false);
        }
    }
}
