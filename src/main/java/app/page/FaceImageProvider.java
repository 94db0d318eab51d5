/*
 * A page site that opens EyeBagPage. onCamera goes back through PageNavigator. onImageResult opens
 * ChangePointSite and passes along the "imgs" bitmap, "type" and "face_index" from the incoming
 * map.
 */
package app.page;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import poco.site.PageSite;

import priralin.eyebag.EyeBagPage;

import sites.ChangePointSite;

import java.util.HashMap;

public class FaceImageProvider extends PageSite
{
	public FaceImageProvider()
	{
		super(67);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new EyeBagPage(context, this);
	}

	@Override
	public void onCamera(Context context, HashMap<String, Object> hashMap)
	{
		PageNavigator.back(context, hashMap, 0);
	}

	@Override
	public void onImageResult(Context context, HashMap<String, Object> hashMap)
	{
		// A missing or null "imgs" entry means no page is opened.
		Bitmap bitmap = (Bitmap) hashMap.get("imgs");
		if(bitmap != null)
		{
			HashMap<String, Object> params = new HashMap<>();
			params.put("imgs", bitmap);
			params.put("type", hashMap.get("type"));
			params.put("face_index", hashMap.get("face_index"));
			PageNavigator.openPage(context, ChangePointSite.class, params, 0);
		}
	}
}
