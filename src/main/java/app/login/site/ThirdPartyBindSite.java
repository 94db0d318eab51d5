/*
 * SmsSite variant in which the login hook goes back to ThirdPartyAccountSite with the params, and
 * both phone-bind hooks open LiveSite through openWithFlag with no params. Each hook resets login
 * animations first.
 */
package app.login.site;

import android.content.Context;

import app.sites.live.LiveSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class ThirdPartyBindSite extends SmsSite {
	public ThirdPartyBindSite() {}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context)
	{
		LoginAnimations.reset();
		PageNavigator.backTo(context, ThirdPartyAccountSite.class, params, 0);
	}

	@Override
	public void openPhoneBind(Context context)
	{
		LoginAnimations.reset();
		PageNavigator.openWithFlag(context, false, LiveSite.class, null, 0);
	}

	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context)
	{
		LoginAnimations.reset();
		// The incoming params are dropped, so this behaves exactly like openPhoneBind.
		PageNavigator.openWithFlag(context, false, LiveSite.class, null, 0);
	}
}
