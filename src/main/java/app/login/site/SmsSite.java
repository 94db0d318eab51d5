/*
 * Base site for the password reset page. createPage builds a ResetPasswordPage bound to this site,
 * and the hooks route back through PageNavigator, three of them resetting login animations first.
 * Subclasses in this package mostly override openPhoneBind or openPhoneBindWith to change where a
 * finished flow goes.
 */
package app.login.site;

import android.content.Context;

import app.sites.LoginPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.ResetPasswordPage;

import java.util.HashMap;

public class SmsSite extends BaseSite
{
    public SmsSite()
    {
        super(41);
    }

    @Override
    public ModalPage createPage(Context context)
    {
        return new ResetPasswordPage(context, this);
    }

    public void openBack(Context context)
    {
        // openBack and openHome do the same thing here: go back with no params.
        PageNavigator.back(context, null, 0);
    }

    public void openHome(Context context)
    {
        PageNavigator.back(context, null, 0);
    }

    public void openLoginSite(HashMap<String, Object> params, Context context)
    {
        LoginAnimations.reset();
        PageNavigator.backTo(context, LoginSite.class, params, 0);
    }

    public void openPhoneBind(Context context)
    {
        LoginAnimations.reset();
        PageNavigator.backTo(context, LoginPage.class, null, 0);
    }

    public void openPhoneBindWith(HashMap<String, Object> params, Context context)
    {
        LoginAnimations.reset();
        PageNavigator.backTo(context, LoginPage.class, params, 0);
    }

    /** Signed in after binding the phone: leaves with the user ("id"). */
    public void onLoginSuccess(HashMap<String, Object> params, Context context)
    {
        // This dispatches to the runtime class's openPhoneBindWith. On ExitSite it closes the
        // page, and on ThirdPartyBindSite it opens LiveSite.
        openPhoneBindWith(params, context);
    }
}
