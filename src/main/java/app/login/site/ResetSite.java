/*
 * SmsSite variant whose openPhoneBindWith resets login animations and closes the page, dropping
 * the params it receives.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class ResetSite extends SmsSite {
	public ResetSite() {}

	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context) {
		LoginAnimations.reset();
		PageNavigator.close(context, null, 0);
	}
}
