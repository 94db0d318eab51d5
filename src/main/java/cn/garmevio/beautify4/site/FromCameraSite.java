/*
 * Sets from_camera to true in the share parameters before the inherited startPage runs; a null map
 * is passed on unchanged.
 */
package cn.garmevio.beautify4.site;

import android.content.Context;

import java.util.HashMap;

public class FromCameraSite extends Beautify4PageSite {

    @Override
    public void startPage(Context context, HashMap<String, Object> params) {
        if (params != null) {
            params.put("from_camera", true);
        }
        super.startPage(context, params);
    }
}
