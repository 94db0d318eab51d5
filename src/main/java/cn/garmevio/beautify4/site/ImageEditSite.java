/*
 * Instead of opening the share page, returns the edited image to the community module. It hides
 * the keyboard, takes the PatchInfo under "img" and, when that has a tag, finishes with the tag's
 * text and the optional "extra" label.
 */
package cn.garmevio.beautify4.site;

import android.content.Context;

import java.util.HashMap;

import community.main.CommunityManager;
import app.util2.CommonUtils;
import app.patch.PatchInfo;

public class ImageEditSite extends Beautify4PageSite {
    @Override
    public void startPage(Context context, HashMap<String, Object> params) {
        CommonUtils.hideKeyboardFromContext(context);
        PatchInfo patch = (PatchInfo) params.get("img");
        if (patch != null && patch.tag != null) {
            String label = null;
            if (params.containsKey("extra")) {
                try {
                    // A non-string extra fails the cast and leaves the label null.
                    label = (String) params.get("extra");
                } catch (Throwable t) {
                }
            }
            CommunityManager.getInstance().finishWithResult(context, patch.tag.toString(), 1, label);
        }
    }
}
