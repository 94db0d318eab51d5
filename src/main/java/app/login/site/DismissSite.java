/*
 * SmsSite variant in which openPhoneBind resets login animations and then closes the page, rather
 * than going back to LoginPage.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

public class DismissSite extends SmsSite {
	public DismissSite() {}

	@Override
	public void openPhoneBind(Context context) {

		LoginAnimations.reset();
		PageNavigator.close(context, null, 0);

	}
}
