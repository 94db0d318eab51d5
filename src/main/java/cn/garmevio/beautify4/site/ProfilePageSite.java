/*
 * Variant whose open goes to LoginPage, animated and without parameters, rather than navigating
 * back.
 */
package cn.garmevio.beautify4.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import app.sites.LoginPage;

public class ProfilePageSite extends Beautify4PageSite {

    @Override
    public void open(Context context) {
        PageNavigator.openPage(context, true, LoginPage.class, null, 0);
    }
}
