/*
 * Opens DetailPage with the caller's params and does nothing when params is null.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import app.community2.DetailPage;

import java.util.HashMap;

public class DetailSite extends BaseSite2
{
	@Override
	public void launchDetail(Context context, HashMap<String, Object> params)
	{
		// A null map skips navigation entirely instead of opening a page without parameters.
		if(params != null)
		{
			PageNavigator.open(context, DetailPage.class, params, 0);
		}
	}
}
