/*
 * Supplies the settings that AbsStorageApi requires: app name and key, file and cache directories
 * from FileUtils2, and the policy endpoint. getAppVersion delegates to getVersion, so both return
 * null, and getUserToken and buildParams also return null.
 */
package app.ad2;

import android.content.Context;

import app.config.AppConfig2;
import app.util3.FileUtils2;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.storagesystemlibs.AbsStorageApi;
import cn.garmevio.storagesystemlibs.StsCredentials;
import cn.garmevio.storagesystemlibs.UploadParams;

public class AdServerConfig extends AbsStorageApi
{
	public AdServerConfig(Context context, StsCredentials stsCredentials)
	{
		super(context, stsCredentials);
	}

	public String getFilesDir()
	{
		return FileUtils2.getFilesDir(context);
	}

	public String getCacheDir()
	{
		return FileUtils2.getCacheDir(context);
	}

	@Override
	public String getAppName()
	{
		return "beauty_business";
	}

	@Override
	public String getAppKey()
	{
		return "YOUR_APP_KEY";
	}

	@Override
	public String getVersion()
	{
		return null;
	}

	@Override
	public String getAppVersion()
	{
		return getVersion();
	}

	@Override
	public String getUserToken()
	{
		return null;
	}

	@Override
	public String buildParams(UploadParams options)
	{
		return null;
	}

	@Override
	public String getBaseUrl()
	{
		// The host depends on AppConfig2.isTaiwanVersion, which is checked on every call against
		// the application instance.
		if(AppConfig2.isTaiwanVersion(MyApplication.getInstance()))
		{
			return "http://tw.storage.example/zt/web/index.php?r=api/v1/oss/policy";
		}
		else
		{
			return "http://zt.storage.example/index.php?r=api/v1/oss/policy";
		}
	}
}
