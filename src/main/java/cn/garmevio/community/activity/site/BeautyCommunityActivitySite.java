/*
 * Builds the navigation actions used by the community activity. openCamera fills a parameter map
 * and hands CallbackHelper a callback pair: confirm opens CommunitySite with that map, and cancel
 * finishes the activity. The link methods pass URLs to AdHelper together with the shared campaign
 * settings. onLogin starts LoginActivitySite for a result, and onRegistration opens
 * PreviewImageSite. The activity given to the constructor is used only to finish it when the
 * camera check is cancelled.
 */
package cn.garmevio.community.activity.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.login.site.activity.LoginActivitySite;

import app.navigation.CommunitySite;
import app.patch.CallbackHelper;
import app.login.site.PreviewImageSite;
import app.sites.LoginPage;

import com.velrivex.common.bean.SoftWareDetailInfo;

import ads.AdHelper;

import java.util.HashMap;

/**
 * Navigation entry points for BeautyCommunityActivity. Every link opened through AdHelper shares
 * the single LoginPage.CampaignSettings instance created here.
 */
public class BeautyCommunityActivitySite extends BaseActivitySite {
    private BeautyCommunityActivity mBeautyCommunityActivity;
    private LoginPage.CampaignSettings m_cmdProc;
    public BeautyCommunityActivitySite(BeautyCommunityActivity beautyCommunityActivity ){
        mBeautyCommunityActivity = beautyCommunityActivity;
        m_cmdProc = new LoginPage.CampaignSettings();
    }

    /**
     * A null params gets a fresh map; otherwise the caller's own map is changed in place, because
     * entries are added to that same object and not to a copy.
     */
    public void openCamera(final Context context, final HashMap<String, Object> params) {

        HashMap<String, Object> mparam = null;
        if(params == null){
            mparam = new HashMap<>();
        }else{
            mparam = params;
        }
        // The "type" entry picks one preset. "video" sets showTabType 8 and selectTabType 8; "all"
        // sets showTabType 15, selectTabType 4 and startMode 1; a missing or other type sets
        // showTabType 6 and selectTabType 2. Existing keys with these names are overwritten.
        if(mparam.containsKey("type") && "video".equals(mparam.get("type").toString())) {
            mparam.put("from_camera", true);
            mparam.put("isOnlyOneMode", true);
            mparam.put("hidePhotoPickerBtn", true);
            mparam.put("showTabType", 8);
            mparam.put("selectTabType", 8);
            mparam.put("videoRecordMinDuration", 2000L);
            mparam.put("videoMultiSectionEnable", true);
            mparam.put("isShowStickerSelector", true);
        }
        else if(mparam.containsKey("type") && "all".equals(mparam.get("type").toString())) {
            mparam.put("from_camera", true);
            mparam.put("hidePhotoPickerBtn", true);
            mparam.put("selectTabType", 4);
            mparam.put("startMode", 1);
            mparam.put("videoRecordMinDuration", 2000L);
            mparam.put("videoMultiSectionEnable", true);
            mparam.put("showTabType", 15);
        }
        else{
            mparam.put("from_camera", true);
            mparam.put("hidePhotoPickerBtn", true);
            mparam.put("showTabType", 6);
            mparam.put("selectTabType", 2);
        }
        // Set after the branches, so every preset leaves with comeFrom "community", whatever the
        // caller passed.
        mparam.put("comeFrom", "community");
        // mparam is assigned twice, so it is not effectively final; the anonymous callback needs
        // this final alias to capture the map.
        final HashMap<String, Object> finalMparam = mparam;
        CallbackHelper.check(context, new CallbackHelper.Callback2() {
            @Override
            public boolean onConfirm() {
                PageNavigator.openPage(context, CommunitySite.class, finalMparam, 0);
                return true;
            }

            @Override
            public boolean onCancel() {
                // The constructor does not check the activity for null, so this guards against the
                // activity being absent when the cancel path runs.
                if (mBeautyCommunityActivity != null) {
                    mBeautyCommunityActivity.finish();
                }
                return false;
            }
        });
    }

    public void openUrl(Context context, String url) {
        AdHelper.open(context, url, m_cmdProc);
    }

    /**
     * Same as openUrl, apart from the extra "template" argument passed to AdHelper.
     */
    public void openTemplateUrl(Context context, String url) {
        AdHelper.open(context, url, m_cmdProc, "template");
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return BeautyCommunityActivity.class;
    }

    /**
     * The context must be an Activity, because it is cast in order to start the login page for a
     * result. The result comes back to that activity under request code 0xff01.
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    public void onLogin(Context context){
        if(context != null) {
            Intent mintent = new Intent();
            mintent.putExtra("type", "login");
            setClass(mintent, context, LoginActivitySite.class);
            ((Activity) context).startActivityForResult(mintent, 0xff01);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
    public void onRegistration(Context context){
        if(context != null) {
            PageNavigator.openPage(context, PreviewImageSite.class, null, 0);
        }
    }

    /**
     * info and info.url must both be non-null, since the url is dereferenced before AdHelper is
     * called. The whole info object is passed along as well.
     */
    public void onClickCampaignItem(Context context,SoftWareDetailInfo info){
        AdHelper.open(context, info.url.toString(), m_cmdProc, info);
    }
    public void onJoinActivity(Context context,String  url){
        AdHelper.open(context,url, m_cmdProc, "community" );
    }

}
