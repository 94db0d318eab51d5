/*
 * Boot site registered with id 10 that builds the BootPage and carries out its navigation.
 * openBootPage moves on to the LoginPage with a parameter map holding the boot ad resource, an
 * optional delay flag and any push-open values from the inherited params2 map. openWebUrl opens
 * the community site at a URL, and handleUrl normalizes a link before FileUtils2 handles it.
 */
package boot;

import android.content.Context;

import app.boot.BootPage;
import app.common.UrlResolvingManager;
import app.community.CommunitySite;
import app.sites.LoginPage;
import app.util3.FileUtils2;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import com.elnenor.admasterlibs.data.AbsBootAdRes;

import java.util.HashMap;

public class BootSite extends BaseSite {

	public BootSite() {
		super(10);
	}

	@Override
	public ModalPage createPage(Context context) {
		return new BootPage(context, this);
	}


	/**
	 * Empty hook; subclasses may react after the boot ad has been shown.
	 */
	public void onAdShown(Context context){}

	/**
	 * Back on the boot page leaves the app.
	 */
	public void onBack(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public void openBootPage(Context context, boolean delay, AbsBootAdRes bootImg) {
		HashMap<String, Object> param = new HashMap<>();
		// This "delay" entry comes from the framework setting, independent of the delay argument,
		// which only chooses the last openPage argument below.
		if(DefaultFramework.create().isDelayEnabled()) {
			param.put("delay", true);
		}
		param.put("boot_img", bootImg);
		// Both push keys are copied whenever params2 exists, so a missing key is stored as a null
		// value.
		if (params2 != null) {
			param.put("pushOpen", params2.get("pushOpen"));
			param.put("pushOpenUri", params2.get("pushOpenUri"));
		}
		if (delay) {
			PageNavigator.openPage(context, true, LoginPage.class, param, 8);
		} else {
			PageNavigator.openPage(context, true, LoginPage.class, param, 0);
		}
	}

	public void openWebUrl(Context context,  String url) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		PageNavigator.open(context, CommunitySite.class, params, 0);
	}

	public boolean handleUrl(Context context, String urlStr, boolean needLogin) {
		// Forwards needLogin in the fromPush slot and always passes false for needChinese.
		return handleUrlInternal(context, urlStr, needLogin, false);
	}

	public boolean handleUrlInternal(Context context, String urlStr, boolean fromPush, boolean needChinese) {
		urlStr = UrlResolvingManager.normalizeUrl(context, urlStr);
		return FileUtils2.handleUrl(context, urlStr, fromPush, needChinese);
	}


}
