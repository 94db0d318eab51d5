/*
 * SmsSite variant whose openPhoneBind resets login animations and closes the current page instead
 * of returning to LoginPage.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

public class CloseSite extends SmsSite {
	public CloseSite() {}

	@Override
	public void openPhoneBind(Context context) {
		LoginAnimations.reset();
		PageNavigator.close(context, null, 0);
	}
}
