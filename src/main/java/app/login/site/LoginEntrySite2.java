/*
 * A site with id 47 that builds a ForgetPasswordPage and navigates away from it. Finishing and
 * cancelling close it the same way, the login home replaces it with LoginSite2, and a mode request
 * saves the "img" bitmap to a temp JPEG before starting SmsSite with that path plus "info" and
 * "mode".
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.MediaStoreUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.login.ForgetPasswordPage;

import java.util.HashMap;

public class LoginEntrySite2 extends BaseSite {
    public LoginEntrySite2() {
        super(47); // site id
    }

    @Override
    public ModalPage createPage(Context context) {
        return new ForgetPasswordPage(context, this);
    }

    public void finishSite(Context context) {
        PageNavigator.finishPage(context, null, 0);
    }

    public void openLoginHome(Context context) {
        // Uses replacePage, unlike the startPage calls used elsewhere for forward moves.
        PageNavigator.replacePage(context, LoginSite2.class, null, 0);
    }

    /**
     * Identical to finishSite: both finish with no data and code 0.
     */
    public void cancelSite(Context context) {
        PageNavigator.finishPage(context, null, 0);
    }

    public void openLoginMode(HashMap<String, Object> params, Context context) {
        HashMap<String, Object> params2 = new HashMap<>();
        String image = null;
        // "img" is forwarded as a file path and only when the JPEG write succeeds.
        if(MediaStoreUtils.writeBitmapJpg((Bitmap)params.get("img"), image = TempFileManager.getFrameworkPath(context))) {
            params2.put("img", image);
        }
        params2.put("info", params.get("info"));
        params2.put("mode", params.get("mode"));
        PageNavigator.startPage(context, SmsSite.class, params2, 0);
    }
}
