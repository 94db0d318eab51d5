package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import app.common.MediaStoreUtils;

import java.util.HashMap;

/**
 * Saves the "img" bitmap as a JPEG file and opens CloseSite with the file's path plus the incoming
 * "info" and "mode" values.
 */
public class ModeImageAltSite extends LoginEntrySite2
{
	@Override
	public void openLoginMode(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();

		// A missing "img" gives null here; a value of any other type throws ClassCastException at
		// this cast.
		Bitmap bmp = (Bitmap)params.get("img");
		String path = TempFileManager.getFrameworkPath(context);
		if(MediaStoreUtils.writeBitmapJpg(bmp, path))
		{
			temp.put("img", path);
		}
		temp.put("info", params.get("info"));
		temp.put("mode", params.get("mode"));

		PageNavigator.openNext(context, CloseSite.class, temp, 0);
	}
}
