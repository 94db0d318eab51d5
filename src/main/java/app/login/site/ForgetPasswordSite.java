/*
 * On SMS login, adds the cached "userInfo" to the caller's map and pushes ResetSite with that map.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class ForgetPasswordSite extends AccountSite {
	public ForgetPasswordSite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context) {

		// This writes into params, so the caller must pass a non-null, modifiable map.
		params.put("userInfo", SessionCache.get("userInfo"));

		PageNavigator.push(context, ResetSite.class, params, 0);

	}
}
