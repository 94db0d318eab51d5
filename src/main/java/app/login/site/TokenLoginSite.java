/*
 * AccountSite variant in which SMS login pushes AutoLoginSite with the params. The login hook
 * calls replace with TokenResetSite and null, so any params given to it are dropped.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class TokenLoginSite extends AccountSite {
	public TokenLoginSite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context)
	{
		PageNavigator.push(context, AutoLoginSite.class, params, 0);
	}

	@Override
	public void openLoginSite(HashMap<String, Object> params, Context context)
	{
		PageNavigator.replace(context, TokenResetSite.class, null, 0);
	}
}
