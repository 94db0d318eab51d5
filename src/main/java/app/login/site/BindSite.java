/*
 * AccountSite variant in which SMS login pushes BindSuccessSite, the login hook pushes
 * LoginCallbackSite, and going home hands control to the login activity's site instead of
 * navigating.
 */
package app.login.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

public class BindSite extends AccountSite {
	public BindSite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context) {
		PageNavigator.push(context, BindSuccessSite.class, params, 0);
	}

	@Override
	public void openHome(Context context)
	{
		LoginAnimations.reset();
		// Only a LoginActivity context gets the bind-back call; any other context leaves openHome
		// with just the animation reset.
		if(context instanceof LoginActivity) {
			((LoginActivity) context).getActivitySite().onBindBack((Activity)context);
		}
	}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context) {
		PageNavigator.push(context, LoginCallbackSite.class, params, 0);
	}
}
