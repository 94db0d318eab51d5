package cn.garmevio.resource.protocol;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;

import app.util3.HttpClient;
import cn.garmevio.resource.ResourceUrlHelper;

/**
 * The client of the resource API (the open.example hosts): a request posts one JSON envelope
 * (app version, user, the page's parameters, the device) to the address, pointed at the server
 * setting, and answers the body's bytes, or null when the call fails.
 */
public class ProtocolClient
{
	/** The server the API is reached at; ResourceInitializer.setup sets it from the server setting. */
	public static String baseUrl;
	/** The default filter of a resource list: no filter. */
	public static final String defaultParams = "";
	public static final String DEFAULT_FILTER = defaultParams;
	public static final String defaultKey = defaultParams;

	public static byte[] request(String url, String version, boolean debug, Object user, JSONObject params, JSONObject client, HashMap<String, String> headers)
	{
		try
		{
			JSONObject envelope = new JSONObject();
			envelope.put("version", version);
			envelope.put("is_debug", debug ? 1 : 0);
			envelope.put("user_id", user == null ? "" : user.toString());
			envelope.put("param", params == null ? new JSONObject() : params);
			envelope.put("client", client == null ? new JSONObject() : client);
			HttpClient http = new HttpClient();
			HashMap<String, String> form = new HashMap<>();
			form.put("req", envelope.toString());
			HttpClient.HttpResponse2 response = http.doPost(ResourceUrlHelper.normalizeUrl(url), form, null, 0, null);
			return response != null && response.statusCode == 200 ? response.body : null;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	/** The parameters of a page's list: its type, the filter and the groups of resources asked for. */
	public static JSONObject buildParams(PageType type, String filter, ResourceGroup[] groups)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("module", ProtocolHelper.getInstance().getModuleName());
			params.put("page_type", ProtocolHelper.getInstance().getPageTypeValue(type));
			params.put("filter", filter);
			params.put("group", ProtocolHelper.getInstance().joinGroupTypes(groups));
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return params;
	}

	public static JSONObject buildQuery(PageType type, String key, ResourceGroup[] groups)
	{
		return buildParams(type, key, groups);
	}

	/** What the API is told of the device. */
	public static JSONObject getDeviceParams(Context context)
	{
		JSONObject client = new JSONObject();
		try
		{
			client.put("os", "android");
			client.put("os_version", Build.VERSION.RELEASE);
			client.put("model", Build.MODEL);
			client.put("app", context.getPackageName());
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return client;
	}

	public static JSONObject getClientParams(Context context)
	{
		return getDeviceParams(context);
	}

	public static JSONObject getClientInfo(Context context)
	{
		return getDeviceParams(context);
	}
}
