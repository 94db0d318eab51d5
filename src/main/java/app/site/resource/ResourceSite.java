/*
 * Site for the frame page. createPage builds a FramePage bound to this site, and its methods route
 * onward through PageNavigator. The two back paths differ: openHomeWith discards its params, while
 * openBlank passes them back.
 */
package app.site.resource;

import android.content.Context;

import app.frame.decode.FramePage;
import app.login.site.ThirdPartyBindSite2;
import app.site2.MaterialSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

public class ResourceSite extends BaseSite {

    public ResourceSite() {
        super(57);
    }

    @Override
    public ModalPage createPage(Context context) { return new FramePage(context, this); }

    public void openHomeWith(Context context, HashMap<String, Object> params)
    {
        // The params argument is ignored; null is passed back instead.
        PageNavigator.back(context, null, 0);
    }

    public void openProfile(Context context)
    {
        PageNavigator.open(context, ThirdPartyBindSite2.class, null, 0);
    }

    /**
     * The frame page's confirm: goes back with its params, the framed image under "img".
     */
    public void openBlank(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }

    public void openResourceDetail(Context context, ResType type) {
        // The ResType goes into a new map under "type" as is, and MaterialSite is opened with that
        // map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        PageNavigator.open(context, MaterialSite.class, params, 0);
    }

}
