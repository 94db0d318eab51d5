/*
 * Base site for the phone page. createPage builds a PhonePage bound to this site, and three hooks
 * route through PageNavigator. AvatarSite, PaySite, ShareSite and other subclasses override the
 * phone-login and search hooks to change their targets.
 */
package app.login.site;

import android.content.Context;

import app.pagesite.SearchPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.PhonePage;
import app.sites.LoginPage;

import java.util.HashMap;

public class PhoneSite extends BaseSite
{
    public PhoneSite()
    {
        super(44);
    }

    @Override
    public ModalPage createPage(Context context)
    {
        return new PhonePage(context, this);
    }

    public void openHomeWith(Context context, HashMap<String, Object> params)
    {
        // Unlike openPhoneLogin, this passes the caller's params back along with the navigation.
        PageNavigator.back(context, params, 0);
    }

    public void openPhoneLogin(Context context)
    {
        LoginAnimations.reset();
        PageNavigator.backTo(context, LoginPage.class, null, 0);
    }

    public void openSearch(HashMap<String, Object> params, Context context)
    {
        PageNavigator.open(context, SearchPage.class, params, 4);
    }
}
