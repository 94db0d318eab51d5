/*
 * Sends one action request by building JSON parameters from the user id, token and action id and
 * passing them with the context's server URL to NetworkRequester, which returns a CreditInfo. Any
 * Throwable is printed and the method returns null.
 */
package app.api;

import android.text.TextUtils;

import org.json.JSONObject;

import app.credit.CreditInfo;
import network.NetworkRequester;
import app.util3.FileUtils2;

public class ActionRequest
{
	public static CreditInfo sendAction(String userId, String accessToken, String actionId, String uniqueCode, RequestContext requestContext)
	{
		CreditInfo info = null;
		try
		{
			JSONObject params = new JSONObject();
			params.put("user_id", userId);
			params.put("access_token", accessToken);
			params.put("action_id", actionId);
			// A null or empty unique code is left out of the request; otherwise only its MD5
			// digest is sent, never the raw code.
			if(!TextUtils.isEmpty(uniqueCode))
			{
				params.put("unique_code", FileUtils2.digest("MD5", uniqueCode));
			}
			info = NetworkRequester.request(CreditInfo.class, requestContext.getServerUrl(), false, params, null, null, requestContext);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return info;
	}
}
