/*
 * Sends both of HomeSite's page exits to ShareSite. The back-home exit passes null params, so
 * ShareSite gets no "isBack" flag.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class FilterSite extends HomeSite
{
	@Override
	public void openSettings(Context context)
	{
		PageNavigator.openMain(context, null, 4);
	}

	@Override
	public void openWithBackHome(Context context)
	{
		PageNavigator.openPage(context, ShareSite.class, null, 4);
	}

	@Override
	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		PageNavigator.openPage(context, ShareSite.class, params, 0);
	}
}
