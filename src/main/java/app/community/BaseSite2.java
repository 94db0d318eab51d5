package app.community;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.webview.WebViewPage;

import java.util.HashMap;

import app.pagesite.ImageRoute;
import app.navigation.ImageArraySite;
import app.patch.PatchParams;
import app.sites.LoginPage.CampaignSettings;

/**
 * Every site built on this shows its page in a WebViewPage and starts with a fresh config.
 */
public class BaseSite2 extends BaseSite {
    public CampaignSettings config;

    public BaseSite2() {
        super(9);
        initConfig();
    }

    @Override
    public ModalPage createPage(Context context) {
        return new WebViewPage(context, this);
    }

    /**
     * This runs from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected void initConfig() {
        config = new CampaignSettings();
    }

    public void openMain(Context context) {
        PageNavigator.back(context, null, 0);
    }

    public void openCategory(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startMode", 1);
        // putAll runs after the put, so a startMode key from PatchParams would replace the value 1.
        params.putAll(PatchParams.build(false, true, 7));
        PageNavigator.openPage(context, ImageArraySite.class, params, 0);
    }

    public void openCamera(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from_camera", true);
        PageNavigator.openPage(context, ImageRoute.class, params, 0);
    }
}
