package protocol;

import app.util3.FileUtils2;

import org.json.JSONObject;

/**
 * The request envelope of the app's data servers (cloud album, storage): the parameters under
 * "param", with the app's name, version and key, signed like the app's other requests (md5 of
 * "sign_" + param + "_app", cut to [5, -8]).
 */
public class ApiRequest {
    public static String buildRequest(String appName, String appVersion, boolean compress, String appKey, JSONObject param) throws Exception {
        String text = param != null ? param.toString() : "{}";
        String sign = FileUtils2.digest("MD5", "sign_" + text + "_app");
        JSONObject packet = new JSONObject();
        packet.put("version", appVersion);
        packet.put("os_type", "android");
        packet.put("ctime", System.currentTimeMillis());
        packet.put("app_name", appName);
        packet.put("app_key", appKey);
        packet.put("is_enc", compress ? 1 : 0);
        packet.put("sign_code", sign != null && sign.length() > 13 ? sign.substring(5, sign.length() - 8) : sign);
        packet.put("param", param != null ? param : new JSONObject());
        return packet.toString();
    }
}
