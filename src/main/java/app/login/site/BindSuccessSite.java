/*
 * SmsSite variant whose hooks each reset login animations first. The login hook goes back to
 * LoginCallbackSite with the params, while both phone-bind hooks report to login activity code
 * instead of navigating.
 */
package app.login.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.site.activity.LoginActivitySite;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class BindSuccessSite extends SmsSite {
	public BindSuccessSite() {}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context) {

		LoginAnimations.reset();
		PageNavigator.backTo(context, LoginCallbackSite.class, params, 0);

	}

	@Override
	public void openPhoneBind(Context context)
	{
		LoginAnimations.reset();
		// A non-Activity context skips the success call and leaves only the reset.
		if(context instanceof Activity) {
			LoginActivitySite.LoginSuccess((Activity) context);
		}
	}

	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context)
	{
		LoginAnimations.reset();
		// This needs a LoginActivity, not just any Activity, because it calls getActivitySite();
		// params reach BindSuccess unchanged.
		if(context instanceof LoginActivity) {
			((LoginActivity) context).getActivitySite().BindSuccess((Activity)context, params);
		}
	}
}
