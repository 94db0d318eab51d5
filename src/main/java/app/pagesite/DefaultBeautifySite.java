/*
 * Routes album picks to SimplePageSite, starting from a copy of this site's params2 entries, and
 * launches with 4 instead of 0 by default.
 */
package app.pagesite;

import android.content.Context;

import cn.garmevio.beautify4.site.SimplePageSite;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;
import java.util.Map;

public class DefaultBeautifySite extends AlbumBaseSite {
    @Override
    public void openDefault(Context context) {
        PageNavigator.launch(context, null, 4);
    }

    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        // The shallow clone keeps the puts below out of the field's own map; the cast requires
        // that field to hold a HashMap.
        HashMap<String, Object> params2 = (HashMap<String, Object>)this.params2.clone();
        params2.put("imgs", prepareImages((String[]) params.get("imgs"), true));
        params2.put("media_index", params.get("media_index"));
        params2.put("album_name", params.get("album_name"));
        params2.put("show_exit_dialog", false);
        PageNavigator.navigate(context, SimplePageSite.class, params2, 0);
    }
}
