/*
 * Singleton ad-data source for the channel positions. It subclasses ads.request.AdLoader and
 * supplies its cache file under ResourceCache2's ad directory, data version 22, expiry length,
 * position list and a JSON-to-ad parser. Instances come only from getInstance, which builds one on
 * its first call. clearInstance drops that instance, so the next call builds a fresh one. The
 * constructor does not keep its Context argument. init reads the app context from DefaultFramework
 * and does nothing when it is null.
 */
package app.ad2;

import android.content.Context;

import app.ad.AdConfigProvider;
import ads.request.AdLoader;
import cn.garmevio.admaster.data.BootAdRes;
import cn.garmevio.admaster.data.ChannelAdRes;
import cn.garmevio.admaster.data.ClickAdRes;
import cn.garmevio.admaster.data.FullscreenAdRes;
import cn.garmevio.admaster.data.SkinChannelAdRes;
import cn.garmevio.admaster.data.SkinClickAdRes;
import cn.garmevio.admaster.data.SkinFullscreenAdRes;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsAdRes;

import org.json.JSONObject;

public class AdDataManager extends AdLoader
{
	private static AdDataManager instance = null;

	public static synchronized void clearInstance()
	{
		instance = null;
	}

	/**
	 * At the app's start (DefaultFramework.onCreate): the ad list starts loading in the
	 * background, with the framework's context, and its ads' media are fetched once it has loaded.
	 */
	public static void init()
	{
		Context context = DefaultFramework.create().getAppContext();
		if(context != null)
		{
			ChannelAdLoader.loadChannelAds(context);
		}
	}

	public static synchronized AdDataManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AdDataManager(context);
		}
		return instance;
	}

	private AdDataManager(Context context)
	{
		super(new AdConfigProvider());
	}

	@Override
	protected String getCacheFilePath(Context context)
	{
		return ResourceCache2.getInstance().adDir + "/AdMaster.xxxx";
	}

	protected int getDataVersion()
	{
		return 22;
	}

	@Override
	protected long getExpiryTime()
	{
		// 5 * 60 * 1000 = 300000, thirty times BootAdManager's 10 * 1000, so this list stays valid
		// far longer than the boot list.
		return 5 * 60 * 1000;
	}

	@Override
	protected AbsAdRes parseAd(JSONObject jsonObject)
	{
		// Decoders are tried in a fixed order and the first whose Decode returns true wins. A
		// SkinChannelAdRes match skips every later block, because each block is guarded by
		// skinChannelAdRes == null.
		SkinChannelAdRes skinChannelAdRes = new SkinChannelAdRes();
		if(!skinChannelAdRes.Decode(jsonObject))
		{
			skinChannelAdRes = null;
		}

		if(skinChannelAdRes == null)
		{
			SkinClickAdRes skinClickAdRes = new SkinClickAdRes();
			if(skinClickAdRes.Decode(jsonObject))
			{
				return skinClickAdRes;
			}
		}

		if(skinChannelAdRes == null)
		{
			SkinFullscreenAdRes skinFullscreenAdRes = new SkinFullscreenAdRes();
			if(skinFullscreenAdRes.Decode(jsonObject))
			{
				return skinFullscreenAdRes;
			}
		}

		if(skinChannelAdRes == null)
		{
			BootAdRes bootAdRes = new BootAdRes();
			if(bootAdRes.Decode(jsonObject))
			{
				return bootAdRes;
			}
		}

		if(skinChannelAdRes == null)
		{
			ChannelAdRes channelAdRes = new ChannelAdRes();
			if(channelAdRes.Decode(jsonObject))
			{
				return channelAdRes;
			}
		}

		if(skinChannelAdRes == null)
		{
			ClickAdRes clickAdRes = new ClickAdRes();
			if(clickAdRes.Decode(jsonObject))
			{
				return clickAdRes;
			}
		}

		if(skinChannelAdRes == null)
		{
			FullscreenAdRes fullscreenAdRes = new FullscreenAdRes();
			if(fullscreenAdRes.Decode(jsonObject))
			{
				return fullscreenAdRes;
			}
		}
		// Reached either with a decoded SkinChannelAdRes or with null when all seven Decode calls
		// failed, so the caller gets null for JSON that no type accepts.
		return skinChannelAdRes;
	}

	@Override
	protected String getAdPosition()
	{
		// One comma-joined string names both positions this list serves: ChannelAdLoader reads the
		// channel entries and ChannelLeftAdLoader the channel_left ones.
		return "channel,channel_left";
	}
}
