/*
 * AccountSite variant in which SMS login adds the cached "userInfo" to the caller's map and pushes
 * LogoutSite. The login hook just goes back with no params.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class UserInfoSite extends AccountSite {
	public UserInfoSite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context) {

		params.put("userInfo", SessionCache.get("userInfo"));

		PageNavigator.push(context, LogoutSite.class, params, 0);

	}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context) {

		PageNavigator.back(context, null, 0);

	}
}
