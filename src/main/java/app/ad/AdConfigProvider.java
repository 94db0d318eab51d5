/*
 * Implements DeviceInfo2 by reading values held elsewhere: the user id from UserStore, the user
 * agent from UrlMacroSender, the device id from FileUtils2 using the application instance, and the
 * key, ids and channel from static AppConfig fields.
 */
package app.ad;

import account.UserStore;

import ads.request.DeviceInfo2;

import android.content.Context;

import app.api2.AppConfig;

import app.config.AppConfig2;

import app.macro.UrlMacroSender;

import app.util3.FileUtils2;

import cn.garmevio.exception.MyApplication;

/**
 * Supplies identity and endpoint values for ad requests, switching both URLs on AppConfig.env; the
 * servers are reached at the address the server setting gives (AppConfig2.getBaseUrl).
 */
public class AdConfigProvider implements DeviceInfo2
{
	@Override
	public String getUserId(Context context)
	{
		return UserStore.getUserId(context);
	}

	@Override
	public String getDeviceToken(Context context)
	{
		// Any env other than "beta", including null, takes the else branch; calling equals on the
		// literal keeps a null env from throwing.
		if ("beta".equals(AppConfig.env))
		{
			return AppConfig2.getBaseUrl(context) + "/zt/web/index.php?r=api/v1/appdata/add";
		}
		else
		{
			return AppConfig2.getBaseUrl(context) + "/index.php?r=api/v1/appdata/add";
		}
	}

	@Override
	public String getServerUrl(Context context)
	{
		if ("beta".equals(AppConfig.env))
		{
			return AppConfig2.getBaseUrl(context) + "/zt/web/index.php?r=api/tpad/data/list";
		}
		else
		{
			// The non-beta list path is "/?r=...", while the non-beta add path above keeps
			// "/index.php?r=...".
			return AppConfig2.getBaseUrl(context) + "/?r=api/tpad/data/list";
		}
	}

	@Override
	public String getUserAgent(Context context)
	{
		return UrlMacroSender.getUserAgent(context);
	}

	@Override
	public String getImei()
	{
		return FileUtils2.getDeviceId(MyApplication.getInstance());
	}

	/**
	 * Returns the same AppConfig.userId value as getAdPosId.
	 */
	@Override
	public String getFallbackPosId()
	{
		return AppConfig.userId;
	}

	@Override
	public String getAppKey()
	{
		return AppConfig.appId;
	}

	@Override
	public String getAdPosId()
	{
		return AppConfig.userId;
	}

	@Override
	public String getChannel(Context context)
	{
		// The context is not used; the channel is the static AppConfig.token.
		return AppConfig.token;
	}
}
