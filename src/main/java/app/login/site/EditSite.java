/*
 * Points both of HomeSite's page exits at PocoLoginSite and picks the page's operation through
 * "m_opera": register from the back-home exit, login from the params exit.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.PocoLoginPage;

import java.util.HashMap;

public class EditSite extends HomeSite
{
	@Override
	public void openWithBackHome(Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("m_mode", 0);
		params.put("m_opera", PocoLoginPage.OPERA_REGISTER);

		PageNavigator.openPage(context, PocoLoginSite.class, params, 4);
	}

	@Override
	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		// This writes into the caller's own map. Any "m_opera" the caller set is replaced, and a
		// null map throws.
		params.put("m_opera", PocoLoginPage.OPERA_LOGIN);

		PageNavigator.openPage(context, PocoLoginSite.class, params, 0);
	}
}
