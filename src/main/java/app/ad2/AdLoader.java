/*
 * Shared base for the ad loaders, plus static helpers that choose an ad and fire its tracking
 * URLs. Subclasses keep a context, a listener and a CacheCallback in the protected fields, and
 * release() clears all three. trackShown routes an ad's show URLs through handleUrlsOnce with the
 * per-instance shownUrls list, so each URL is handled at most once per loader. selectAdWithOptions
 * reads only the first AdResGroup and picks among its ads by mProbability weight. URL handling
 * fills click-coordinate placeholders before each URL is dispatched.
 */
package app.ad2;

import android.content.Context;

import app.cache.CacheCallback;
import app.common.MediaStoreUtils;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

/**
 *  广告加载基类
 */
public abstract class AdLoader
{
	protected Context context = null;
	protected AdListener listener = null;
	/**
	 * URLs already handled by trackShown on this instance. The list only grows, so a repeat is
	 * skipped for as long as the loader lives.
	 */
	protected ArrayList<String> shownUrls = new ArrayList<>();
	protected CacheCallback<ArrayList<AdResGroup>> cache = null;

	public AdLoader(Context context)
	{
		this.context = context;
	}

	public void release()
	{
		listener = null;
		context = null;

		if(cache != null)
		{
			cache.clear();
			cache = null;
		}
	}

	public void setListener(AdListener listener)
	{
		this.listener = listener;
	}

	protected void trackShown(AbsAdRes res)
	{
		if(res != null)
		{
			handleUrlsOnce(context, res.mShowTjs, shownUrls);
		}
	}

	public interface AdListener
	{
		void onAdReady(AbsAdRes res);
	}

	/**
	 * Calls ResourceLoader.updateShowState on every ad before reading its mShowOk. Returns true
	 * for a null or empty list, and false if any non-null ad has mShowOk false; the loop still
	 * visits the remaining ads.
	 */
	public static boolean areAllShown(ArrayList<AdResGroup> ls)
	{
		boolean ok = true;
		if(ls != null)
		{
			AbsAdRes res;
			for(AdResGroup rs : ls)
			{
				if(rs.ads != null)
				{
					for(AbsAdRes tmp : rs.ads)
					{
					    res = tmp;
						ResourceLoader.updateShowState(res, false);
						if(res != null && !res.mShowOk)
						{
							ok = false;
						}
					}
				}
			}
		}
		return ok;
	}

	public static AbsAdRes selectAd(String position, ArrayList<AdResGroup> ls)
	{
		return selectAdWithShowFlag(position, ls, true);
	}

	public static AbsAdRes selectAdWithShowFlag(String position, ArrayList<AdResGroup> ls, boolean checkShowFlag)
	{
		return selectAdWithOptions(position, ls, checkShowFlag, false);
	}

	public static AbsAdRes selectAdWithOptions(String position, ArrayList<AdResGroup> ls, boolean checkShowFlag, boolean resizeProb)
	{
		if(ls != null && ls.size() > 0)
		{
			// Only the first group is consulted, and later groups in ls are ignored.
			ArrayList<AbsAdRes> adListRes = ls.get(0).getAds(position);
			return pickWeightedAd(adListRes, checkShowFlag, resizeProb);
		}
		return null;
	}

