/*
 * Home site registered with id 11 that creates the HomePage and keeps the context passed to
 * createPage. openHome uses that stored context to go back, and openUrl opens the community site
 * at a given URL.
 */
package site;

import android.content.Context;

import app.community.CommunitySite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import home.HomePage;

import java.util.HashMap;

public class HomeSite extends BaseSite {
    private Context context;

    public HomeSite() {
        super(11);
    }

    @Override
    public ModalPage createPage(Context context) {
        this.context = context;
        return new HomePage(context, this);
    }

    public void openHome() {
        // Relies on createPage having run first; until then the stored context is null.
        PageNavigator.back(context, null, 1);
    }
    public void openUrl(Context context,  String url) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        PageNavigator.open(context, CommunitySite.class, params, 0);
    }
}
