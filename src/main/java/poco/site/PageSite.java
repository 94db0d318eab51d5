package poco.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;

/**
 * A site whose page takes a face photo: from the camera, or handed back ("imgs") to go on with.
 */
public abstract class PageSite extends BaseSite
{
	public PageSite(int siteId)
	{
		super(siteId);
	}

	public abstract void onCamera(Context context, HashMap<String, Object> params);

	public abstract void onImageResult(Context context, HashMap<String, Object> params);
}
