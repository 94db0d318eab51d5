package callback;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import wellaro.WellaRoPage;

/**
 * The filter manager's site (82): builds a WellaRoPage, which leaves through openPage.
 */
public class OnSiteOperationListener extends BaseSite
{
	public OnSiteOperationListener()
	{
		super(82);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new WellaRoPage(context, this);
	}

	public void openPage(Context context, HashMap<String, Object> params)
	{
		PageNavigator.backSite(context, params, 1);
	}
}
