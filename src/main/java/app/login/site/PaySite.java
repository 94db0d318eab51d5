/*
 * PhoneSite variant in which phone login resets animations and opens LiveSite through openWithFlag
 * with false and no params. Search opens CouponPage with the caller's params, passing 4 as the
 * base class does.
 */
package app.login.site;

import android.content.Context;

import app.pagesite.CouponPage;
import app.sites.live.LiveSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class PaySite extends PhoneSite {
	public PaySite() {
	}

	@Override
	public void openPhoneLogin(Context context) {

		LoginAnimations.reset();
		PageNavigator.openWithFlag(context, false, LiveSite.class, null, 0);

	}

	@Override
	public void openSearch(HashMap<String, Object> params, Context context) {
		PageNavigator.open(context, CouponPage.class, params, 4);
	}
}
