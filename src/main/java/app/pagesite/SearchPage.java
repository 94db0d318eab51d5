package app.pagesite;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * The album picked from a login page (a new account's avatar): hands the first picked photo back
 * to that page as "img" (a file path).
 */
public class SearchPage extends AlbumBaseSite {
    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        String[] imgs = (String[]) params.get("imgs");
        if (imgs != null && imgs.length > 0) {
            result.put("img", imgs[0]);
        }
        PageNavigator.back(context, result, 0);
    }
}
