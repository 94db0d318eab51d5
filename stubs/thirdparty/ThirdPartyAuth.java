package thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

import java.util.UUID;

/**
 * Stand-in for the WeChat ("weixin_open") and Weibo ("sina") sign-in SDKs, which can't be had here:
 * no real sign-in. It authorises at once as this device's account on that platform (an open id
 * kept in preferences, a fresh token each time), so the member server's third-party login and the
 * phone binding after it can run.
 */
public class ThirdPartyAuth {

    public void authorize(Context context, String type, ThirdPartyAuthCallback callback) {
        if (!"weixin_open".equals(type) && !"sina".equals(type)) {
            callback.onAuthFailed(type, -1, null);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("third_party_auth", Context.MODE_PRIVATE);
        String openId = prefs.getString(type, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(type, openId).apply();
        }
        ThirdPartyAccountInfo account = new ThirdPartyAccountInfo();
        account.setThirdPartyType(type);
        account.setOpenId(openId);
        account.setUnionId(openId);
        account.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
        account.setExpiresIn(7200);
        callback.onAuthSuccess(account);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
