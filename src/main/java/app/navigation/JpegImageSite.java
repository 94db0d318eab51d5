/*
 * Sends images to Makeup2Site. launchVariant takes a raw Bitmap, encodes it to JPEG in a new
 * PhotoItem, stores that item as img_file and then reuses launchWithImages.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.imagecore.ImageUtils;

import app.patch.PhotoItem;
import sites.Makeup2Site;

import java.util.HashMap;

public class JpegImageSite extends BaseSite2
{
	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		BaseSite2.prepareLaunch(context);
		HashMap<String, Object> param = new HashMap<>();
		// Only imgs is forwarded; other caller params are not copied.
		param.put("imgs", params.get("img_file"));
		PageNavigator.open(context, Makeup2Site.class, param, 0);
	}

	@Override
	public void launchVariant(Context context, HashMap<String, Object> params)
	{
		// Without a bmp entry, nothing is opened.
		if(!params.containsKey("bmp"))
		{
			return;
		}

		Bitmap bmp = (Bitmap)params.get("bmp");
		PhotoItem item = new PhotoItem();
		try {
			// Quality is 100. Any failure while encoding or setting the source prints the trace
			// and abandons navigation.
			byte[] data = ImageUtils.JpgEncode(bmp, 100);
			item.setSource(context, data, 0, 0, -1.0f);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		item.setKeepOriginal(false);

		// Written back into the caller's map, which launchWithImages then reads.
		params.put("img_file", item);
		launchWithImages(context, params);
	}
}
