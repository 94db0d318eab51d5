/*
 * Builds the SharePage parameters from the inherited params2 and the caller's map, with img_file
 * mirrored under imgs.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import community.sites.SharePage;

import java.util.HashMap;

public class ShareImagesSite extends BaseSite2
{
	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		HashMap<String, Object> param = new HashMap<>();
		PageNavigator.mergeParams(params2, param);
		// Applied after the merge, so caller keys replace any keys of the same name already in
		// param.
		param.putAll(params);
		param.put("imgs", params.get("img_file"));
		PageNavigator.open(context, SharePage.class, param, 0);
	}
}
