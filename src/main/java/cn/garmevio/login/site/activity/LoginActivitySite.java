package cn.garmevio.login.site.activity;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

/**
 * The exits of LoginActivity: signed in (RESULT_OK, with the user id when known), left without
 * signing in (RESULT_CANCELED), or back from the phone binding to the login page.
 */
public class LoginActivitySite extends BaseActivitySite {

    @Override
    public Class<? extends Activity> getActivityClass() {
        return LoginActivity.class;
    }

    public static void LoginSuccess(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void onLogin(Activity activity) {
        LoginSuccess(activity);
    }

    public void BindSuccess(Activity activity, HashMap<String, Object> params) {
        Intent data = new Intent();
        if (params != null && params.get("id") != null) {
            data.putExtra("id", String.valueOf(params.get("id")));
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void onBack(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void onBindBack(Activity activity) {
        PageNavigator.back(activity, null, 0);
    }
}
