package ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user as the app keeps it (shared preferences "user_info"): ids, tokens and the
 * profile fields. Read with AccountManager.getUserInfo, written back with AccountManager.save.
 */
public class UserInfo2 implements SettingInfo {

    private static final String PREFS = "user_info";
    private static final String[] KEYS = {"userId", "accessToken", "refreshToken", "expireTime", "loginState",
            "mobile", "zoneNum", "avatar", "nickname", "sex", "birthdayYear", "birthdayMonth", "birthdayDay",
            "locationId", "freeCredit", "regTime", "watermarkId"};

    private final SharedPreferences prefs;
    private final android.util.ArrayMap<String, String> values = new android.util.ArrayMap<>();

    UserInfo2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String key : KEYS) {
            values.put(key, prefs.getString(key, null));
        }
    }

    void save() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : KEYS) {
            editor.putString(key, values.get(key));
        }
        editor.commit();
    }

    /** Forgets every field; save() makes it last. */
    public void clear() {
        for (String key : KEYS) {
            values.put(key, null);
        }
    }

    /**
     * Whether the access token is still within its expiry time (epoch seconds; 0 or none never
     * expires).
     */
    public boolean isTokenValid() {
        String expire = values.get("expireTime");
        long time = 0;
        try {
            time = TextUtils.isEmpty(expire) ? 0 : Long.parseLong(expire);
        } catch (NumberFormatException ignored) {
        }
        return time <= 0 || System.currentTimeMillis() / 1000 < time;
    }

    /** Signed in: a user id and an access token that has not expired. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(values.get("userId")) && !TextUtils.isEmpty(values.get("accessToken")) && isTokenValid();
    }

    /** With checkToken, null unless the access token is still valid. */
    public String getUserId(boolean checkToken) {
        return checkToken && !isTokenValid() ? null : values.get("userId");
    }

    /** With checkToken, null once the token has expired. */
    public String getToken(boolean checkToken) {
        return checkToken && !isTokenValid() ? null : values.get("accessToken");
    }

    public String getAccessToken(boolean checkToken) {
        return getToken(checkToken);
    }

    public void setUserId(String userId) {
        values.put("userId", userId);
    }

    public void setAccessToken(String token) {
        values.put("accessToken", token);
    }

    public String getRefreshToken() {
        return values.get("refreshToken");
    }

    public void setRefreshToken(String refreshToken) {
        values.put("refreshToken", refreshToken);
    }

    public void setExpireTime(String expireTime) {
        values.put("expireTime", expireTime);
    }

    /** "1" once a sign-in is complete (the account has its phone); navigation2's page 23 reads it. */
    public String getLoginState() {
        return values.get("loginState");
    }

    public void setLoginState(String loginState) {
        values.put("loginState", loginState);
    }

    public String getMobile() {
        return values.get("mobile");
    }

    public void setMobile(String mobile) {
        values.put("mobile", mobile);
    }

    public String getZoneNum() {
        return values.get("zoneNum");
    }

    public void setZoneNum(String zoneNum) {
        values.put("zoneNum", zoneNum);
    }

    public String getAvatar() {
        return values.get("avatar");
    }

    public void setAvatar(String avatar) {
        values.put("avatar", avatar);
    }

    public String getNickname() {
        return values.get("nickname");
    }

    public void setNickname(String nickname) {
        values.put("nickname", nickname);
    }

    public String getSex() {
        return values.get("sex");
    }

    public void setSex(String sex) {
        values.put("sex", sex);
    }

    public String getBirthdayYear() {
        return values.get("birthdayYear");
    }

    public void setBirthdayYear(String year) {
        values.put("birthdayYear", year);
    }

    public String getBirthdayMonth() {
        return values.get("birthdayMonth");
    }

    public void setBirthdayMonth(String month) {
        values.put("birthdayMonth", month);
    }

    public String getBirthdayDay() {
        return values.get("birthdayDay");
    }

    public void setBirthdayDay(String day) {
        values.put("birthdayDay", day);
    }

    public String getLocationId() {
        return values.get("locationId");
    }

    public void setLocationId(String locationId) {
        values.put("locationId", locationId);
    }

    public String getFreeCredit() {
        return values.get("freeCredit");
    }

    public void setFreeCredit(String freeCredit) {
        values.put("freeCredit", freeCredit);
    }

    public void setRegTime(String regTime) {
        values.put("regTime", regTime);
    }

    /** Whether a photo is also kept as taken, before the edits (the camera's "save original" setting). */
    public boolean isSaveOriginal() {
        return prefs.getBoolean("saveOriginal", false);
    }

    /** Whether this device runs the beauty page's automatic face slimming (on unless switched off). */
    public boolean isSupportedDevice() {
        return prefs.getBoolean("supportedDevice", true);
    }

    /** Whether the date is put on a beautified photo (the settings' date stamp). */
    public boolean isAddDateEnabled() {
        return prefs.getBoolean("addDate", false);
    }

    /** The camera's settings kept with the user's: its shutter sound, whether the rotation fix is
     * still to be done, whether the camera has been opened before, HDR. */
    public boolean isSoundOn() {
        return prefs.getBoolean("cameraSound", true);
    }

    public boolean isPatchPending() {
        return prefs.getBoolean("patchPending", false);
    }

    public boolean isCameraOpened() {
        return prefs.getBoolean("cameraOpened", false);
    }

    /** The filter (by its watermark id) the camera last used, or the given default. */
    public int getFilterId(int defaultId) {
        return prefs.getInt("cameraFilterId", defaultId);
    }

    public boolean isHdrEnabled() {
        return prefs.getBoolean("cameraHdr", false);
    }

    /**
     * The app's language as the settings page numbers its rows: 0 follows the system, 1 simplified
     * Chinese, 2 traditional Chinese, 3 English. Kept at once.
     */
    public int getLanguage() {
        return prefs.getInt("language", 0);
    }

    public int getLanguageId() {
        return getLanguage();
    }

    public void setLanguage(int language) {
        prefs.edit().putInt("language", language).commit();
    }

    /** The folder photos and videos are saved in: the app's storage folder. */
    public static String getSaveDir() {
        return app.config.AppConfig2.getStorageDir(cn.garmevio.exception.MyApplication.getInstance());
    }

    /** The folder the cloud album's downloads are kept in: the app's cache folder. */
    public static String getDownloadDir() {
        return app.config2.PathConfig.appCacheDir + "/download";
    }

    /** The user id whatever the token's state, as the credit lookups use it. */
    public String getUserId() {
        return getUserId(false);
    }

    public String getUserName() {
        return getNickname();
    }

    public String getUserPhone() {
        return getMobile();
    }

    public String getUserSex() {
        return getSex();
    }

    public String getIconUrl() {
        return getAvatar();
    }

    public boolean isDateEnabled() {
        return isAddDateEnabled();
    }

    /** The watermark chosen for photos (its resource id), or the given default when none is saved. */
    public int getWatermarkId(int defaultId) {
        String id = values.get("watermarkId");
        return TextUtils.isEmpty(id) ? defaultId : Integer.parseInt(id);
    }

    public void setWatermarkId(int id) {
        values.put("watermarkId", Integer.toString(id));
    }

    /** Sets the watermark and keeps it at once. */
    public void saveWatermarkId(int id) {
        setWatermarkId(id);
        save();
    }

    /** The settings as JSON (for the statistics upload); the account's fields only withAccount. */
    @Override
    public String toJson(boolean withAccount) {
        org.json.JSONObject json = new org.json.JSONObject();
        java.util.List<String> accountKeys = java.util.Arrays.asList(KEYS);
        for (java.util.Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (withAccount || !accountKeys.contains(entry.getKey())) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (org.json.JSONException ignored) {
                }
            }
        }
        return json.toString();
    }
}
