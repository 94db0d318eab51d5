/*
 * Site whose page is a HighNosePage bound to this site; its open methods go back through
 * PageNavigator, passing the params or none, or open ChangePointSite with the params.
 */
package app.site8;

import android.content.Context;

import app.beauty.nose.HighNosePage;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import sites.ChangePointSite;

public class HomeSite extends BaseSite {
    public HomeSite() {
        super(68);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new HighNosePage(context, this);
    }

    public void openPage(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }

    public void openPageDefault(Context context, HashMap<String, Object> params) {
        // Discards params and goes back with null.
        PageNavigator.back(context, null, 0);
    }

    public void openEmojiPage(Context context, HashMap<String, Object> params) {
        PageNavigator.open(context, ChangePointSite.class, params, 0);
    }

}
