package cn.garmevio.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.login.site.LoginCallbackSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.site.activity.LoginActivitySite;

/**
 * The login activity: the places that demand a login start it for a result; it hosts the login
 * sites (LoginCallbackSite first) and ends with RESULT_OK once the user is signed in.
 */
public class LoginActivity extends BaseFwActivity<LoginActivitySite> {

    /** Request code of the login started by openLoginActivity. */
    public static final int REQUEST_LOGIN = 0xff01;

    public static void openLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", "login");
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void InitData(@Nullable Bundle savedInstanceState) {
        super.InitData(savedInstanceState);
        if (mSite == null) {
            mSite = new LoginActivitySite();
        }
    }

    @Override
    protected void onAppMapGate(Context context, Bundle params, boolean nullActivity) {
        if (mFramework.getCurrentSiteList() != null && mFramework.getCurrentSiteList().size() > 0) {
            mFramework.resumeSites(context, params);
        } else {
            PageNavigator.openPage(context, LoginCallbackSite.class, null, 0);
        }
    }
}
