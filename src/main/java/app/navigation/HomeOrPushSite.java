/*
 * Keeps StickerSite's sticker-id handling and replaces home and login routing, with launchHome
 * going through navigateToLogin.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.push.activity.PushNewActivity;
import app.sites.LoginPage;

// 处理首页点击事件和收到推送时如何打开页面
public class HomeOrPushSite extends StickerSite
{
	@Override
	public void launchHome(Context context)
	{
		navigateToLogin(context, false);
	}

	@Override
	public void navigateToLogin(Context context, boolean newStack)
	{
		// Looked up before the push check, although only the later branches use the result.
		BaseSite loginSite = PageNavigator.findSite(context, LoginPage.class);
		// A push page takes priority; otherwise an existing LoginPage is reopened instead of a
		// second one being stacked.
		if(PushNewActivity.hasPushNewActivityInApp())
		{
			PageNavigator.openPushPage(context, 0, null);
		}
		else if(loginSite == null)
		{
			PageNavigator.openWithStack(context, true, LoginPage.class, null, 0);
		}
		else
		{
			PageNavigator.openExisting(context, LoginPage.class, null, 0);
		}
	}
}
