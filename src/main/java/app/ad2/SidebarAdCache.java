/*
 * Lazily created ad cache shared by both sidebar ad managers. It is built on AdLoader with its own
 * cache file and loader id 26, and decodes each JSON ad into a ClickAdRes.
 */
package app.ad2;

import android.content.Context;

import ads.request.AdLoader;

import app.ad.AdConfigProvider;

import cn.garmevio.admaster.data.ClickAdRes;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsAdRes;

import org.json.JSONObject;

public class SidebarAdCache extends AdLoader{
	private static SidebarAdCache instance;

	public static synchronized SidebarAdCache getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new SidebarAdCache(context);
		}
		return instance;
	}

	private SidebarAdCache(Context context)
	{
		super(new AdConfigProvider());
	}

	@Override
	protected String getAdPosition()
	{
		// One request covers both sidebar positions; SidebarTxtAdManager and
		// SidebarBannerAdManager each take their own part of the result through getPosition.
		return "sidebar_txt,sidebar_banner";
	}

	@Override
	protected String getCacheFilePath(Context context)
	{
		return ResourceCache2.getInstance().tempDir + "/SidebarAdMaster.xxxx";
	}

	@Override
	protected int getLoaderId()
	{
		return 26;
	}

	@Override
	protected long getExpiryTime()
	{
		// 60 * 1000 = 60000, twenty times the 3000 the other caches here use.
		return 60 * 1000;
	}

	@Override
	protected AbsAdRes parseAd(JSONObject ad)
	{
		// Returns null when Decode rejects the JSON object.
		AbsAdRes res = new ClickAdRes();
		if(res.Decode(ad))
		{
			return res;
		}
		return null;
	}
}
