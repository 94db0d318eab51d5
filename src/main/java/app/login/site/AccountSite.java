/*
 * Base site for the account page. createPage builds an AccountPage bound to this site, and the
 * other methods are routing hooks that each forward to PageNavigator. Subclasses override these
 * hooks to send the same action to different targets.
 */
package app.login.site;

import android.content.Context;

import app.community.CommunitySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.AccountPage;

import java.util.HashMap;

public class AccountSite extends BaseSite {
	public AccountSite() {
		super(42);
	}

	@Override
	public ModalPage createPage(Context context) {
		return new AccountPage(context, this);
	}

	/**
	 * The URL goes into a new map under "url", so CommunitySite never receives a map the caller
	 * holds.
	 */
	public void openWebPage(String url, Context context) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("url", url);
		PageNavigator.open(context, CommunitySite.class, params, 0);
	}

	public void openSmsLogin(HashMap<String, Object> params, Context context) {

		PageNavigator.push(context, SmsSite.class, params, 0);

	}

	public void openLoginMain(Context context)
	{
		PageNavigator.open(context, LoginSite2.class, null, 0);
	}

	public void openHome(Context context) {

		// openHome and openDefault both go back with no params here, so only subclass overrides
		// make them differ.
		PageNavigator.back(context, null, 0);

	}

	public void openDefault(Context context) {

		PageNavigator.back(context, null, 0);

	}

	public void openLoginSite(HashMap<String, Object> params, Context context) {

		PageNavigator.push(context, LoginSite.class, params, 0);

	}
}
