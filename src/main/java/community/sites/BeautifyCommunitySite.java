/*
 * Changes two steps of CommunitySite's navigation: color-filter beautifying opens ImageEditSite
 * with its own filter key, and openSiteWithParams starts a picker.
 */
package community.sites;

import android.content.Context;

import app.patch.PatchInfo;
import cn.garmevio.beautify4.site.ImageEditSite;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class BeautifyCommunitySite extends CommunitySite {


    @Override
    public void beautifyWithColorFilter(Context context, HashMap<String, Object> params, PatchInfo imgInfo, int colorFilterId, int filterAlpha, boolean hasWaterMark, int waterMarkId) {
        if (params == null)
            params = new HashMap<String, Object>();
        PageNavigator.copyParams(params2, params);
        params.put("imgs", new PatchInfo[]{imgInfo});
        params.put("BEAUTIFY_DEF_SEL_URI", colorFilterId);
        params.put("filter_alpha", filterAlpha);
        params.put("do_not_del_filter_cache", true);
        params.put("do_not_reset_data", true);
        params.put("only_one_pic", true);
        params.put("has_water_mark", hasWaterMark);
        params.put("water_mark_id", waterMarkId);
        PageNavigator.openSite(context, ImageEditSite.class, params, 0);
    }

    @Override
    public void openSiteWithParams(Context context, HashMap<String, Object> params) {
        String path = null;
        if (params.containsKey("extra")) {
            try {
                path = (String) params.get("extra");
            } catch (Throwable e) {
                path = null;
            }
        }
        launchPicker(context, params.get("img").toString(), 1, path);
    }
}
