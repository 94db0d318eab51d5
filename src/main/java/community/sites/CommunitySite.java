/*
 * Navigation site for the community built on MaterialSite. Each method opens a popup site, opens a
 * site, or goes back through PageNavigator, and createPage supplies a FilterBeautyPage. Subclasses
 * override the beautify and open-with-params steps.
 */
package community.sites;

import android.content.Context;

import app.beauty.preview.FilterBeautyPage;
import app.login.site.AccountSite;
import app.login.site.ThirdPartyBindSite2;
import app.login.site.ThirdPartyLoginSite2;
import app.patch.PatchInfo;
import app.site2.MaterialPageSite;
import app.sites.LoginPage;
import cn.garmevio.beautify4.site.FromCameraSite;
import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;
import ui.material.MaterialSite;
import ui.settings.AccountManager;

import java.util.HashMap;

public class CommunitySite extends MaterialSite {

    public CommunitySite() {
        super(126);
    }

    public void openResourcePage(Context context, ResType resType) {
        PageNavigator.openPopupSite(context, MaterialPageSite.class, null, 0);
    }

    public void openTemplateSite(Context context) {
        PageNavigator.openPopupSite(context, AccountSite.class, null, 0);
    }

    /**
     * Inside a BeautyCommunityActivity, that activity finishes back to home. Elsewhere it returns
     * to LoginPage with cur_mode 2 and a topData map holding the openFriendPage key, which is the
     * same key CommunityPage handles by selecting tab 1.
     */
    public void openFriendsOrHome(Context context) {
        if(context instanceof BeautyCommunityActivity){
            ((BeautyCommunityActivity)context).finishToBackHome();
        }
        else{
            HashMap<String, Object> params = new HashMap<>();
            params.put("cur_mode", 2);
            HashMap<String, Object> topData = new HashMap<String, Object>();
            topData.put("openFriendPage", true);
            params.put("topData", topData);
            PageNavigator.backToSite(context, true, LoginPage.class, params, 0);
        }
    }

    public void openAlbumSite(Context context) {
        PageNavigator.openPopupSite(context, ThirdPartyLoginSite2.class, null, 0);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new FilterBeautyPage(context, this);
    }

    /**
     * Goes back without passing any parameters.
     */
    public void openPhotoSite(Context context) {
        PageNavigator.back(context, null, 0);
    }

    /**
     * A non-null params map from the caller is changed in place. isList goes under has_water_mark
     * and pphoID under water_mark_id. add_date is set only when the user's setting enables it.
     */
    public void beautifyWithColorFilter(Context context, HashMap<String, Object> params, PatchInfo imgInfo, int colorFilterId, int filterAlpha,boolean isList,int pphoID) {
        if(params == null) params = new HashMap<String, Object>();
        params.put("imgs", new PatchInfo[]{imgInfo});
        params.put("COLOR_FILTER_ID", colorFilterId);
        params.put("filter_alpha", filterAlpha);
        params.put("do_not_del_filter_cache", true);
        params.put("do_not_reset_data", true);
        params.put("def_color_sel_uri", 8341);
        params.put("only_one_pic", true);
        params.put("has_water_mark", isList);
        params.put("water_mark_id", pphoID);
        if(AccountManager.getUserInfo(context).isAddDateEnabled()){
            params.put("add_date", true);
        }
        PageNavigator.openSite(context, FromCameraSite.class, params, 0);
    }

    public void openCameraSite(Context context) {
        PageNavigator.openPopupSite(context, ThirdPartyBindSite2.class, null, 0);
    }

    /**
     * Goes back and hands the caller's params to the previous site unchanged.
     */
    public void openSiteWithParams(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }
}
