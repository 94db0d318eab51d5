/*
 * Each exit either packs its arguments into a fresh map for PageNavigator or forwards one.
 * openNavigation and openPageSite both build sign-in data for BaseSite2, but they use different
 * key names and different final arguments. openTab forwards a map the caller prepared.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.PocoLoginPage;

import app.sites.LoginPage;
import app.navigation.BaseSite2;
import app.patch.PatchParams;

import java.util.HashMap;

/**
 * Site for the PocoLoginPage. Its exits lead to the login page, the phone login site, or the
 * camera (BaseSite2, with the signed-in POCO id and token).
 */
public class PocoLoginSite extends BaseSite
{
	public PocoLoginSite()
	{
		super(48);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new PocoLoginPage(context, this);
	}

	/**
	 * openLogin and openLoginPage make the same call, passing 1 where the other exits pass 0 or 4.
	 */
	public void openLogin(Context context)
	{
		PageNavigator.openPage(context, LoginPage.class, null, 1);
	}

	public void openTab(HashMap<String, Object> params, Context context)
	{
		PageNavigator.openNext(context, BaseSite2.class, params, 0);
	}

	public void openNavigation(String id, String token, String bgImg, Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("poco_id", id);
		params.put("poco_token", token);
		// Patch values are added after the id and token, so a patch key named "poco_id" or
		// "poco_token" would replace them.
		params.putAll(PatchParams.getParams(false));
		// A null or empty bgImg adds no "bgimg" key, so the next site sees those two cases the
		// same way.
		if(bgImg != null && bgImg.length() > 0)
		{
			params.put("bgimg", bgImg);
		}

		PageNavigator.openSubSite(context, BaseSite2.class, params, 0);
	}

	public void openPageSite(String id, String token, String bgImg, Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// This uses "userId" and "token" rather than openNavigation's "poco_" keys. It adds no
		// patch values, sets "from_camera", and passes 4 instead of 0.
		params.put("userId", id);
		params.put("token", token);
		if(bgImg != null && bgImg.length() > 0)
		{
			params.put("bgimg", bgImg);
		}
		params.put("from_camera", true);

		PageNavigator.openSubSite(context, BaseSite2.class, params, 4);
	}

	public void openLoginPage(Context context)
	{
		PageNavigator.openPage(context, LoginPage.class, null, 1);
	}

	public void openLoginSite(Context context)
	{
		PageNavigator.openNext(context, LoginSite.class, null, 0);
	}
}
