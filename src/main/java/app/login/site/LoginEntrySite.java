/*
 * AccountSite variant in which SMS login adds the cached "userInfo" to the caller's map and pushes
 * ForwardSite. Home and default both go back, but only home resets login animations first. The
 * login hook pushes LoginSite.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.LoginAnimations;

import java.util.HashMap;

public class LoginEntrySite extends AccountSite {
    public LoginEntrySite() {}

    @Override
    public void openSmsLogin(HashMap<String, Object> params, Context context) {
        // params is changed in place, so it must be a non-null, modifiable map.
        params.put("userInfo", SessionCache.get("userInfo"));
        PageNavigator.push(context, ForwardSite.class, params, 0);
    }

    @Override
    public void openHome(Context context)
    {
        LoginAnimations.reset();
        PageNavigator.back(context, null, 0);
    }

    @Override
    public void openDefault(Context context)
    {
        PageNavigator.back(context, null, 0);
    }

    @Override
    public void openLoginSite(HashMap<String, Object> params, Context context)
    {
        PageNavigator.push(context, LoginSite.class, params, 0);
    }
}
