/*
 * Routes login-flow requests to the next page. A bitmap passed under "img" is written to a JPEG at
 * the framework temp path and forwarded as that path string, while other values pass through under
 * fixed keys, and PageNavigator starts the target site. Phone-login and forgot-password reset
 * LoginAnimations and then hand off to the activity's site only when the context is a
 * LoginActivity; any other context gets just the reset.
 */
package app.login.site;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import app.common.MediaStoreUtils;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.activity.LoginActivity;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

import java.util.HashMap;

public class LoginCallbackSite extends LoginSite {
    @Override
    public void openUserInfo(HashMap<String, Object> params, Context context) {
        HashMap<String, Object> params2 = new HashMap<>();
        String image = null;
        // The path is assigned inside the call so the same string is both written to and
        // forwarded; "img" is added only when the write reports success, so the next page can
        // receive no image key.
        if(MediaStoreUtils.writeBitmapJpg((Bitmap)params.get("img"), image = TempFileManager.getFrameworkPath(context))) {
            params2.put("img", image);
        }
        params2.put("info", params.get("info"));
        // Only "img" and "info" reach the next page; any other keys in params are dropped.
        PageNavigator.startPage(context, ModeSiteAlt.class, params2, 0);
    }

    @Override
    public void openAvatar(HashMap<String, Object> params, Context context) {
        HashMap<String, Object> params2 = new HashMap<>();
        String image = null;
        if(MediaStoreUtils.writeBitmapJpg((Bitmap)params.get("img"), image = TempFileManager.getFrameworkPath(context))) {
            params2.put("img", image);
        }
        PageNavigator.startPage(context, CropImageSite.class, params2, 0);
    }

    @Override
    public void openLoginByPhone(Context context) {
        LoginAnimations.reset();
        if(context instanceof LoginActivity) {
            ((LoginActivity)(context)).getActivitySite().onLogin((Activity)context);
        }
    }

    @Override
    public void openForgotPassword(Context context) {
        LoginAnimations.reset();
        // Forgot-password goes back through the activity site's onBack rather than starting a
        // page.
        if(context instanceof LoginActivity) {
            ((LoginActivity)(context)).getActivitySite().onBack((Activity)context);
        }
    }

    @Override
    public void openThirdPartyBind(Context context, LoginInfo loginInfo, ThirdPartyAccountInfo accountInfo) {
        HashMap<String, Object> params = new HashMap<>();
        // These two keys, "loginInfo" and "accountInfo", carry the account objects to BindSite.
        params.put("loginInfo", loginInfo);
        params.put("accountInfo", accountInfo);
        PageNavigator.startPage(context, BindSite.class, params, 0);
    }

}
