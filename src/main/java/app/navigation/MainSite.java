/*
 * Routes requests from the main page. Most hooks call BaseSite2.prepareLaunch and then open a
 * fixed page with the caller's params unchanged. launchFromCamera adds only this preparation
 * before the inherited behaviour. launchWithImages copies the params to BeautifyCommunitySite with
 * img_file mirrored as imgs.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import app.community2.DetailFramePage;
import app.community2.PostPage;
import community.sites.BeautifyCommunitySite;

import java.util.HashMap;

public class MainSite extends BaseSite2
{
	@Override
	public void launchHome(Context context)
	{
		BaseSite2.prepareLaunch(context);
		PageNavigator.openMainPage(context, null, 0);
	}

	@Override
	public void launchFromCamera(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		// Preparation runs first, and the base implementation still runs afterwards.
		super.launchFromCamera(context, params);
	}

	@Override
	public void launchCommunityList(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		// The qualified name selects the community module's CommunitySite rather than the class of
		// the same name in this package.
		PageNavigator.open(context, app.community.site.CommunitySite.class, params, 0);
	}

	@Override
	public void launchDetail(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		PageNavigator.open(context, DetailFramePage.class, params, 0);
	}

	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		// Unlike the other hooks here, no prepareLaunch call comes before this open.
		HashMap<String, Object> param = new HashMap<>();
		param.putAll(params);
		param.put("imgs", params.get("img_file"));
		PageNavigator.open(context, BeautifyCommunitySite.class, param, 0);
	}

	@Override
	public void launchVariant(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		PageNavigator.open(context, PostPage.class, params, 0);
	}
}
