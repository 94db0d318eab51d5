/*
 * Sends both of HomeSite's page exits to ProfileEditSite. The back-home exit passes null params
 * with 4, and the params exit forwards the caller's map with 0.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class ShareSite2 extends HomeSite
{
	@Override
	public void openSettings(Context context)
	{
		PageNavigator.openMain(context, null, 4);
	}

	@Override
	public void openWithBackHome(Context context)
	{
		PageNavigator.openPage(context, ProfileEditSite.class, null, 4);
	}

	@Override
	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		PageNavigator.openPage(context, ProfileEditSite.class, params, 0);
	}
}
