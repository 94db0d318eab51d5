/*
 * Beautify4PageSite variant whose open keeps the inherited behaviour.
 */
package cn.garmevio.beautify4.site;

import android.content.Context;

public class DefaultPageSite extends Beautify4PageSite {

    @Override
    public void open(Context context) {
        super.open(context);
    }
}
