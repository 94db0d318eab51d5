/*
 * Holds process-wide static request settings that other request code reads: environment, version,
 * device model, app id, user id, token, signature, secret key and a small version JSON. init sets
 * most of them in one call, and each setter simply overwrites its field.
 */
package app.api2;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端网络访问配置类
 */
public class AppConfig {
    /**
     * 开发模式
     */
    public static String env = "beta";

    /**
     * 版本号
     */
    public static String version = "1.7.0";

    /**
     * 设备标志
     */
    public static String deviceModel = Build.MODEL;

    /**
     * 应用ID
     */
    public static String appId = "YOUR_APP_ID";

    /**
     * 用户ID
     */
    public static String userId;

    /**
     * 访问Token
     */
    public static String token;

    /**
     * 签名
     */
    public static String sign;

    /**
     * 用户Version属性配置
     */
    public static JSONObject versionInfo;

    /**
     * 密钥
     */
    public static String secretKey = "YOUR_SECRET_KEY";

    /**
     * 初始化应用访问环境，secret为空时保留原密钥
     */
    public static void init(String id, String user_id, String token, String vn, String dev_mode, String secret) {
        // These steps run in this order, and setVersionInfo sets userId again from the same
        // argument, so userId ends up equal to user_id either way.
        setAppId(id);
        setUserId(user_id);
        setToken(token);
        setVersion(vn);
        setEnv(dev_mode);
        setVersionInfo(user_id);

        // A null or empty secret leaves the current secretKey in place; any other value replaces
        // it.
        if (!TextUtils.isEmpty(secret)) {
            setSecretKey(secret);
        }
    }

    public static void setToken(String token) {
        AppConfig.token = token;
    }

    public static void setAppId(String id) {
        AppConfig.appId = id;
    }

    public static void setUserId(String user_id) {
        AppConfig.userId = user_id;
    }

    /**
     * This also sets userId, then replaces versionInfo with a new object holding user_id under the
     * "version" key. If building that object throws JSONException, versionInfo keeps its previous
     * value.
     */
    public static void setVersionInfo(String user_id) {
        setUserId(user_id);
        try {
            JSONObject version = new JSONObject();
            version.put("version", user_id);
            versionInfo = version;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setVersion(String vn) {
        AppConfig.version = vn;
    }

    public static void setEnv(String dev_mode) {
        AppConfig.env = dev_mode;
    }

    public static void setSecretKey(String secret) {
        AppConfig.secretKey = secret;
    }


    public static void setSign(String signStr) {
        AppConfig.sign = signStr;
    }

}
