/*
 * Serves the channel-position ads from AdDataManager's shared list. The static helpers use the
 * list that loadAndRefresh returns at once, and register a callback that loads every ad's media
 * when a refreshed list arrives. An instance starts its flow in setListener. If all ads already
 * report mShowOk it shows one immediately; otherwise it loads their media first and shows one once
 * the batch completes. Showing fires the ad's show URLs once and passes the ad to the listener.
 */
package app.ad2;

import android.content.Context;
import android.os.Handler;

import app.cache.CacheCallback;
import app.handler.ValueCallback;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

public class ChannelAdLoader extends AdLoader
{
	public ChannelAdLoader(Context context)
	{
		super(context);
	}

	public static ArrayList<AdResGroup> loadChannelAds(Context context)
	{
		ArrayList<AdResGroup> ls = AdDataManager.getInstance(context).loadAndRefresh(context, null, new CacheCallback<ArrayList<AdResGroup>>(new ValueCallback<ArrayList<AdResGroup>>()
		{
			@Override
			public void onValue(ArrayList<AdResGroup> ls)
			{
				if(ls != null && ls.size() > 0)
				{
					ArrayList<AbsAdRes> arOk = ls.get(0).ads;
					if(arOk.size() > 0)
					{
						AbsAdRes[] arRes = new AbsAdRes[arOk.size()];
						arOk.toArray(arRes);
						ResourceCache2.getInstance().loadBatch(arRes, true, null);
					}
				}
			}
		}));

		// The result is discarded. The call refreshes each ad's show state through updateShowState
		// before callers read it.
		areAllShown(ls);
		return ls;
	}

	public static AbsAdRes getChannelAd(Context context, String position)
	{
		ArrayList<AdResGroup> ls = loadChannelAds(context);

		if(ls != null && ls.size() > 0)
		{
			AdResGroup rs = ls.get(0);
			// Only the first group is searched.
			return rs.getAd(position);
		}
		return null;
	}

	public static void handleChannelUrls(Context context)
	{
		ArrayList<AdResGroup> ls = loadChannelAds(context);

		if(ls != null && ls.size() > 0)
		{
			AdResGroup rs = ls.get(0);
			if(rs != null)
			{
				// Every call handles all trackUrls again, with no record of earlier sends.
				handleUrls(context, rs.trackUrls);
			}
		}
	}

	@Override
	public void setListener(AdListener listener)
	{
		super.setListener(listener);

		cache = new CacheCallback<>(new ValueCallback<ArrayList<AdResGroup>>()
		{
			@Override
			public void onValue(ArrayList<AdResGroup> value)
			{
				onChannelAdsReady(value);
			}
		});
		// Refresh results are posted through a Handler on the thread that calls setListener, which
		// needs a Looper.
		cache.setHandler(new Handler());
		ArrayList<AdResGroup> ls = AdDataManager.getInstance(context).loadAndRefresh(context, null, cache);

		// Both branches run for the list returned now. A later refresh can call onChannelAdsReady
		// through the cache callback and show a second ad.
		if(areAllShown(ls))
		{
			showChannelAd(ls);
		}
		else
		{
			onChannelAdsReady(ls);
		}
	}

	protected void onChannelAdsReady(ArrayList<AdResGroup> lsAd)
	{
		if(lsAd != null && lsAd.size() > 0)
		{
			ArrayList<AbsAdRes> lsRes = lsAd.get(0).ads;
			if(lsRes.size() > 0)
			{
				AbsAdRes[] arRes = new AbsAdRes[lsRes.size()];
				lsRes.toArray(arRes);
				ResourceCache2.getInstance().loadBatch(arRes, true, new ResourceLoader.BatchCallback()
				{
					// Only onAllComplete leads to showChannelAd. The other callbacks are empty, so
					// progress and failures show nothing.
					@Override
					public void onFailed(int index, BaseResource body)
					{

					}

					@Override
					public void onAllComplete(int index, BaseResource[] body)
					{
						showChannelAd(lsAd);
					}

					@Override
					public void onComplete(int index, BaseResource body)
					{

					}

					@Override
					public void onAllFailed(int index, BaseResource[] body)
					{

					}

					@Override
					public void onBatchProgress(int index, BaseResource[] body, int progress)
					{

					}

					@Override
					public void onProgress(int index, BaseResource body, int progress)
					{

					}
				});
				return;
			}
		}

		// Reached when there is no group or its ad list is empty, so there is no media to wait
		// for.
		showChannelAd(lsAd);
	}

	protected void showChannelAd(ArrayList<AdResGroup> lsAd)
	{
		AbsAdRes r = null;

		if(lsAd != null && lsAd.size() > 0)
		{
			AdResGroup abs = lsAd.get(0);
			ArrayList<AbsAdRes> lsRes = abs.getAds(getChannelKey());
			AbsAdRes sk = null;
			for(AbsAdRes ad : lsRes)
			{
				// An ad with this id always wins, bypassing both the mShowOk filter and the
				// weights.
				if("beauty_skin".equals(ad.mAdId))
				{
					sk = ad;
					break;
				}
			}

			if(sk != null)
			{
				r = sk;
			}
			else
			{
				r = pickRandomAd(lsRes, true);
			}
		}

		if(r != null)
		{
			trackShown(r);

			AdListener listener = this.listener;
			if(listener != null)
			{
				listener.onAdReady(r);
			}
		}
	}

	/**
	 * Overridable position key; this class uses channel.
	 */
	protected String getChannelKey()
	{
		return "channel";
	}
}
