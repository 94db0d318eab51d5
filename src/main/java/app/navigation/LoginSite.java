/*
 * Sends both home and login requests to LoginPage, which always opens with the stack flag true
 * whatever newStack holds.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import app.sites.LoginPage;

public class LoginSite extends BaseSite2
{
	@Override
	public void launchHome(Context context)
	{
		navigateToLogin(context, false);
	}

	@Override
	public void navigateToLogin(Context context, boolean newStack)
	{
		PageNavigator.openWithStack(context, true, LoginPage.class, null, 0);
	}
}
