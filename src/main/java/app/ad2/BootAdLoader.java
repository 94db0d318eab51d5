/*
 * Chooses the boot-screen ad from BootAdManager's list and records in SharedPreferences whether
 * the chosen ad uses dsp_mode. loadBootAdWithCache returns at once with a pick, requiring mShowOk,
 * from the list that loadAndRefresh hands back now. Its callback picks again from the refreshed
 * list without that check, stores the flag and loads the ads' media. setListener instead starts an
 * asynchronous refresh and reports its pick to the listener through a Handler on the calling
 * thread.
 */
package app.ad2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.cache.CacheCallback;
import app.handler.ValueCallback;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

public class BootAdLoader extends AdLoader
{
	/**
	 * Forwarded as resizeProb to selectAdWithOptions, so when it is true and the weights sum to
	 * less than 100, a pick can come back null.
	 */
	private boolean preferCache;

	public BootAdLoader(Context context, boolean preferCache)
	{
		super(context);
		this.preferCache = preferCache;
	}

	public static AbsBootAdRes loadBootAd(Context context)
	{
		return loadBootAdWithCache(context, false);
	}

	public static AbsBootAdRes loadBootAdWithCache(Context context, boolean preferCache)
	{
		ArrayList<AdResGroup> ls = BootAdManager.getInstance(context).loadAndRefresh(context, null, new CacheCallback<ArrayList<AdResGroup>>(new ValueCallback<ArrayList<AdResGroup>>()
		{
			@Override
			public void onValue(ArrayList<AdResGroup> value)
			{
				if(value != null && value.size() > 0)
				{
					AbsAdRes r = selectAdWithOptions("boot", value, false, preferCache);
					if(r != null && r instanceof AbsBootAdRes)
					{
						boolean isDspMode = "dsp_mode".equals(((AbsBootAdRes)r).mContentMode);
						writeBootFlag(context, isDspMode);
					}

					ArrayList<AbsAdRes> lsAd = value.get(0).ads;
					if(lsAd.size() > 0)
					{
						AbsAdRes[] arRes = new AbsAdRes[lsAd.size()];
						lsAd.toArray(arRes);
						ResourceCache2.getInstance().loadBatch(arRes, false, null);
					}
				}
			}
		}));

		// The result is ignored. The call runs updateShowState on each ad before the
		// mShowOk-checked pick below.
		areAllShown(ls);
		return (AbsBootAdRes)selectAdWithOptions("boot", ls, true, preferCache);
	}

	/**
	 * Reads key boot in the boot_ad preferences; returns false when there is no context or nothing
	 * has been stored.
	 */
	public static synchronized boolean readBootFlag(Context context)
	{
		boolean isDspMode = false;
		if (context != null)
		{
			SharedPreferences pref = context.getSharedPreferences("boot_ad", Context.MODE_PRIVATE);
			if (pref != null)
			{
				isDspMode = pref.getBoolean("boot", false);
			}
		}
		return isDspMode;
	}

	public static synchronized void writeBootFlag(Context context, boolean flag)
	{
		if (context != null)
		{
			SharedPreferences pref = context.getSharedPreferences("boot_ad", Context.MODE_PRIVATE);
			if (pref != null)
			{
				SharedPreferences.Editor edt = pref.edit();
				edt.putBoolean("boot", flag);
				// apply() writes to disk asynchronously, but readBootFlag sees the new value in
				// memory at once.
				edt.apply();
			}
		}
	}

	protected String getAdPosition()
	{
		return "boot";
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
				AbsAdRes r = selectAdWithOptions(getAdPosition(), value, false, preferCache);
				if(r instanceof AbsBootAdRes)
				{
					boolean isDspMode = "dsp_mode".equals(((AbsBootAdRes)r).mContentMode);
					writeBootFlag(context, isDspMode);

					if (!isDspMode)
					{
						writeBootFlag(context, false);
						if (value != null && value.size() > 0)
						{
							ArrayList<AbsAdRes> lsAd = value.get(0).ads;
							if (lsAd.size() > 0)
							{
								AbsAdRes[] arRes = new AbsAdRes[lsAd.size()];
								lsAd.toArray(arRes);
								ResourceCache2.getInstance().loadBatch(arRes, true, null);
							}
						}
					}
				}

				// Read at delivery time, so a release() before the refresh returns suppresses the
				// callback. The listener may receive null when no ad was picked.
				AdListener listener = BootAdLoader.this.listener;
				if(listener != null)
				{
					listener.onAdReady(r);
				}
			}
		});
		// new Handler() binds to the calling thread's Looper, so setListener must run on a thread
		// that has one.
		cache.setHandler(new Handler());
		BootAdManager.getInstance(context).refreshAsync(context, null, false, cache);
	}
}
