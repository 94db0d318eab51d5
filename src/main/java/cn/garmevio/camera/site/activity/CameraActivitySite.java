package cn.garmevio.camera.site.activity;

import android.app.Activity;

import app.pagesite.AlbumBaseSite;
import cn.garmevio.beautify4.site.Beautify4PageSite;
import cn.garmevio.camera.activity.CameraActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;

import java.util.HashMap;

/** The site of the camera's own activity (opened by other apps and the home's camera entries). */
public class CameraActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return CameraActivity.class;
	}

	/** The face flow's photo picked in the album goes to the editor, as a photo taken would. */
	public static void openFaceFromAlbum(Activity activity, String path)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", AlbumBaseSite.prepareImages(new String[]{path}, true));
		PageNavigator.navigate(activity, Beautify4PageSite.class, params, 0);
	}
}
