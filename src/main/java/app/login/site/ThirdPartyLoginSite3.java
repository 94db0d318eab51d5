/*
 * A LoginSite variant with the same image hand-off as the callback site but other targets. User
 * info goes to ModeEditSite and the avatar to PreviewImageSite. The bind request starts
 * ForgetPasswordSite. Phone-login and forgot-password both pop the current page with code 0 and no
 * data, with no animation reset and no check on the context type.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.MediaStoreUtils;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

import java.util.HashMap;

public class ThirdPartyLoginSite3 extends LoginSite {
    @Override
    public void openUserInfo(HashMap<String, Object> params, Context context) {
        HashMap<String, Object> params2 = new HashMap<>();
        String image = null;
        // The bitmap is saved to the temp path and that path is forwarded only if the write
        // returns true.
        if(MediaStoreUtils.writeBitmapJpg((Bitmap)params.get("img"), image = TempFileManager.getFrameworkPath(context))) {
            params2.put("img", image);
        }
        params2.put("info", params.get("info"));
        // Only the image path and "info" are passed on.
        PageNavigator.startPage(context, ModeEditSite.class, params2, 0);
    }

    @Override
    public void openAvatar(HashMap<String, Object> params, Context context) {
        HashMap<String, Object> params2 = new HashMap<>();
        String image = null;
        if(MediaStoreUtils.writeBitmapJpg((Bitmap)params.get("img"), image = TempFileManager.getFrameworkPath(context))) {
            params2.put("img", image);
        }
        PageNavigator.startPage(context, PreviewImageSite.class, params2, 0);
    }

    @Override
    public void openLoginByPhone(Context context) {
        PageNavigator.popPage(context, 0, null);
    }

    @Override
    public void openForgotPassword(Context context) {
        PageNavigator.popPage(context, 0, null);
    }

    @Override
    public void openThirdPartyBind(Context context, LoginInfo loginInfo, ThirdPartyAccountInfo accountInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginInfo", loginInfo);
        params.put("accountInfo", accountInfo);
        // Uses the same "loginInfo" and "accountInfo" keys as the bind call in LoginCallbackSite.
        PageNavigator.startPage(context, ForgetPasswordSite.class, params, 0);
    }
}
