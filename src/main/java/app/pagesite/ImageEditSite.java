/*
 * Returns the first picked image path through CommunityManager.finishWithResult instead of opening
 * an editor.
 */
package app.pagesite;

import android.content.Context;

import community.main.CommunityManager;

import java.util.Map;

public class ImageEditSite extends AlbumBaseSite {
    @Override
    public void openWithImages(Context context, Map<String, Object> params) {
        String[] imgs = null;
        Object o = params.get("imgs");
        // The instanceof check makes any other imgs type a no-op; the array is copied before its
        // first element is used.
        if(o != null && o instanceof String[]) {
            String[] v = (String[])o;
            imgs = new String[v.length];
            System.arraycopy(v, 0, imgs, 0, v.length);
        }
        if(imgs != null && imgs.length > 0) {
            CommunityManager.getInstance().finishWithResult(context, imgs[0], 1, null);
        }
    }
}
