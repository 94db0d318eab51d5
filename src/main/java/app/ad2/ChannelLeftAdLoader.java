/*
 * Picks the channel_left ad from AdDataManager's shared list through a static helper, and the
 * protected constructor passes a null context. loadChannelLeftAd returns a weighted pick among ads
 * with mShowOk from the list available now. Its callback loads the refreshed list's media, passing
 * false as loadBatch's second argument where ChannelAdLoader passes true.
 */
package app.ad2;

import android.content.Context;

import app.cache.CacheCallback;
import app.handler.ValueCallback;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

public class ChannelLeftAdLoader extends AdLoader
{
	protected ChannelLeftAdLoader()
	{
		super(null);
	}

	public static AbsAdRes loadChannelLeftAd(Context context)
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
						ResourceCache2.getInstance().loadBatch(arRes, false, null);
					}
				}
			}
		}));

		areAllShown(ls);
		return selectAd("channel_left", ls);
	}
}
