/*
 * Saves the page's "img" bitmap as a JPEG file and opens LoginSuccessSite with the file's path
 * under "img" and the "info" value copied as it is.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import app.common.MediaStoreUtils;

import java.util.HashMap;

public class CropImageSite extends WebSite
{
	@Override
	public void publishImage(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();

		Bitmap bmp = (Bitmap)params.get("img");
		String path = TempFileManager.getFrameworkPath(context);
		// If the write fails, "img" is left out, so LoginSuccessSite gets only "info".
		if(MediaStoreUtils.writeBitmapJpg(bmp, path))
		{
			temp.put("img", path);
		}
		temp.put("info", params.get("info"));

		PageNavigator.openNext(context, LoginSuccessSite.class, temp, 0);
	}
}
