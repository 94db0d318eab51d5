/*
 * Keeps CommunitySite's id and page, but when resources are ready it launches HomeExitSite with
 * login parameters instead of ChannelAdSite.
 */
package app.site7;

import android.content.Context;

import app.sites.LoginPage;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class ExtraSite extends CommunitySite{
    @Override
    public void onResReady(Context context){
        HashMap<String, Object> params = new HashMap<>();
        LoginPage.fillParams(params, params2);
        PageNavigator.launch(context, null, HomeExitSite.class, params, 0);
    }
}
