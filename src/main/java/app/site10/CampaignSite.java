/*
 * Site for the campaign center: createPage builds a CampaignPage, and the open methods route to
 * other pages or hand a campaign's URL to AdHelper. The constructor passes 77 to the base class
 * and then creates campaignListener, which both URL methods pass along with the "CampaignCenter"
 * tag.
 */
package app.site10;

import android.content.Context;

import ads.AdHelper;
import app.campaign.CampaignPage;
import app.navigation.ImageArraySite;
import app.pagesite.ImageRoute;
import app.patch.PatchParams;
import app.sites.LoginPage;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class CampaignSite extends BaseSite {



    @Override
    public ModalPage createPage(Context context) {
        return new CampaignPage(context, this);
    }

    /**
     * Set by initCallback during construction, so it exists before any open method runs; a
     * subclass may override initCallback to supply its own.
     */
    public LoginPage.CampaignSettings campaignListener;

    protected void initCallback(){
        campaignListener = new LoginPage.CampaignSettings();
    }

    public CampaignSite() {
       super(77);
        initCallback();
    }

    public void openStartPage(Context context)
    {
        // Opens with a null target and code 0; openSettingsPage makes the same call with code 1.
        PageNavigator.openPage(context, null, 0);
    }

    public void openEditPage(Context context)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("startMode", 1);

        // PatchParams entries are added after startMode, so a key of the same name in them
        // replaces it.
        params.putAll(PatchParams.build(false, true, 7));
        PageNavigator.openPageWithParams(context, ImageArraySite.class, params, 0);
    }

    public void openCameraPage(Context context)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("from_camera", true);
        PageNavigator.openPageWithParams(context, ImageRoute.class, params, 0);
    }

    public void openCampaignTryUrl(Context context,CampaignInfo info) {
        // A null campaign opens nothing.
        if (info != null){
            AdHelper.open(context, info.getTryUrl(), campaignListener, "CampaignCenter");

        }
    }

    /** A banner's campaign opens its own link. */
    public void openCampaignUrl(Context context, CampaignInfo info) {
        if (info != null) {
            AdHelper.open(context, info.getOpenUrl(), campaignListener, "CampaignCenter");
        }
    }

    public void openSettingsPage(Context context)
    {
        PageNavigator.openPage(context, null, 1);
    }
}
