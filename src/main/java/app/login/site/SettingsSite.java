/*
 * AccountSite variant in which SMS login adds the cached "userInfo" to the caller's map, which
 * must be non-null and modifiable, and pushes ExitSite. The login hook goes back to
 * ThirdPartyLoginSite2 with the params.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class SettingsSite extends AccountSite {
    public SettingsSite() {}

    @Override
    public void openSmsLogin(HashMap<String, Object> params, Context context) {

        params.put("userInfo", SessionCache.get("userInfo"));

        PageNavigator.push(context, ExitSite.class, params, 0);

    }

    @Override
    public void openLoginSite(HashMap<String, Object> params, Context context) {

        PageNavigator.backTo(context, ThirdPartyLoginSite2.class, params, 0);

    }
}
