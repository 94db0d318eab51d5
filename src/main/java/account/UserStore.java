/*
 * Wraps PrefsUtils to read and write the signed-in user's fields and a guide-shown record. User
 * values go through getUserData and putUserData with string keys. Settings use getPref and putPref
 * in the guide_status_file and user_habit_file stores. A user counts as logged in only when both
 * user_id and token are non-empty, which PermissionManager uses to gate features. Getters cast the
 * stored Object, so a value of another type raises ClassCastException.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import app.util2.PrefsUtils;

import com.velrivex.common.bean.AppUiConfig;

/**
 * 用户信息存储
 *
 * 封装 PrefsUtils 的用户信息与引导状态读写。
 */
public class UserStore {

    /**
     * Status is one string of "key:" entries. Example: from "", marking "home" gives "home:", and
     * a second call leaves it unchanged. The test is a substring match, so "me" then counts as
     * already present, because "home:" contains "me:".
     */
    public static void markGuideShown(Context context, String key) {
        String statusInfo = (String) PrefsUtils.getPref(context, "guide_status_file", "status", "");
        if (!statusInfo.contains(key + ":")) statusInfo += key + ":";
        PrefsUtils.putPref(context, "guide_status_file", "status", statusInfo);
    }

    /**
     * Removes token and user_id, so isLoggedIn returns false afterwards; kol and the two
     * preference files are not touched.
     */
    public static void clearUserData(Context context) {
        PrefsUtils.removeUserData(context, "token");
        PrefsUtils.removeUserData(context, "user_id");
        PrefsUtils.removeUserData(context, "refreshToken");
        PrefsUtils.removeUserData(context, "nickname");
        PrefsUtils.removeUserData(context, "APPName");
        PrefsUtils.removeUserData(context, "APPVersion");
        PrefsUtils.removeUserData(context, "APPEnvironment");
        PrefsUtils.removeUserData(context, "UserIcon");
        PrefsUtils.removeUserData(context, "locationId");
        PrefsUtils.removeUserData(context, "locationName");
        PrefsUtils.removeUserData(context, "sex");
        PrefsUtils.removeUserData(context, "latitude");
        PrefsUtils.removeUserData(context, "longitude");
        PrefsUtils.removeUserData(context, "notice_count_data");
    }

    public static String getToken(Context context) {
        return (String) PrefsUtils.getUserData(context, "token", "");
    }

    public static boolean isAutoLocationEnabled(Context context) {
        // Defaults to true when no autoLocation value has been stored.
        return (Boolean) PrefsUtils.getPref(context, "user_habit_file", "autoLocation", true);
    }

    public static String getKol(Context context) {
        // Defaults to the string "0" when unset.
        return (String) PrefsUtils.getUserData(context, "kol", "0");
    }

    public static String getLatitude(Context context) {
        return (String) PrefsUtils.getUserData(context, "latitude", "");
    }

    public static String getLongitude(Context context) {
        return (String) PrefsUtils.getUserData(context, "longitude", "");
    }

    public static String getNickname(Context context) {
        return (String) PrefsUtils.getUserData(context, "nickname", "");
    }

    public static String getSex(Context context) {
        return (String) PrefsUtils.getUserData(context, "sex", "");
    }

    public static String getUserIcon(Context context) {
        return (String) PrefsUtils.getUserData(context, "UserIcon", "");
    }

    public static String getUserId(Context context) {
        return (String) PrefsUtils.getUserData(context, "user_id", "");
    }

    /**
     * A user id with an empty token, or a token with no id, counts as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        String userId = getUserId(context);
        String token = getToken(context);
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public static boolean shouldShowGuide(Context context, String key) {
        String statusInfo = (String) PrefsUtils.getPref(context, "guide_status_file", "status", "");
        // True until markGuideShown has recorded this key; see the substring example above.
        return !statusInfo.contains(key + ":");
    }

    public static void setToken(Context context, String value) {
        PrefsUtils.putUserData(context, "token", value);
    }

    public static void setAutoLocation(Context context, boolean enabled) {
        PrefsUtils.putPref(context, "user_habit_file", "autoLocation", enabled);
    }

    public static void setUiConfig(Context context, AppUiConfig value) {
        // Stored through putSerializable under its own key, separate from the user data that
        // clearUserData removes.
        PrefsUtils.putSerializable(context, value, "app_uiconfig_data");
    }

    public static void setKol(Context context, String value) {
        PrefsUtils.putUserData(context, "kol", value);
    }

    public static void setNickname(Context context, String value) {
        PrefsUtils.putUserData(context, "nickname", value);
    }

    /**
     * refreshToken is one of the keys clearUserData removes.
     */
    public static void setRefreshToken(Context context, String value) {
        PrefsUtils.putUserData(context, "refreshToken", value);
    }

    public static void setSex(Context context, String sex) {
        PrefsUtils.putUserData(context, "sex", sex);
    }

    public static void setUserIcon(Context context, String url) {
        PrefsUtils.putUserData(context, "UserIcon", url);
    }

    public static void setUserId(Context context, String userId) {
        PrefsUtils.putUserData(context, "user_id", userId);
    }
}
