package api;

import android.os.Build;

import app.util3.FileUtils2;

import org.json.JSONObject;

/**
 * The request envelope of the app's data servers (ad server): the parameters under "param",
 * signed like the app's other requests (md5 of "sign_" + param + "_app", cut to [5, -8]).
 */
public class ApiRequest
{
	public static String encodeParams(String posId, String token, boolean compress, String appKey, JSONObject param)
	{
		JSONObject packet = new JSONObject();
		try
		{
			String text = param != null ? param.toString() : "{}";
			String sign = FileUtils2.digest("MD5", "sign_" + text + "_app");
			packet.put("os_type", "android");
			packet.put("device", Build.MODEL);
			packet.put("ctime", System.currentTimeMillis());
			packet.put("app_name", appKey);
			packet.put("pos_id", posId);
			packet.put("is_enc", compress ? 1 : 0);
			packet.put("sign_code", sign != null && sign.length() > 13 ? sign.substring(5, sign.length() - 8) : sign);
			packet.put("imei", token);
			packet.put("param", param != null ? param : new JSONObject());
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return packet.toString();
	}
}
