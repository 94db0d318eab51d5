/*
 * Site for ChooseCountryPage. Each exit either goes to the main page through
 * PageNavigator.openMain or steps back with PageNavigator.back. openMain and openHome make the
 * same call, as do onBack and onBackKey, and only openWithParams and onCountrySelected carry data.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.ChooseCountryPage;

import java.util.HashMap;

public class LoginSite2 extends BaseSite
{
	public LoginSite2()
	{
		super(46);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new ChooseCountryPage(context, this);
	}

	public void openMain(Context context)
	{
		PageNavigator.openMain(context, null, 0);
	}

	public void openHome(Context context)
	{
		PageNavigator.openMain(context, null, 0);
	}

	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		// The caller's map goes to the main page unchanged, instead of the null the other exits
		// send.
		PageNavigator.openMain(context, params, 0);
	}

	public void onBack(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public void onBackKey(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	/**
	 * Hands the chosen country ("info", a LoginSnapshot with the dial code) back to the page that
	 * opened the list.
	 */
	public void onCountrySelected(HashMap<String, Object> params, Context context)
	{
		PageNavigator.back(context, params, 0);
	}
}
