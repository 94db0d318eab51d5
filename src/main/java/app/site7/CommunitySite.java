/*
 * Site with id 37 whose page is AdBusinessPage; once resources are ready it opens ChannelAdSite
 * with login parameters built from params2. Inside BeautyCommunityActivity it pushes when that
 * activity holds exactly one site and launches otherwise. Outside that activity it always
 * launches.
 */
package app.site7;

import android.content.Context;

import app.adpage.AdBusinessPage;
import app.sites.LoginPage;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.PageStack;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunitySite extends BaseSite{
    public CommunitySite(){
        super(37);
    }

    @Override
    public ModalPage createPage(Context context){
        return new AdBusinessPage(context, this);
    }

    public void onBack(Context context){
        PageNavigator.back(context,null,0);
    }

    public void onResReady(Context context){
        HashMap<String, Object> params = new HashMap<>();
        LoginPage.fillParams(params, params2);
        if(context instanceof BeautyCommunityActivity){
            // The cast relies on BeautyCommunityActivity also being a PageStack; a null list or
            // any size other than one takes the launch path.
            ArrayList<BaseSite> sites = ((PageStack) context).GetCurrentSiteList();
            if(sites != null && sites.size() == 1){
                PageNavigator.push(context, ChannelAdSite.class, params, 0);
            }else{
                PageNavigator.launch(context,null,ChannelAdSite.class,params,0);
            }
        }else{
            PageNavigator.launch(context,null,ChannelAdSite.class,params,0);
        }
    }
}
