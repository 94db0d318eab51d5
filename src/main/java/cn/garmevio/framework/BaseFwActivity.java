package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import ads.AdHelper;
import cn.garmevio.push.activity.PushNewActivity;
import permission.CameraSetupCallback;

import app.util3.ScreenUtils;

/**
 * The app's framework activity: the page stack host of the launcher, the camera, media, community,
 * mall and push activities.
 */
public abstract class BaseFwActivity<T extends BaseActivitySite> extends BaseFrameworkActivity<T>
{
	@Override
	protected String getAppPackName(Context host)
	{
		return host.getPackageName();
	}

	/**
	 * Asks for the required permissions (the user is told why when one is refused) and the
	 * optional ones, which may be skipped, then runs onDone.
	 */
	protected void MyRequestPermissions(String[] required, String[] optional, final Runnable onDone)
	{
		FwStartAppRequestPermissions(true, required, optional, new CameraSetupCallback()
		{
			@Override
			public void onPermissionsResult(String[] permissions, int[] grantResults)
			{
				if(onDone != null)
				{
					onDone.run();
				}
			}
		});
	}

	/**
	 * Setup the pages need before the first one is made: the screen measures they scale by. A link
	 * from outside (the VIEW intent of the mall router) of one of the app's forms (AdHelper.open
	 * without a listener only tells) opens its page through the app's link router, in the push
	 * activity.
	 */
	protected void PreInitData()
	{
		ScreenUtils.init(this);
		Intent intent = getIntent();
		if(Intent.ACTION_VIEW.equals(intent.getAction()) && AdHelper.open(this, intent.getDataString(), null))
		{
			startActivity(new Intent(this, PushNewActivity.class).putExtra("uri", intent.getDataString()));
		}
	}
}
