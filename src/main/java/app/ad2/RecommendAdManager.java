/*
 * Lazily created ad cache for the "rmb" position, built on AdLoader with its own cache file,
 * loader id 24 and expiry value 3000. Each JSON ad is decoded into a ClickAdRes.
 */
package app.ad2;

import android.content.Context;

import ads.request.AdLoader;

import app.ad.AdConfigProvider;

import cn.garmevio.admaster.data.ClickAdRes;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsAdRes;

import org.json.JSONObject;

public class RecommendAdManager extends AdLoader{
	private static RecommendAdManager instance;

	/**
	 * Synchronized so that concurrent first calls build one instance; the context argument is
	 * never used.
	 */
	public static synchronized RecommendAdManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new RecommendAdManager(context);
		}
		return instance;
	}

	public RecommendAdManager(Context context)
	{
		super(new AdConfigProvider());
	}

	@Override
	protected String getAdPosition()
	{
		return "rmb";
	}

	@Override
	protected String getCacheFilePath(Context context)
	{
		return ResourceCache2.getInstance().tempDir + "/RecommendAdMaster.xxxx";
	}

	@Override
	protected int getLoaderId()
	{
		return 24;
	}

	@Override
	protected long getExpiryTime()
	{
		return 3000;
	}

	/**
	 * Returns null when Decode rejects the JSON object, so the ad is left out.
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
