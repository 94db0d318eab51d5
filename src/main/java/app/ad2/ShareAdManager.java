/*
 * Lazily created ad cache for the "share" position, which BaseAdManager reads. It is built on
 * AdLoader with its own cache file, loader id 23 and expiry value 3000, and decodes each JSON ad
 * into a ClickAdRes.
 */
package app.ad2;

import android.content.Context;

import ads.request.AdLoader;

import app.ad.AdConfigProvider;

import cn.garmevio.admaster.data.ClickAdRes;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsAdRes;

import org.json.JSONObject;

public class ShareAdManager extends AdLoader{
	private static ShareAdManager instance;

	/**
	 * Synchronized so that concurrent first calls build one instance; the context argument is
	 * never used.
	 */
	public static synchronized ShareAdManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new ShareAdManager(context);
		}
		return instance;
	}

	private ShareAdManager(Context context)
	{
		super(new AdConfigProvider());
	}

	@Override
	protected String getAdPosition()
	{
		return "share";
	}

	@Override
	protected String getCacheFilePath(Context context)
	{
		return ResourceCache2.getInstance().tempDir + "/ShareAdMaster.xxxx";
	}

	@Override
	protected int getLoaderId()
	{
		return 23;
	}

	@Override
	protected long getExpiryTime()
	{
		return 3000;
	}

	/**
	 * Returns null when Decode rejects the JSON object.
	 */
	@Override
	protected AbsAdRes parseAd(JSONObject ad)
	{
		AbsAdRes res = new ClickAdRes();
		if(res.Decode(ad))
		{
			return res;
		}
		return null;
	}
}
