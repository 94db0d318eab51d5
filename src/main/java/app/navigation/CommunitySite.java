/*
 * Routes navigation requests from the community module to concrete pages through
 * PageNavigator.open. Most hooks call BaseSite2.prepareLaunch and tag the caller's params with
 * community=true before opening their target. launchWithImages works on a copy of the params
 * instead.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import app.pagesite.ImageEditSite;
import app.community2.CommunityRoute;
import app.community2.EmptyRoute;
import community.sites.BeautifyCommunitySite;

import java.util.HashMap;

public class CommunitySite extends BaseSite2
{
	@Override
	public void launchCommunityList(Context context, HashMap<String, Object> params)
	{
		// Writes into the caller's map, so params must be non-null here, unlike in
		// launchFromCamera.
		params.put("community", true);
		// The qualified name is needed because this class has the same simple name CommunitySite.
		PageNavigator.open(context, app.community.site.CommunitySite.class, params, 0);
	}

	@Override
	public void launchFromCamera(Context context, HashMap<String, Object> params)
	{
		// Runs before the null check, so preparation happens even when no params are given.
		BaseSite2.prepareLaunch(context);
		if(params == null) {
			params = new HashMap<>();
		}
		params.put("from_camera", true);
		PageNavigator.open(context, ImageEditSite.class, params, 0);
	}

	@Override
	public void launchDetail(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		params.put("community", true);
		PageNavigator.open(context, EmptyRoute.class, params, 0);
	}

	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		HashMap<String, Object> param = new HashMap<>();
		param.putAll(params);
		// Example: {img_file: X} becomes {img_file: X, imgs: X, show_share_btn: false}.
		param.put("imgs", params.get("img_file"));
		param.put("show_share_btn", false);
		PageNavigator.open(context, BeautifyCommunitySite.class, param, 0);
	}

	@Override
	public void launchVariant(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		params.put("community", true);
		PageNavigator.open(context, CommunityRoute.class, params, 0);
	}
}
