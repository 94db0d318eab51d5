/*
 * Decides how community screens exit. launchHome delegates to navigateToLogin, which finishes the
 * hosting BeautyCommunityActivity when that is the context and otherwise opens LoginPage.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.PageNavigator;
import app.sites.LoginPage;

// 退出时，是重新回到登录页还是直接退出
public class CommunityExitSite extends BaseSite2
{
	@Override
	public void launchHome(Context context)
	{
		navigateToLogin(context, false);
	}

	@Override
	public void navigateToLogin(Context context, boolean newStack)
	{
		if(context instanceof BeautyCommunityActivity)
		{
			((BeautyCommunityActivity)context).finish();
		}
		else
		{
			// The stack flag is fixed to true whatever newStack holds.
			PageNavigator.openWithStack(context, true, LoginPage.class, null, 0);
		}
	}
}
