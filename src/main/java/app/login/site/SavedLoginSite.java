/*
 * LoginSite variant in which phone login uses the stored user's id and access token to go back to
 * LoginPage and open AlbumSite. Forgot-password returns to LoginPage passing 0 instead of 8, and
 * skips the animation reset.
 */
package app.login.site;

import android.content.Context;

import app.album.AlbumSite;
import app.sites.LoginPage;
import cn.garmevio.framework.PageNavigator;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import java.util.HashMap;

public class SavedLoginSite extends LoginSite {
	public SavedLoginSite() {}

	@Override
	public void openLoginByPhone(Context context)
	{
		UserInfo2 userinfo = AccountManager.getUserInfo(context);

		String id = userinfo.getUserId(true);
		String accessToken = userinfo.getAccessToken(true);

		// If either value is null or empty, nothing happens, not even the return to LoginPage.
		if((id != null && id.length() > 0) && (accessToken != null && accessToken.length() > 0)) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("id", id);
			params.put("token", accessToken);
			PageNavigator.backToAndOpen(context, LoginPage.class, AlbumSite.class, params, 0);
		}
	}

	@Override
	public void openForgotPassword(Context context)
	{
		PageNavigator.backTo(context, LoginPage.class, null, 0);
	}
}
