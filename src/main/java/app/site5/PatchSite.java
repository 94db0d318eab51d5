/*
 * Passes 119 to BaseSite and builds the language settings page for it. launch goes back through
 * PageNavigator with 0 as the last argument.
 */
package app.site5;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import ui.settings.LanguageSettingPage;

public class PatchSite extends BaseSite {
    public PatchSite() {
        super(119);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new LanguageSettingPage(context, this);
    }

    public void launch(Context context) {
        PageNavigator.back(context, null, 0);
    }
}
