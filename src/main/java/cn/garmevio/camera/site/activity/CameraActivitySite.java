package cn.garmevio.camera.site.activity;

import android.app.Activity;

import cn.garmevio.camera.activity.CameraActivity;
import cn.garmevio.framework2.BaseActivitySite;

/** The site of the camera's own activity (opened by other apps and the home's camera entries). */
public class CameraActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return CameraActivity.class;
	}
}
