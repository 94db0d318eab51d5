/*
 * Resets login animations, then reads the stored user's id and access token and opens AlbumSite
 * with them under "id" and "token" through openWithFlag. Any params passed in are ignored.
 */
package app.login.site;

import android.content.Context;

import app.album.AlbumSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import java.util.HashMap;

public class AutoLoginSite extends SmsSite {
	public AutoLoginSite() {}

	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context) {
		LoginAnimations.reset();

		UserInfo2 userinfo = AccountManager.getUserInfo(context);
		String id = userinfo.getUserId(true);
		String accessToken = userinfo.getAccessToken(true);
		// Both values must be non-null and non-empty; otherwise no navigation happens at all.
		if((id != null && id.length() > 0) && (accessToken != null && accessToken.length() > 0)) {
			HashMap<String, Object> param = new HashMap<>();
			param.put("id", id);
			param.put("token", accessToken);
			PageNavigator.openWithFlag(context, false, AlbumSite.class, param,0);
		}
	}
}
