/*
 * PhoneSite variant where phone login resets animations and, for an Activity context, calls
 * LoginActivitySite.LoginSuccess instead of returning to LoginPage. Search opens ScanPage with the
 * params.
 */
package app.login.site;

import android.app.Activity;
import android.content.Context;

import app.pagesite.ScanPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.site.activity.LoginActivitySite;

import java.util.HashMap;

public class LoginSuccessSite extends PhoneSite {
	public LoginSuccessSite() {}

	@Override
	public void openPhoneLogin(Context context) {

		LoginAnimations.reset();
		// With a non-Activity context, the hook stops after the reset.
		if(context instanceof Activity) {
			LoginActivitySite.LoginSuccess((Activity)context);
		}

	}

	@Override
	public void openSearch(HashMap<String, Object> params, Context context)
	{
		PageNavigator.open(context, ScanPage.class, params, 4);
	}
}
