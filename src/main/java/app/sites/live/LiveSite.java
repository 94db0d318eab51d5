/*
 * Site with id 102 whose page is a LivePage. Its methods move through PageNavigator: back, back to
 * LoginPage, or open LiveRoomPage, BaseSite2 or ThirdPartyShareSite.
 */
package app.sites.live;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import app.community.BaseSite2;
import app.listener.LivePage;
import app.liveroom.LiveRoomPage;
import app.login.site.ThirdPartyShareSite;
import app.sites.LoginPage;

public class LiveSite  extends BaseSite
{
	public LiveSite()
	{
		super(102);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new LivePage(context,this);
	}

	public void openLiveHome(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public void openLiveList(Context context)
	{
		// Unlike openLiveHome, this goes back to a named page class rather than one step.
		PageNavigator.backTo(context, LoginPage.class, null, 0);
	}

	public void openLiveRoom(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		// The only param handed to LiveRoomPage is this flag, set to true.
		params.put("from_live_page", true);

		PageNavigator.open(context, LiveRoomPage.class, params, 0);
	}

	public void openLiveWithParams(Context context, HashMap<String, Object> params)
	{
		// The caller's map goes through as is, and the last argument here is 4 where the other
		// calls pass 0.
		PageNavigator.open(context, BaseSite2.class,params, 4);

	}

	public void openLiveLink(Context context)
	{
		PageNavigator.open(context, ThirdPartyShareSite.class, null, 0);
	}
}
