/*
 * When an image finishes, builds a new map from this site's params2 via LoginPage.fillParams, adds
 * the result's img_file under imgs, and opens ADPageSite.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.ad.site.ADPageSite;
import cn.garmevio.framework.PageNavigator;

import app.sites.LoginPage;

import java.util.HashMap;

public class AdImageSite extends BaseSite2
{
	@Override
	public void onImageFinish(Context context, HashMap<String, Object> result) {
		HashMap<String, Object> params = new HashMap<>();
		LoginPage.fillParams(params, this.params2);
		params.put("imgs", result.get("img_file"));
		PageNavigator.openPage(context, ADPageSite.class, params,8);
	}
}
