/*
 * Turns a PhotoItem passed as img_file into its saved patch info and opens the navigator's default
 * page with that array under imgs.
 */
package app.navigation;

import android.content.Context;

import app.patch.PatchInfo;
import app.patch.PhotoItem;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class ImageArraySite extends BaseSite2
{
	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		Object temp = params.get("img_file");
		// Throws ClassCastException if img_file is not a PhotoItem; a missing key leaves item
		// null, and the next call then fails.
		PhotoItem item = (PhotoItem)temp;
		PatchInfo[] beautyInfo = item.getInfoAfterSave(context);

		// Only imgs is forwarded, and all other caller params are dropped.
		HashMap<String, Object> param = new HashMap<>();
		param.put("imgs", beautyInfo);
		PageNavigator.openDefaultPage(context, param, 0);
	}
}
