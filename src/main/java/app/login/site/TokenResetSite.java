/*
 * LoginSite variant whose phone login resets animations and goes back to LoginPage passing 0
 * instead of 1.
 */
package app.login.site;

import android.content.Context;

import app.sites.LoginPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

public class TokenResetSite extends LoginSite {
	public TokenResetSite() {}

	@Override
	public void openLoginByPhone(Context context)
	{
		LoginAnimations.reset();
		PageNavigator.backTo(context, LoginPage.class, null, 0);
	}
}
