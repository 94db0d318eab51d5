/*
 * Changes WebSite's exits. Back and start both open home with no params, restart moves on to
 * ThirdPartyLoginSite3, and a published image goes to ShareSite.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import app.common.MediaStoreUtils;

import java.util.HashMap;

public class PreviewImageSite extends WebSite
{
	@Override
	public void openWithBack(Context context)
	{
		// Unlike WebSite.openWithBack, this sends no "isBack" flag.
		PageNavigator.openHome(context, null, 0);
	}

	@Override
	public void openStart(Context context)
	{
		PageNavigator.openHome(context, null, 0);
	}

	@Override
	public void openRestart(Context context)
	{
		PageNavigator.openNext(context, ThirdPartyLoginSite3.class, null, 0);
	}

	@Override
	public void publishImage(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();

		Bitmap bmp = (Bitmap)params.get("img");
		String path = TempFileManager.getFrameworkPath(context);
		// A failed write leaves out "img", so ShareSite then gets only "info".
		if(MediaStoreUtils.writeBitmapJpg(bmp, path))
		{
			temp.put("img", path);
		}
		temp.put("info", params.get("info"));

		PageNavigator.openNext(context, ShareSite.class, temp, 0);
	}
}
