/*
 * Site that opens SlimEditPage as its modal page and offers launchers through PageNavigator. Two
 * launchers open with request code 0 through PageNavigator.open; launchGallery opens
 * ChangePointSite.
 */
package app.site6;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.slim.SlimEditPage;

import java.util.HashMap;

import sites.ChangePointSite;

public class SlimSite extends BaseSite {

    public SlimSite() {
        super(74);
    }

    @Override
    public ModalPage createPage(Context ctx) {
        return new SlimEditPage(ctx, this);
    }

    public void launchEditor(Context ctx, HashMap<String, Object> map) {
        PageNavigator.open(ctx, map, 0);
    }

    /**
     * The map argument is ignored, and the navigator receives null parameters.
     */
    public void launchDefaultEditor(Context ctx, HashMap<String, Object> map) {
        PageNavigator.open(ctx, null, 0);
    }

    public void launchGallery(Context ctx, HashMap<String, Object> map) {
        PageNavigator.openPage(ctx, ChangePointSite.class, map, 0);
    }

}
