/*
 * Home site with id 101 whose page is HomeConfig. The page calls its handlers to open other sites
 * through PageNavigator, open browser links and start the APK update service.
 */
package app.sites;

import android.content.Context;
import android.content.Intent;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.home.home4.HomeConfig;

import java.io.File;
import java.util.HashMap;

import ads.AdHelper;
import app.pagesite.DefaultBeautifySite;
import app.site10.CampaignSite;
import app.site2.CommunitySite;
import app.site5.SettingSite;
import app.site9.CameraSite;
import app.login.site.PocoLoginSite;
import app.util3.FileUtils2;
import cn.garmevio.login.PocoLoginPage;
import com.velrivex.services.appupdate.AppUpdateService;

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
	 * Writes "hide_camera_entry" into the caller's map before opening, so params must be non-null
	 * and is changed for the caller too.
	 */
	public void openCamera(Context context, HashMap<String, Object> params)
	{
		params.put("hide_camera_entry", true);
		PageNavigator.openPage(context, DefaultBeautifySite.class, params, 4);
	}

	public void openCampaign(Context context, CampaignInfo info)
	{
		// Every campaign opened from this site passes the same campaignSite object created with
		// the site.
		AdHelper.open(context, info.getOpenUrl(), campaignSite, info);
	}

	public void openCameraPage(Context context)
	{
		PageNavigator.openPage(context, CameraSite.class, null, 0);
	}

	public void openMaterial(Context context)
	{
		// the material store (its "manage" opens the downloaded materials)
		PageNavigator.openPage(context, CommunitySite.class, null, 0);
	}

	public void openCommunity(Context context)
	{
		PageNavigator.openPage(context, app.campaign.CampaignSite.class, null, 0);
	}

	public void openCampaigns(Context context)
	{
		PageNavigator.openPage(context, CampaignSite.class, null, 0);
	}

	public void openSettings(Context context)
	{
		PageNavigator.openPage(context, SettingSite.class, null, 0);
	}

	/**
	 * Left empty, so a back action reported to this site does nothing here.
	 */
	public void onBack(Context context)
	{

	}

	/**
	 * The update prompt's details link opens in the browser.
	 */
	public void onUpdateDetails(Context context, String url)
	{
		FileUtils2.openUrl(context, url);
	}

	/**
	 * The update prompt's download: the update service fetches the new APK into the cache.
	 */
	public void onUpdateDownload(Context context, String url)
	{
		// The APK goes to <cacheDir>/update/<package>.apk; for package "a.b" that is
		// <cacheDir>/update/a.b.apk.
		Intent intent = new Intent(context, AppUpdateService.class);
		intent.putExtra("apkUrl", url);
		intent.putExtra("apkFile", new File(context.getCacheDir(), "update/" + context.getPackageName() + ".apk").getPath());
		context.startService(intent);
	}

	/**
	 * HomeConfig.PROMPT_LOGIN: the expired sign-in prompt's confirm opens the login page.
	 */
	public void onPromptConfirm(Context context, int prompt)
	{
		// Only PROMPT_LOGIN is acted on; every other prompt value is ignored.
		if(prompt == HomeConfig.PROMPT_LOGIN)
		{
			HashMap<String, Object> params = new HashMap<>();
			params.put("m_opera", PocoLoginPage.OPERA_LOGIN);
			PageNavigator.openPage(context, PocoLoginSite.class, params, 0);
		}
	}

	/**
	 * One settings object is created per MainSite and reused by openCampaign.
	 */
	public LoginPage.CampaignSettings campaignSite = new LoginPage.CampaignSettings();
}
