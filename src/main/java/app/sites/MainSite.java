package app.sites;

import android.content.Context;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.home.home4.HomeConfig;

import java.util.HashMap;

import ads.AdHelper;
import app.pagesite.DefaultBeautifySite;
import app.site10.CampaignSite;
import app.site2.CommunitySite;
import app.site2.MaterialSite;
import app.site5.SettingSite;
import app.site9.CameraSite;

public class MainSite extends BaseSite
{

	public MainSite()
	{
		super(101);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new HomeConfig(context, this);
	}

	/**
	 * Adds hide_camera_entry to the caller's own map before opening the page, so params must be
	 * non-null and the caller sees the extra key afterwards.
	 */
	public void openCamera(Context context, HashMap<String, Object> params)
	{
		params.put("hide_camera_entry", true);
		PageNavigator.openPage(context, DefaultBeautifySite.class, params, 4);
	}

	public void openCampaign(Context context, CampaignInfo info)
	{
		// info must be non-null; every campaign opened from this site passes the same campaignSite
		// settings object.
		AdHelper.open(context, info.getOpenUrl(), campaignSite, info);
	}

	public void openCameraPage(Context context)
	{
		PageNavigator.openPage(context, CameraSite.class, null, 0);
	}

	public void openMaterial(Context context)
	{
		PageNavigator.openPage(context, MaterialSite.class, null, 0);
	}

	public void openCommunity(Context context)
	{
		PageNavigator.openPage(context, CommunitySite.class, null, 0);
	}

	public void openCampaigns(Context context)
	{
		PageNavigator.openPage(context, CampaignSite.class, null, 0);
	}

	public void openSettings(Context context)
	{
		PageNavigator.openPage(context, SettingSite.class, null, 0);
	}

	public void onBack(Context context)
	{

	}

	public LoginPage.CampaignSettings campaignSite = new LoginPage.CampaignSettings();
}
