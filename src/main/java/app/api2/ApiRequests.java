/*
 * Builds the signed request envelope that is sent as the "req" value: Base64-encoded in a URL
 * query, or as a JSON part of a multipart body. buildEnvelope does the core work. It adds the
 * logged-in user's id and token to the caller's parameters and can add the cache flag that
 * CacheInterceptor reads. It then signs the parameter text with an MD5-derived code and wraps it
 * with app and device fields. The static URL fields are set when the class loads, and
 * updateBaseUrl must run again after the environment setting changes.
 */
package app.api2;

import android.content.Context;
import android.util.Pair;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import account.UserStore;

import app.config.AppConfig2;
import app.util2.Base64Codec;
import app.util3.FileUtils2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {
	public static String baseUrl = AppConfig2.getBaseUrl(null) + "/taotie/circle/api/"; // 测试环境地址
	/**
	 * Until updateBaseUrl runs, apiUrl is baseUrl + "index" + env + ".php/". After it runs, apiUrl
	 * is baseUrl + env + "/public/index.php/".
	 */
	public static String apiUrl = baseUrl + "index"+ AppConfig.env +".php/";

	/**
	 * Lowercase lookup table for toHex; the index is a 4-bit nibble value from 0 to 15.
	 */
	private static final char[] hexDigits = new char[] {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The user fields are put here first, so buildEnvelope's has() checks keep these values. If a
	 * put throws, the stack trace is printed and the URL is still built from whatever keys were
	 * set.
	 */
	public static String complainUrl(Context context, String cmpType, String cmpContentId, String cmpSubId) {
		JSONObject params = new JSONObject();
		try {
			params.put("cmp_type", cmpType);
			params.put("cmp_content_id", cmpContentId);
			params.put("cmp_sub_id", cmpSubId);
			if (UserStore.isLoggedIn(context)) {
				params.put("user_id", UserStore.getUserId(context));
				params.put("access_token", UserStore.getToken(context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildComplainUrl(context, params);
	}

	public static String buildComplainUrl(Context context, JSONObject obj){
		return buildUrl(context, "?r=WebView/Complain", obj);
	}

	public static String encodeRequest(Context context, JSONObject paramObj) {
        return encodeSignedRequest(context, paramObj, false);
    }

    /**
     * Serializes the envelope and Base64-encodes its bytes in the default charset. When isGetCache
     * is true, the flag inside makes CacheInterceptor answer from disk.
     */
    public static String encodeSignedRequest(Context context, JSONObject paramObj, boolean isGetCache) {
		JSONObject packet = buildEnvelope(context, paramObj, isGetCache);
		return Base64Codec.encode(packet.toString().getBytes());
	}


	/**
	 * Example: urlPart "?r=WebView/Complain" gives apiUrl + "?r=WebView/Complain&req=" + encoded.
	 * The Base64 text is appended without URL encoding.
	 */
	public static String buildUrl(Context context, String urlPart, JSONObject params){
		String encoded = encodeRequest(context, params);

		ArrayList<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
		nameValuePairs.add(new Pair<String, String> ("req", encoded));

		String url = apiUrl + urlPart;


		// Picks the separator. A URL with no "?" gets "?". One that already has a query and
		// doesn't end in "&" gets "&", so "req" never merges into the previous parameter.
		if(!url.contains("?"))
			url += "?";
		else if(!url.endsWith("&"))
			url += "&";

		try {
			for (int index = 0; index < nameValuePairs.size(); index++) {
				Pair<String, String> pair = nameValuePairs.get(index);
				if (index != 0)
					url += "&";

				url += pair.first + "=" + pair.second;
			}
		}catch(Exception e){
		}

		return url;
	}

    /**
     * Mutates the caller's paramObj in place. With a null context, no user fields are added and
     * "imei" is null. An existing user_id or access_token is never overwritten.
     */
    public static JSONObject buildEnvelope(Context context, JSONObject paramObj, boolean isGetCache) {
        if (context != null) {
            if (UserStore.isLoggedIn(context)) {
                try {
                    if (!paramObj.has("user_id")) {
                        paramObj.put("user_id", UserStore.getUserId(context));
                    }
                    if (!paramObj.has("access_token")) {
                        paramObj.put("access_token", UserStore.getToken(context));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The flag must go in before the signature is computed, so the code covers it and
        // CacheInterceptor can find it inside "param".
        if (isGetCache) {
            try {
                paramObj.put("GET_CACHE_TAG_KEY", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		JSONObject packet = new JSONObject();

		// The signature covers paramObj's text as it is at this moment, so later changes to
		// paramObj are not signed.
		String signature = "sign_" + paramObj.toString() + "_app";
		signature = md5(signature);
		// md5 yields 32 hex characters, so substring(5, 24) keeps the 19 characters at indices 5
		// through 23.
		signature = signature.substring(5, signature.length() - 8);

		try {
			packet.put("version", AppConfig.version);
			packet.put("os_type", "android");
			packet.put("device", AppConfig.deviceModel);
			packet.put("ctime", System.currentTimeMillis());
			packet.put("app_name", AppConfig.appId);
			packet.put("is_enc", 0);
			packet.put("sign_code", signature);
			packet.put("imei", context != null ? FileUtils2.getDeviceId(context) : null);
			packet.put("come_from", AppConfig.versionInfo);

			// CacheInterceptor reads this nested object back under the name "param" to look for
			// GET_CACHE_TAG_KEY.
			packet.put("param", paramObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return packet;
	}

    /**
     * Shared with CacheInterceptor, which labels the bodies of its cache responses with this type.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	public static Map<String, RequestBody> buildMultipartParams(Context context, JSONObject paramObj) {
        return buildMultipartParamsWithFlag(context, paramObj, false);
    }

    /**
     * The map has one entry, "req", holding the envelope as plain JSON text, not Base64.
     * CacheInterceptor reads the cache flag from the first part of such a body.
     */
    public static Map<String, RequestBody> buildMultipartParamsWithFlag(Context context, JSONObject paramObj, boolean isGetCache) {
		JSONObject envelope = buildEnvelope(context, paramObj, isGetCache);
		RequestBody body = RequestBody.create(jsonMediaType, envelope.toString());
		Map<String, RequestBody> params = new HashMap<>();
		params.put("req", body);
		return params;
	}

	/**
	 * Two characters per byte, high nibble first. Example: byte 0xA3 (-93) gives index 10 → 'a',
	 * then 3 → '3', so "a3". The 0xf0 mask removes sign-extension bits before the shift.
	 */
	public static String toHex(byte bytes[]) {
		StringBuilder r = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			r.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
			r.append(hexDigits[bytes[i] & 0x0f]);
		}
		return r.toString();
	}

	/**
	 * Hashes the default-charset bytes of the string. Any exception returns "" instead of a
	 * digest.
	 */
	public static String md5(String signStr) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(signStr.getBytes());
			byte[] digest = messageDigest.digest();
			return toHex(digest);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only "beta", "prod" and "devl" change baseUrl; "beta" and "devl" give the same path. apiUrl
	 * is rebuilt even when env matches none of them.
	 */
	public static void updateBaseUrl() {
		if ("beta".equals(AppConfig.env)) {
			baseUrl = AppConfig2.getBaseUrl(null) + "/taotie/circle/api/"; // 测试环境地址
		}else if ("prod".equals(AppConfig.env)) {
			baseUrl = AppConfig2.getBaseUrl(null) + "/circle/api/";	// 生产环境地址
		}else if ("devl".equals(AppConfig.env)) {
			baseUrl = AppConfig2.getBaseUrl(null) + "/taotie/circle/api/"; // 开发环境地址
		}

		apiUrl = baseUrl + AppConfig.env + "/public/index.php/";	
	}
}
