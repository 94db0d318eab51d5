/*
 * Sends both of HomeSite's page exits to LoginSuccessSite. The back-home exit sets "isBack" and
 * passes 4; the params exit forwards the caller's map with 0.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class PreviewSite extends HomeSite
{
	@Override
	public void openWithBackHome(Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isBack", true);

		PageNavigator.openPage(context, LoginSuccessSite.class, params, 4);
	}

	@Override
	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		PageNavigator.openPage(context, LoginSuccessSite.class, params, 0);
	}
}
