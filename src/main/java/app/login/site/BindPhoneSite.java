package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class BindPhoneSite extends SmsSite {
	public BindPhoneSite() {}

	/**
	 * Forwards the caller's params unchanged to BindSuccessSite after resetting animations.
	 */
	@Override
	public void openPhoneBindWith(HashMap<String, Object> params, Context context) {
		LoginAnimations.reset();
		PageNavigator.push(context, BindSuccessSite.class, params, 0);
	}
}
