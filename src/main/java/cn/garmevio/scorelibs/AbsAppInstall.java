/*
 * Reports which apps from a fixed list of package names are installed, by mapping each installed
 * package to an AppName value and passing it to an AppActionCallback. checkAllApps runs the full
 * scan, and checkApp does the installed test and the mapping for one package. As a broadcast
 * receiver, the class also reacts to a newly added package by running the same check with itself
 * as the callback. Subclasses supply onAppAction.
 */
package cn.garmevio.scorelibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.api.AppActionCallback;
import app.util3.FileUtils2;

public abstract class AbsAppInstall extends BroadcastReceiver implements AppActionCallback
{
	/**
	 * Checks the eleven known packages in this order, so the callback can fire up to eleven times,
	 * once for each installed package.
	 */
	public static void checkAllApps(Context context, AppActionCallback callback)
	{
		checkApp(context, "my.zaldeZo", callback);
		checkApp(context, "cn.garmevio.jane", callback);
		checkApp(context, "cn.garmevio.janeplus", callback);
		checkApp(context, "cn.garmevio.interphoto2", callback);
		checkApp(context, "cn.garmevio.BabyCamera", callback);
		checkApp(context, "cn.garmevio.pMix", callback);
		checkApp(context, "com.elnenor.mancamera2017", callback);
		checkApp(context, "com.taotie.circle", callback);
		checkApp(context, "cn.garmevio.facechat", callback);
		checkApp(context, "my.PCamera", callback);
		checkApp(context, "com.elnenor.camera21", callback);
	}

	public static void checkApp(Context context, String packageName, AppActionCallback callback)
	{
		// The callback is reached only when the package is installed and also matches a case
		// below.
		if(FileUtils2.isAppInstalled(context, packageName))
		{
			AppName name = null;
			switch(packageName)
			{
				case "my.zaldeZo":
					name = AppName.MRXJ;
					break;
				case "cn.garmevio.jane":
					name = AppName.JP;
					break;
				case "cn.garmevio.janeplus":
					name = AppName.JK;
					break;
				case "cn.garmevio.interphoto2":
					name = AppName.YX;
					break;
				case "cn.garmevio.BabyCamera":
					name = AppName.QZXJ;
					break;
				case "cn.garmevio.pMix":
					name = AppName.TPHCQ;
					break;
				case "com.elnenor.mancamera2017":
					name = AppName.XNXJ;
					break;
				case "com.taotie.circle":
					name = AppName.ZYQ;
					break;
				case "cn.garmevio.facechat":
					name = AppName.XMRE;
					break;
				case "my.PCamera":
					name = AppName.POCO;
					break;
				case "com.elnenor.camera21":
					name = AppName.C21;
					break;
			}
			// A package not in the list leaves name null, so it is silently ignored.
			if(name != null)
			{
				callback.onAppAction(context, packageName, name);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any failure is caught and printed so the receiver never throws, for example when the
		// intent carries no data URI.
		try
		{
			String action = intent.getAction();
			if(action != null)
			{
				if(action.equals(Intent.ACTION_PACKAGE_ADDED))
				{
					// For a package URI such as "package:a.b", the scheme-specific part is the
					// bare name "a.b".
					String packageName = intent.getData().getSchemeSpecificPart();
					checkApp(context, packageName, this);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
