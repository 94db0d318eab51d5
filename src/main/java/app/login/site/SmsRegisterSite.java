/*
 * LoginSite variant where phone login and forgot-password both reset login animations and return
 * to LoginPage passing 0, instead of the 1 and 8 that LoginSite uses.
 */
package app.login.site;

import android.content.Context;

import app.sites.LoginPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

public class SmsRegisterSite extends LoginSite {
	public SmsRegisterSite() {}

	@Override
	public void openLoginByPhone(Context context)
	{
		LoginAnimations.reset();
		PageNavigator.backTo(context, LoginPage.class, null, 0);
	}

	@Override
	public void openForgotPassword(Context context) {
		LoginAnimations.reset();
		PageNavigator.backTo(context, LoginPage.class, null, 0);
	}
}
