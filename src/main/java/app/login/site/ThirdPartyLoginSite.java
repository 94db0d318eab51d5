/*
 * AccountSite variant whose SMS login pushes ThirdPartyBindSite and whose login hook pushes
 * ThirdPartyAccountSite, each time forwarding the caller's params unchanged.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class ThirdPartyLoginSite extends AccountSite {
	public ThirdPartyLoginSite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context)
	{
		PageNavigator.push(context, ThirdPartyBindSite.class, params, 0);
	}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context)
	{
		PageNavigator.push(context, ThirdPartyAccountSite.class, params, 0);
	}
}
