/*
 * Hands the result to the host activity's site by calling OnSave with this site's own params2 and
 * the given map; nothing happens when the context is not a PocoCamera or has no activity site.
 */
package cn.garmevio.beautify4.site;

import android.content.Context;

import java.util.HashMap;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.site.activity.MainActivitySite;

public class CameraSite extends Beautify4PageSite {

    @Override
    public void startPage(Context context, HashMap<String, Object> params2) {
        if (context instanceof PocoCamera) {
            MainActivitySite activitySite = ((PocoCamera) context).getActivitySite();
            if (activitySite != null) {
                activitySite.OnSave(context, this.params2, params2);
            }
        }
    }
}
