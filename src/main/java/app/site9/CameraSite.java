/*
 * Supplies the camera page: the constructor fills settings via initSettings, createPage saves its
 * context and returns a CameraPage bound to this site, and openPermissionSettings later reuses
 * that saved context.
 */
package app.site9;

import android.content.Context;

import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import app.sites.LoginPage;
import app.navigation.BaseSite2;
import cn.garmevio.camera3.CameraPage;

public class CameraSite extends BaseSite2 {
    public LoginPage.CampaignSettings settings;
    private Context context;

    public CameraSite() {
        super();
        initSettings();
    }

    @Override public ModalPage createPage(Context context) {
        this.context = context;
        return new CameraPage(context, this);
    }

    protected void initSettings() {
        settings = new LoginPage.CampaignSettings();
    }

    /**
     * Before createPage has run, the saved context is still null.
     */
    public void openPermissionSettings() {
        PageNavigator.openPage(context, null, 1);
    }
}
