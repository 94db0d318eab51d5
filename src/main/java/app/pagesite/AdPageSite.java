/*
 * Opens the ADPageSite page with copied images; unlike the inherited version it sets no
 * show_exit_dialog entry and also runs the new map through LoginPage.addParams with this site's
 * params2 field.
 */
package app.pagesite;

import android.content.Context;

import app.sites.LoginPage;
import cn.garmevio.ad.site.ADPageSite;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;
import java.util.Map;

public class AdPageSite extends AlbumBaseSite {
    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        // This runs before the image entries are put, so imgs, media_index and album_name
        // overwrite any same-named entries it adds.
        LoginPage.addParams(params2, this.params2);
        params2.put("imgs", prepareImages((String[]) params.get("imgs"), true));
        params2.put("media_index", params.get("media_index"));
        params2.put("album_name", params.get("album_name"));
        PageNavigator.navigate(context, ADPageSite.class, params2, 0);
    }
}
