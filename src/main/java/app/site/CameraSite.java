/*
 * Routes to a page: createPage builds a BeautyColorPage bound to this site, and both back handlers
 * return through PageNavigator, one forwarding the given params and the other passing null.
 */
package app.site;

import android.content.Context;

import beauty.color.BeautyColorPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class CameraSite extends BaseSite {
    public CameraSite() {
        super(73);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new BeautyColorPage(context, this);
    }

    public void onBack(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, null, 0);
    }

    public void onBackWithParams(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }
}
