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

	/**
	 * Posts param as "req=" + the data servers' envelope (protocol.ApiRequest) with the user's
	 * token, and returns the answer's bytes.
	 */
	public static byte[] post(String url, String appVersion, String appKey, boolean compress, String token, JSONObject param, Object files) throws Exception
	{
		JSONObject packet = new JSONObject(protocol.ApiRequest.buildRequest(appKey, appVersion, compress, appKey, param));
		packet.put("token", token);
		byte[] body = ("req=" + java.net.URLEncoder.encode(packet.toString(), "UTF-8")).getBytes("UTF-8");
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (java.io.OutputStream out = conn.getOutputStream())
		{
			out.write(body);
		}
		try (java.io.InputStream in = conn.getInputStream())
		{
			return in.readAllBytes();
		}
	}

	/**
	 * The share-link request of the storage's uploader: posts like post() to the server setting's
	 * share address, with the app id as the envelope's key.
	 */
	public static byte[] postWithAppId(String appId, String appVersion, String appName, boolean compress, String token, JSONObject param, Object files, Object extra) throws Exception
	{
		return post(app.config.AppConfig2.getBaseUrl(null) + "/share/link", appVersion, appId, compress, token, param, files);
	}
}
