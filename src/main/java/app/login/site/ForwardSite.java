/*
 * SmsSite variant whose openPhoneBindWith resets login animations and then pushes LoginPage with
 * the caller's params unchanged, rather than going back to it.
 */
package app.login.site;

import android.content.Context;

import app.sites.LoginPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class ForwardSite extends SmsSite {
	public ForwardSite() {}

	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context) {
		LoginAnimations.reset();
		PageNavigator.push(context, LoginPage.class, params, 0);
	}
}
