/*
 * Routes camera-originated flows. launchFromCamera opens ImageRoute with a from_camera flag, and
 * launchWithImages forwards the picked images to CommunitySite; both use openWithStack with the
 * stack flag set to false.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import app.pagesite.ImageRoute;
import community.sites.CommunitySite;

import java.util.HashMap;

public class CameraSite extends BaseSite2
{
	@Override
	public void launchFromCamera(Context context, HashMap<String, Object> params)
	{
		// A null params map is replaced so that the flag can still be attached.
		if(params == null) {
			params = new HashMap<>();
		}
		params.put("from_camera", true);
		PageNavigator.openWithStack(context, false, ImageRoute.class, params, 0);
	}

	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		HashMap<String, Object> param = new HashMap<>();
		// Copies the caller's params and mirrors img_file under the imgs key, leaving the caller's
		// map unmodified.
		param.putAll(params);
		param.put("imgs", params.get("img_file"));
		PageNavigator.openWithStack(context, false, CommunitySite.class, param, 0);
	}
}
