/*
 * One shared AdLoader for the "find_banner" position, built with an AdConfigProvider. It decodes
 * each JSON item into a HomeBannerAdRes, uses a fixed cache file under StoragePaths.cacheDir, and
 * reports loader id 101.
 */
package app.ad;

import account.StoragePaths;

import ads.request.AdLoader;

import android.content.Context;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.velrivex.common.ad.HomeBannerAdRes;

import org.json.JSONObject;

public class BannerAdManager extends AdLoader
{
	private static BannerAdManager instance;

	private BannerAdManager()
	{
		super(new AdConfigProvider());
	}

	public static BannerAdManager getInstance()
	{
		if (instance == null)
		{
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (BannerAdManager.class)
			{
				if (instance == null)
				{
					instance = new BannerAdManager();
				}
			}
		}
		return instance;
	}


	@Override protected AbsAdRes parseAd(JSONObject jsonObject) {
		AbsAdRes adRes=new HomeBannerAdRes(0);
		// An item that Decode rejects is dropped by returning null.
		if(adRes.Decode(jsonObject))
		{
			return adRes;
		}
		return null;
	}

	@Override protected String getAdPosition() {
		return "find_banner";
	}

	@Override protected String getCacheFilePath(Context context) {
		// The file name is fixed and the context is not used.
		return StoragePaths.cacheDir + "/AdMaster.xxxx";
	}

	@Override protected int getLoaderId() {
		return 101;
	}

}
