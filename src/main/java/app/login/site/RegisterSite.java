/*
 * AccountSite variant where home and default both reset login animations before going back, unlike
 * the base class, and the login hook pushes RegisterEntrySite with the caller's params.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class RegisterSite extends AccountSite {
	public RegisterSite() {}

	@Override
	public void openHome(Context context) {

		LoginAnimations.reset();
		PageNavigator.back(context, null, 0);

	}

	@Override
	public void openDefault(Context context) {

		LoginAnimations.reset();
		PageNavigator.back(context, null, 0);

	}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context) {

		PageNavigator.push(context, RegisterEntrySite.class, params, 0);

	}
}
