/*
 * AccountSite variant in which SMS login puts the cached "userInfo" into the caller's map and
 * pushes ReturnSite. The login hook simply goes back, dropping params.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class VerifySite extends AccountSite {
	public VerifySite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context) {

		params.put("userInfo", SessionCache.get("userInfo"));

		PageNavigator.push(context, ReturnSite.class, params, 0);

	}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context) {

		PageNavigator.back(context, null, 0);

	}
}
