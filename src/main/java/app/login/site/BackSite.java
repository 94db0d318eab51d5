/*
 * Sends both of HomeSite's page exits to PaySite instead of PhoneSite. The back-home exit still
 * sets "isBack" and passes 4, where the params exit passes 0.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class BackSite extends HomeSite
{
	@Override
	public void openWithBackHome(Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isBack", true);

		PageNavigator.openPage(context, PaySite.class, params, 4);
	}

	@Override
	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		PageNavigator.openPage(context, PaySite.class, params, 0);
	}
}
