/*
 * SmsSite variant in which openPhoneBindWith ignores its params, resets login animations and
 * closes the current page.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class ReturnSite extends SmsSite {
	public ReturnSite() {}

	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context) {
		LoginAnimations.reset();
		PageNavigator.close(context, null, 0);
	}
}
