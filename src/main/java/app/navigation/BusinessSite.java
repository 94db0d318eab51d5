/*
 * Routes camera outcomes onward: restore and image completion copy the business and
 * business_post_str entries from params2 into the result before opening a page, while the default
 * case hands the result straight to the default page.
 */
package app.navigation;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.velvatro.site.VelvaTroSite;

import app.pagesite.VelvatroSite;

import java.util.HashMap;

public class BusinessSite extends BaseSite2
{
	@Override
	public void openRestore(Context context, HashMap<String, Object> result)
	{
		// A null result is replaced so the restore flags below can still be written.
		if(result == null)
		{
			result = new HashMap<>();
		}
		if(this.params2 != null)
		{
			result.put("business", this.params2.get("business"));
			result.put("business_post_str", this.params2.get("business_post_str"));
		}
		result.put("restore", true);
		result.put("from_camera", true);
		PageNavigator.openPage(context, VelvatroSite.class, result, 0);
	}

	@Override
	public void openDefault(Context context, HashMap<String, Object> result)
	{
		PageNavigator.openDefaultPage(context, result, 0);
	}

	@Override
	public void onImageFinish(Context context, HashMap<String, Object> result)
	{
		if(this.params2 != null)
		{
			result.put("business", this.params2.get("business"));
			result.put("business_post_str", this.params2.get("business_post_str"));
		}
		PageNavigator.openPage(context, VelvaTroSite.class, result, 0);
	}
}
