/*
 * AccountSite variant whose SMS login pushes BindPhoneSite, forwarding the caller's params as they
 * are.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class PhoneLoginSite extends AccountSite {
	public PhoneLoginSite() {}

	@Override
	public void openSmsLogin(HashMap<String, Object> params, Context context) {
		PageNavigator.push(context, BindPhoneSite.class, params, 0);
	}
}
