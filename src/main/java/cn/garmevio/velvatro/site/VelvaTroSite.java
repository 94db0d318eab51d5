/*
 * Site wrapper for the face edit page. It creates VelvaTroFaceEditPage and offers navigation to a
 * bind site, to home, or to the share site.
 */
package cn.garmevio.velvatro.site;

import android.content.Context;

import app.velvatro.edit.VelvaTroFaceEditPage;
import app.login.site.ThirdPartyBindSite2;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class VelvaTroSite extends BaseSite {

    public VelvaTroSite() {
        super(128);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new VelvaTroFaceEditPage(context, this);
    }



    public void openMainPage(Context context) {
        PageNavigator.openSite(context, ThirdPartyBindSite2.class, null, 0);
    }

    public void openHomePage(Context context) {
        PageNavigator.backToHome(context,null,0);
    }

    public void openVelvaTroShare(Context context, HashMap<String, Object> map) {
        // When params2 is set, the business entries are copied into map, and a missing key is
        // stored as null. In that case map must be non-null and mutable.
        if(params2 != null){
            map.put("business", params2.get("business"));
            map.put("business_post_str", params2.get("business_post_str"));
        }
        // The share site receives map as its params, including the copied business entries when
        // params2 was set.
        PageNavigator.openSite(context, VelvaTroSharePageSite.class, map, 0);
    }
}
