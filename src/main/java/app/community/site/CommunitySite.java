/*
 * A MaterialSite built with id 84 that turns requests from the community screens into page changes
 * through PageNavigator, passing start parameters as HashMaps. When the context is a
 * BeautyCommunityActivity, showCommunity and exitToHome close that activity; otherwise they open
 * LoginPage. openCamera takes its parameters from a found BaseSite2 or from CameraConfig, and
 * createPage returns a VideoPreviewPage bound to this site.
 */
package app.community.site;

import android.content.Context;

import app.patch.CameraConfig;
import app.navigation.BaseSite2;
import app.navigation.CommunityExitSite;
import app.login.site.AccountSite;
import app.login.site.ThirdPartyLoginSite2;
import app.share2.VideoPreviewPage;
import app.share2.VideoPreviewSite;
import app.share2.VideoPreviewView;
import app.sites.LoginPage;
import ui.material.MaterialSite;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class CommunitySite extends MaterialSite
{

	public LoginPage.CampaignSettings config;

	public CommunitySite()
	{
		super(84);
		// initConfig runs inside the constructor, so a subclass override executes before that
		// subclass's own field initialisers have run.
		this.initConfig();
	}

	public void showCommunity(Context context){

		if (context instanceof BeautyCommunityActivity) {
			((BeautyCommunityActivity) context).finish(null);
		} else {
			HashMap<String, Object> params = new HashMap();
			// LoginPage gets cur_mode 2 and, under topData, a nested map whose openFriendPage flag
			// is true.
			params.put("cur_mode", Integer.valueOf(2));
			HashMap topData = new HashMap();
			topData.put("openFriendPage", Boolean.valueOf(true));
			params.put("topData", topData);
			PageNavigator.openPageWithFlag(context, true, LoginPage.class, params, 0);
		}
	}


	public void openMenu(Context context)
	{
		PageNavigator.popupSite(context, ThirdPartyLoginSite2.class, null, 0);
	}

	public void openPreview(Context context, VideoPreviewView.PreviewData data){

		HashMap<String, Object> params = new HashMap<>();
		params.put("preview_data", data);
		PageNavigator.openPage(context, VideoPreviewSite.class, params, 0);
	}

	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		PageNavigator.openPageWithParams(context, params, 0);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new VideoPreviewPage(context, this);
	}

	protected void initConfig()
	{
		config = new LoginPage.CampaignSettings();
	}


	public void openGallery(Context context)
	{
		PageNavigator.openPage(context, AccountSite.class, null, 0);
	}

	public void openCamera(Context context){

		HashMap<String, Object> config = new HashMap<>();

		BaseSite site = null;
		// A failed lookup is only logged. The site stays null, and the camera id saved in
		// CameraConfig is used instead.
		try
		{
			site = PageNavigator.findSite(context, BaseSite2.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(site != null)
		{
			// HashMap.clone makes a shallow copy, so keys added to or removed from this map leave
			// site.params2 untouched, though the values themselves are shared.
			config  = (HashMap<String, Object>) site.params2.clone();
		}
		else
		{
			// CameraConfig is initialised with the context before the read, then saved afterwards.
			CameraConfig.getInstance().init(context);
			config.put("startMode", CameraConfig.getInstance().getInt("lastCameraId"));
			CameraConfig.getInstance().save();
		}
		PageNavigator.openPageWithFlag(context, true, CommunityExitSite.class, config, 0);
	}

	public void exitToHome(Context context){

		if (context instanceof BeautyCommunityActivity) {
			((BeautyCommunityActivity) context).finishToBackHome();
		} else {
			// Unlike showCommunity, this fallback opens LoginPage with no parameters at all.
			PageNavigator.openPageWithFlag(context, true, LoginPage.class, null, 0);
		}
	}

}
