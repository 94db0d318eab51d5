/*
 * Backs the settings page and routes its actions to other sites through PageNavigator. It can go
 * back, open the content page, the language page or a web page, or open the empty site with
 * patch-editor parameters after a CallbackHelper check.
 */
package app.site5;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.setting.SettingPage;

import app.community.CommunitySite;
import app.navigation.EmptySite;
import app.patch.CallbackHelper;

import pages.ContentPage;

import java.util.HashMap;

public class SettingSite extends BaseSite {
    public SettingSite() {
        super(5);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new SettingPage(context, this);
    }

    public void launchSettings(Context context) {
        PageNavigator.back(context, null, 1);
    }

    public void launchPatchEditor(final Context context) {
        // The map is final so the anonymous callback can still read it when onConfirm runs later;
        // selectRatio is boxed as a Float of about 1.333.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("patchCamera", 1);
        params.put("isPatchFinishToClose", true);
        params.put("selectTabType", 2);
        params.put("showTabType", 2);
        params.put("selectRatio", 4.0f / 3.0f);
        // Only onConfirm opens the editor; onCancel does nothing but return false.
        CallbackHelper.check(context, new CallbackHelper.Callback2() {
            @Override
            public boolean onConfirm() {
                // go to the edit page
                PageNavigator.openPage(context, EmptySite.class, params, 0);
                return true;
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
    }

    public void launchImagePicker(Context context) {
        PageNavigator.openPage(context, ContentPage.class, null, 1);
    }
    public void launchMainPage(Context context) {
        PageNavigator.backToPage(context, PatchSite.class, null, 1);
    }

    /** The language row: opens the language page (PatchSite). */
    public void launchLanguage(Context context) {
        PageNavigator.openPage(context, PatchSite.class, null, 1);
    }

    public void launchWebView(Context context, String url) {
        // A capacity of 1 fits the single entry, which CommunitySite receives under the key "url".
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("url", url);
        PageNavigator.openPage(context, CommunitySite.class, params, 0);
    }
}
