/*
 * Routes navigation requests from the community screens: most methods map one destination to a
 * single PageNavigator call that goes back, opens a site or pops one up. createPage supplies a
 * BeautyPreviewPage bound to this route, and openFriendPage picks its action by the kind of
 * Context it receives.
 */
package app.community2;

import android.content.Context;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import ui.material.MaterialSite;

import java.util.HashMap;

import app.login.site.AccountSite;
import app.login.site.ThirdPartyLoginSite2;
import app.sites.LoginPage;
import preview.BeautyPreviewPage;

public class CommunityRoute extends MaterialSite {
    public CommunityRoute() {
        super(100);
    }

    // The given parameters are not passed on.
    public void openHomeWithParams(Context context, HashMap<String, Object> param) {
        PageNavigator.goBack(context, null, 0);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new BeautyPreviewPage(context, this);
    }

    public void openFriendPage(Context context) {

        // Inside a BeautyCommunityActivity, that activity is finished rather than opening a new
        // page; any other context gets the login site with the friend-page flags built below.
        if (context instanceof BeautyCommunityActivity) {
            ((BeautyCommunityActivity) context).finish(null);
        } else {
            // cur_mode 2 and a nested topData map holding openFriendPage=true reach LoginPage as
            // its parameter map.
            HashMap<String, Object> param = new HashMap<>();
            param.put("cur_mode", 2);
            HashMap<String, Object> topData = new HashMap<>();
            topData.put("openFriendPage", true);
            param.put("topData", topData);
            PageNavigator.openSite(context, true, LoginPage.class, param, 0);
        }
    }

    public void openSubPage(Context context) {
        PageNavigator.popupSite(context, ThirdPartyLoginSite2.class, null, 0);
    }

    public void openHome(Context context) {
        PageNavigator.goBack(context, null, 0);
    }

    public void openTabPage(Context context) {
        PageNavigator.popupSite(context, AccountSite.class, null, 0);
    }
}
