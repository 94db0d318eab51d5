package app.login.site;

import android.content.Context;

import ui.settings.AccountManager;
import ui.settings.UserInfo2;
import app.album.AlbumSite;
import app.sites.LoginPage;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class AccountSyncSite extends LoginSite
{
	/**
	 * Opens the cloud album only when both the user id and the token are non-empty. Otherwise the
	 * call does nothing and no page opens.
	 */
	@Override
	public void openLoginByPhone(Context context)
	{
		UserInfo2 info = AccountManager.getInstance(context);
		String id = info.getUserId(true);
		String token = info.getToken(true);
		if(id != null && id.length() > 0 && token != null && token.length() > 0)
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("token", token);

			// back to the home site, then the album (as SavedLoginSite): the finished sign-in
			// page doesn't stay under the album
			PageNavigator.backToAndOpen(context, LoginPage.class, AlbumSite.class, params, 0);
		}
	}

	@Override
	public void openForgotPassword(Context context)
	{
		PageNavigator.openHome(context, null, 0);
	}
}
