/*
 * Works like CommunityEditSite, except that camera material requests go to
 * CameraMaterialPreviewSite, with the caller's params passed unchanged.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class CommunityPreviewSite extends CommunitySite {

    @Override
    public void openCameraMaterial(Context context, HashMap<String, Object> params){
        PageNavigator.openSite(context, CameraMaterialPreviewSite.class,params,1);
    }
}
