/*
 * Site with id 115 whose page is a LiveEntryPage. openAfterLogin runs CallbackHelper.check and, on
 * confirm, replaces the current page with LiveSite, handing on the caller's params. The other two
 * methods go back or open BaseSite2.
 */
package app.sites.live;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import app.community.BaseSite2;
import app.listener.LiveEntryPage;
import app.patch.CallbackHelper;

public class LoginGateSite extends BaseSite
{
	public LoginGateSite()
	{
		super(115);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new LiveEntryPage(context,this);
	}

	public void openHome(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	/**
	 * Both arguments are final because the anonymous callback below captures them.
	 */
	public void openAfterLogin(final Context context, final HashMap<String, Object> params)
	{
		CallbackHelper.check(context, new CallbackHelper.Callback2()
		{
			@Override
			public boolean onConfirm()
			{
				// LiveSite gets the same params map that openAfterLogin received.
				PageNavigator.replace(context, LiveSite.class, params, 0);
				return true;
			}

			@Override
			public boolean onCancel()
			{
				// Cancel performs no navigation and returns false, where confirm returns true.
				return false;
			}
		});
	}

	public void openDetail(Context context,HashMap<String, Object> params)
	{
		PageNavigator.open(context, BaseSite2.class, params, 0);
	}
}
