/*
 * Opens LoginPage when no arguments are given. With images, it copies the arguments as ImageRoute
 * does, but calls prepareImages with true and opens DirectPageSite.
 */
package app.pagesite;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.garmevio.beautify4.site.DirectPageSite;
import cn.garmevio.framework.PageNavigator;
import app.sites.LoginPage;

public class MediaRoute extends AlbumBaseSite {

    @Override
    public void openDefault(Context context) {
        PageNavigator.openPage(context, true, LoginPage.class, null, 0);
    }

    @Override
    public void openWithImages(Context context, Map<String, Object> args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgs", AlbumBaseSite.prepareImages((String[]) args.get("imgs"), true));
        params.put("media_index", args.get("media_index"));
        params.put("album_name", args.get("album_name"));

        // Only the three copied keys reach DirectPageSite; any other entries in args are dropped.
        PageNavigator.openSite(context, DirectPageSite.class, params, 0);
    }
}
