/*
 * Sends camera material requests from the community page to CameraMaterialEditSite instead of
 * CameraMaterialSite, passing the caller's params unchanged.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class CommunityEditSite extends CommunitySite {

    @Override
    public void openCameraMaterial(Context context, HashMap<String, Object> params){
        PageNavigator.openSite(context, CameraMaterialEditSite.class,params,1);
    }
}
