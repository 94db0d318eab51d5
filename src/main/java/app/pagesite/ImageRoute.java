/*
 * Copies the imgs, media_index and album_name arguments into a new map, passing imgs through
 * prepareImages with false, then opens a page from that map.
 */
package app.pagesite;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.garmevio.framework.PageNavigator;

public class ImageRoute extends AlbumBaseSite {
    @Override
    public void openWithImages(Context context, Map<String, Object> args) {
        HashMap<String, Object> params = new HashMap<>();
        // imgs must be a String array or null, or the cast throws.
        params.put("imgs", AlbumBaseSite.prepareImages((String[]) args.get("imgs"), false));
        params.put("media_index", args.get("media_index"));
        params.put("album_name", args.get("album_name"));
        PageNavigator.openByParams(context, params, 0);
    }
}
