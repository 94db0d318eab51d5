/*
 * Requests ads for the rmb position from RecommendAdManager, passing the inherited loader callback
 * for the refresh and handing the immediately returned list to onAdsLoaded.
 */
package app.ad2;

import android.content.Context;

import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

public class RmbAdLoader extends BaseAdManager
{
	public RmbAdLoader(Context context)
	{
		super(context);
	}

	@Override
	protected String getPosition()
	{
		return "rmb";
	}

	@Override
	public void requestAds(AdsListener listener)
	{
		this.listener = listener;

		ArrayList<AdResGroup> ls = RecommendAdManager.getInstance(context).loadAndRefresh(context, null, loader);
		onAdsLoaded(ls);
	}
}
