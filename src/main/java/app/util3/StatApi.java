package app.util3;

import org.json.JSONObject;

import java.util.HashMap;

import app.ad2.BootAdManager;

/**
 * The ad server's request (ads.request.AdLoader): the positions asked for and the device, with the
 * kind of ad (ad_type), in the signed envelope sent as "req" to the server's address.
 */
public class StatApi
{
	/** The answer's bytes, or null when the server can't be reached. */
	public static byte[] requestAd(String serverUrl, String posId, String appKey, boolean compress, String imei,
	                               JSONObject param, HashMap<String, String> headers, int adType)
	{
		try
		{
			param.put("ad_type", adType);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return BootAdManager.buildRequestUrl(serverUrl, posId, imei, compress, appKey, param, headers);
	}
}
