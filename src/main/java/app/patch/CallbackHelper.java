package app.patch;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.garmevio.framework2.BaseFrameworkActivity;
import permission.CameraSetupCallback;
import permission.PermissionHelper;

/**
 * The check before a site opens the camera: the camera permission is asked for (through the
 * framework activity's permission requests) and the callback is told whether the camera may be
 * opened (onConfirm) or not (onCancel).
 */
public class CallbackHelper
{
	public interface Callback2
	{
		boolean onConfirm();

		boolean onCancel();
	}

	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

	public static void check(Context context, Callback2 callback)
	{
		requestCallback(context, callback, true);
	}

	public static void run(Context context, Callback2 callback)
	{
		requestCallback(context, callback, true);
	}

	/**
	 * @param request true queues the request behind the activity's others, false asks at once
	 */
	public static void requestCallback(Context context, final Callback2 callback, boolean request)
	{
		if(context instanceof BaseFrameworkActivity)
		{
			((BaseFrameworkActivity<?>)context).FwRequestPermissions(PERMISSIONS, request, new CameraSetupCallback()
			{
				@Override
				public void onPermissionsResult(String[] permissions, int[] grantResults)
				{
					boolean granted = grantResults != null && grantResults.length > 0;
					for(int i = 0; granted && i < grantResults.length; i++)
					{
						granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
					}
					if(granted) callback.onConfirm();
					else callback.onCancel();
				}
			});
		}
		else if(PermissionHelper.hasAllPermissions(context, PERMISSIONS))
		{
			callback.onConfirm();
		}
		else
		{
			callback.onCancel();
		}
	}
}
