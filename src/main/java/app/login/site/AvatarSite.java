/*
 * PhoneSite variant whose phone-login hook resets animations and closes the current page instead
 * of returning to LoginPage, and whose search hook opens PayPage with the caller's params.
 */
package app.login.site;

import android.content.Context;

import app.pagesite.PayPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class AvatarSite extends PhoneSite {
	public AvatarSite() {}

	@Override
	public void openPhoneLogin(Context context) {

		LoginAnimations.reset();
		PageNavigator.close(context, null, 0);

	}

	@Override
	public void openSearch(HashMap<String, Object> params, Context context)
	{
		PageNavigator.open(context, PayPage.class, params, 4);
	}
}
