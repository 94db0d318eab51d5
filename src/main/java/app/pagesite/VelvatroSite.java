/*
 * Opens VelvaTroSite with copied images, marks the request with from_camera and doEffect set to
 * true, and forwards the business entries from this site's params2 when that field is present.
 */
package app.pagesite;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.velvatro.site.VelvaTroSite;

import java.util.HashMap;
import java.util.Map;

public class VelvatroSite extends AlbumBaseSite {
    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        params2.put("imgs", prepareImages((String[]) params.get("imgs"), true));
        params2.put("media_index", params.get("media_index"));
        params2.put("album_name", params.get("album_name"));
        params2.put("show_exit_dialog", false);
        params2.put("from_camera", true);
        params2.put("doEffect",true);
        // When the field is null the business keys are left out entirely rather than stored as
        // null.
        if(this.params2 != null){
            params2.put("business", this.params2.get("business"));
            params2.put("business_post_str", this.params2.get("business_post_str"));
        }
        PageNavigator.navigate(context, VelvaTroSite.class, params2, 0);
    }

}