	public static boolean containsUrl(ArrayList<String> ls, String url)
	{
		if(ls != null && url != null)
		{
			for(String i : ls)
			{
				if(i != null && i.equals(url))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 随机选择一个广告
	 * @param ls 广告数组
	 * @param checkShowOk 是否检查mShowOk
	 * @return 随机选中的广告
	 */
	public static AbsAdRes pickRandomAd(ArrayList<AbsAdRes> ls, boolean checkShowOk)
	{
		return pickWeightedAd(ls, checkShowOk, false);
	}

	// 按 mProbability 加权随机选择；resizeProb 为真且总权重不足 100 时按 100 计算
	public static AbsAdRes pickWeightedAd(ArrayList<AbsAdRes> ls, boolean checkShowOk, boolean resizeProb)
	{
		if(ls != null)
		{
			// Ads that pass the filter, together with their weight sum; with checkShowOk false
			// every ad counts.
			ArrayList<AbsAdRes> adListRes = new ArrayList<>();
			int totalProb = 0;
			for(AbsAdRes r : ls)
			{
				if(!checkShowOk || r.mShowOk)
				{
					totalProb += r.mProbability;
					adListRes.add(r);
				}
			}

			// Example: weights 20 and 30 give a total of 50, so selected falls in 0..49; 0..19
			// returns the first ad and 20..49 the second. With resizeProb the range becomes 0..99,
			// so 50..99 matches nothing and the method returns null.
			int selected = (int)((resizeProb && totalProb < 100 ? 100 : totalProb) * Math.random());
			// Reused as the running cumulative weight, and the first ad whose sum exceeds selected
			// is returned. A total weight of zero therefore always yields null.
			totalProb = 0;
			for(AbsAdRes r : adListRes)
			{
				totalProb += r.mProbability;
				if(totalProb > selected)
				{
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike trackShown, this handles every show URL on each call and keeps no record of what was
	 * sent.
	 */
	public static void trackShow(Context context, AbsAdRes res)
	{
		if(res != null && res.mShowTjs != null)
		{
			for(String url : res.mShowTjs)
			{
				handleUrl(context, url);
			}
		}
	}

	public static void handleUrl(Context context, String url)
	{
		handleUrlWithCoords(context, url, null);
	}

	public static void handleUrlWithCoords(Context context, String url, int[] downUpXy)
	{
		if(url != null && url.length() > 0)
		{
			// Placeholders are filled only when __DOWN_X__ is present, so a URL carrying only
			// __UP_X__ keeps all its placeholders.
			if(url.contains("__DOWN_X__"))
			{
				// 坐标缺失时用 -999 填充
				if(downUpXy == null || downUpXy.length != 4)
				{
					downUpXy = new int[]{-999, -999, -999, -999};
				}
				else
				{
					// A supplied array is changed in place, and the caller sees the change. Up
					// coordinates at or below zero fall back to the down position: {120, 340, 0,
					// 0} becomes {120, 340, 120, 340}.
					if(downUpXy[2] <= 0)
					{
						downUpXy[2] = downUpXy[0];
					}

					if(downUpXy[3] <= 0)
					{
						downUpXy[3] = downUpXy[1];
					}
				}

				url = url.replace("__DOWN_X__", downUpXy[0] + "");
				url = url.replace("__DOWN_Y__", downUpXy[1] + "");
				url = url.replace("__UP_X__", downUpXy[2] + "");
				url = url.replace("__UP_Y__", downUpXy[3] + "");
			}

			if(url.startsWith("http"))
			{
				MediaStoreUtils.refreshGallery(context, url);
			}
			else
			{
				try
				{
					Integer.parseInt(url);
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void handleUrls(Context context, String[] urls)
	{
		handleUrlsWithCoords(context, urls, null);
	}

	public static void handleUrlsWithCoords(Context context, String[] urls, int[] downUpXy)
	{
		if(urls != null)
		{
			for(String url : urls)
			{
				handleUrlWithCoords(context, url, downUpXy);
			}
		}
	}

	/**
	 * Each URL is recorded in oldUrls before it is handled, so a duplicate later in the same array
	 * is also skipped. With a null oldUrls nothing is recorded and every URL is handled.
	 */
	public static void handleUrlsOnce(Context context, String[] urls, ArrayList<String> oldUrls)
	{
		if(urls != null)
		{
			for(String url : urls)
			{
				if(!containsUrl(oldUrls, url))
				{
					if(oldUrls != null && url != null)
					{
						oldUrls.add(url);
					}

					handleUrl(context, url);
				}
			}
		}
	}
}
