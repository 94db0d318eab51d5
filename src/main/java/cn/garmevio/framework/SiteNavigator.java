package cn.garmevio.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Forward opens a site, back returns to one (PageNavigator.open and backTo).
 */
public class SiteNavigator
{
	public static void forward(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		PageNavigator.open(context, site, params, anim);
	}

	public static void back(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		PageNavigator.backTo(context, site, params, anim);
	}
}
