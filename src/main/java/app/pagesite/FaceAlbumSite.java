/*
 * Face-album variant: by default it either goes straight to BaseSite2 in start mode or falls back
 * to the base launch, depending on the current frame's first site list, and a picked image is
 * handed to the camera's face flow instead of an editor.
 */
package app.pagesite;

import android.app.Activity;
import android.content.Context;

import app.navigation.BaseSite2;
import cn.garmevio.camera.site.activity.CameraActivitySite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;
import java.util.Map;

public class FaceAlbumSite extends AlbumBaseSite {
    @Override
    public void openDefault(Context context) {
        // Each condition fetches the frame again through DefaultFramework.create(); the checks
        // short-circuit in order, so a null frame, null list or empty list falls through to the
        // base launch instead of throwing.
        if(DefaultFramework.create().getCurrentFrame() != null
                && DefaultFramework.create().getCurrentFrame().GetSiteList() != null
                && DefaultFramework.create().getCurrentFrame().GetSiteList().length > 0
                && DefaultFramework.create().getCurrentFrame().GetSiteList()[0].size() == 1) {
            // only one site in the first list: open the start-mode page directly
            this.openWithStartMode(context);
        }
        else {
            super.openDefault(context);
        }
    }

    @Override
    public void openWithStartMode(Context context) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        // 4.0f / 3.0f evaluates to about 1.333f.
        params2.put("selectRatio", 4.0f / 3.0f);
        params2.put("selectTabType", 2);
        params2.put("showTabType", 2);
        params2.put("forceTabRatio", true);
        params2.put("hideWaterMark", true);
        params2.put("hideRatioBtn", true);
        params2.put("hidePatchBtn", true);
        params2.put("hideTailorMadeTip", true);
        params2.put("isFilterBeautifyProcess", true);
        // 0x7 sets the three lowest bits.
        params2.put("filterBeautifyProcessMask", 0x7);
        PageNavigator.navigate(context, BaseSite2.class, params2, 0);
    }

    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        // Only the first path is used and it is passed uncopied; nothing happens when params or
        // the array is null or empty, or when the context is not an Activity.
        if(params != null) {
            String[] imgs = (String[])params.get("imgs");
            if(imgs != null && imgs.length > 0) {
                String uri = imgs[0];
                if(uri != null && context instanceof Activity) {
                    CameraActivitySite.openFaceFromAlbum((Activity)context, uri);
                }
            }
        }
    }
}
