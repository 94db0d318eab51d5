/*
 * A BaseSite constructed with the value 70 whose page is a ModulePage; prepare and release do
 * nothing.
 */
package app.site11;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import java.util.HashMap;

import app.overlay.ModulePage;

public class ModuleSite extends BaseSite {
    public ModuleSite() {
        super(70);
    }

    public void prepare(Context context, HashMap<String, Object> params) {
    }

    public void release(Context context, HashMap<String, Object> params) {
    }

    @Override
    public ModalPage createPage(Context context) {
        // Each call builds a new ModulePage bound to this site.
        return new ModulePage(context, this);
    }
}
