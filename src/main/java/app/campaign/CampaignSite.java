/*
 * Site whose modal page is a CommunityPage and whose campaign settings are created when it is
 * built. Later, openPendingCampaign takes a pending CampaignInfo out of extras2 and opens its URL
 * through AdHelper.
 */
package app.campaign;

import android.content.Context;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import app.sites.LoginPage;

import community.main.CommunityPage;

import ads.AdHelper;

public class CampaignSite extends BaseSite
{
	public LoginPage.CampaignSettings settings;

	public CampaignSite()
	{
		super(92);
		initSettings();
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new CommunityPage(context, this);
	}

	public void onPrepare(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public void onLayoutChanged(int x, int y)
	{

	}

	public void onOffsetChanged(int x, int y)
	{

	}

	public void onScrolled(int x, int y)
	{

	}

	protected void initSettings()
	{
		settings = new LoginPage.CampaignSettings();
	}

	public void openPendingCampaign(Context context)
	{
		if (extras2 != null && extras2.containsKey("itemOpenIndex"))
		{
			Object object = extras2.get("itemOpenIndex");
			// The key is removed before the type check, so the pending entry is used at most once.
			// A value that is not a CampaignInfo is dropped without being opened.
			extras2.remove("itemOpenIndex");
			if (object instanceof CampaignInfo)
			{
				CampaignInfo info = (CampaignInfo)object;
				AdHelper.open(context, info.getOpenUrl(), settings, info);
			}
		}
	}
}
