/*
 * Builds a CommunityPage and routes out of it in three ways: closing, going to MaterialPageSite,
 * or opening CameraMaterialSite with the caller's params. CommunityEditSite and
 * CommunityPreviewSite override only that last route.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.materialmgr2.CommunityPage;

import java.util.HashMap;

public class CommunitySite extends BaseSite{

    public CommunitySite(){
        super(26);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new CommunityPage(context,this);
    }


    public void closePage(Context context){
        // When the context is a BeautyCommunityActivity, it finishes itself with null. Any other
        // context closes the site through PageNavigator with null params.
        if(context instanceof BeautyCommunityActivity)
        {
            ((BeautyCommunityActivity) context).finish(null);
        }
        else
            PageNavigator.closeSite(context, null, 0);
    }

    public void openHome(Context context){
        PageNavigator.openSite(context, MaterialPageSite.class,null,1);
    }

    public void openCameraMaterial(Context context, HashMap<String, Object> params){
        PageNavigator.openSite(context, CameraMaterialSite.class,params,1);
    }
}
