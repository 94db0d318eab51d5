/*
 * Material-driven beautify site: both start mode and the image path carry material_type and
 * material_id from this site's params2 into the next page's BEAUTIFY_DEF_OPEN_PAGE and
 * BEAUTIFY_DEF_SEL_URI entries.
 */
package app.pagesite;

import android.content.Context;

import navigation.MaterialBeautifyPage;
import cn.garmevio.beautify4.site.PlainPageSite;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;
import java.util.Map;

public class MaterialBeautifySite extends AlbumBaseSite {
    @Override
    public void openDefault(Context context) {
        // Same launch as the inherited openDefault.
        PageNavigator.launch(context, null, 0);
    }

    @Override
    public void openWithStartMode(Context context) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        params2.put("startMode", 1);
        params2.put("hidePhotoPickerBtn", true);
        params2.put("isFilterBeautifyProcess", true);
        params2.put("showTabType", 2);
        params2.put("selectTabType", 2);
        params2.put("hideStickerBtn", true);
        // If the field lacks these keys, the entries are stored as null.
        params2.put("BEAUTIFY_DEF_OPEN_PAGE", this.params2.get("material_type"));
        params2.put("BEAUTIFY_DEF_SEL_URI", this.params2.get("material_id"));
        PageNavigator.navigateWithFlags(context, false, -1, MaterialBeautifyPage.class, params2, 0);
    }

    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        params2.put("imgs", prepareImages((String[]) params.get("imgs"), true));
        params2.put("BEAUTIFY_DEF_OPEN_PAGE", this.params2.get("material_type"));
        params2.put("BEAUTIFY_DEF_SEL_URI", this.params2.get("material_id"));
        params2.put("media_index", params.get("media_index"));
        params2.put("album_name", params.get("album_name"));
        params2.put("show_exit_dialog", false);
        // With pages already on the stack it uses navigateWithFlags with the same flag arguments
        // as openWithStartMode; with an empty stack it uses plain navigate.
        if(PageNavigator.getStackSize(context) > 0) {
            PageNavigator.navigateWithFlags(context, false, -1, PlainPageSite.class, params2, 0);
        }
        else {
            PageNavigator.navigate(context, PlainPageSite.class, params2, 0);
        }
    }
}
