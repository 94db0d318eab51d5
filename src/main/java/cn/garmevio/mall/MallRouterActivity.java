/*
 * Opens the mall screen after a permission request, then closes itself. Before setup it asks for
 * the media permissions plus network, location and task permissions; once that request completes
 * it runs PreInitData and then tells the framework callback it is ready. Any activity result
 * finishes this activity. When the framework reports the app as already launched, MyInitData
 * finishes a launch that came from a VIEW intent.
 */
package cn.garmevio.mall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework2.BaseFrameworkActivity;

import my.zaldeZo.PocoCamera;

import app.common.MediaPermissions;

public class MallRouterActivity extends BaseFwActivity {
    public static final int REQUEST_CODE = 0xFF03;

    @Override
    protected void onCheckPermissions(BaseFrameworkActivity.PermissionCallback callback) {
        // The last permission depends on the API level: below 29 it asks for READ_PHONE_STATE, and
        // from 29 on it asks for WRITE_EXTERNAL_STORAGE.
        MyRequestPermissions(MediaPermissions.getMediaVisualPermissions(), new String[]{
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.REORDER_TASKS,
                Build.VERSION.SDK_INT < 29 ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new Runnable() {
            @Override
            public void run() {
                // PreInitData runs before onReady, so its data is in place before the framework
                // goes on.
                PreInitData();
                callback.onReady();
            }
        });
    }

    private boolean canUseCamera(Class<?> cls) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode) {
            if (!canUseCamera(PocoCamera.class)) {
                gotoHome();
            }
        }
        // finish sits outside the request-code check, so any result returned to this activity
        // closes it.
        finish();
    }

    public void gotoHome() {
        Intent intent = new Intent(this, PocoCamera.class);
        startActivity(intent);
    }

    public void goToActivity(Class cls, Bundle bundle) {
    }

    @Override
    protected void onAppMapGate(Context context, Bundle bundle, boolean alreadyLaunch) {
        if (alreadyLaunch) {
            MyInitData();
        }
    }

    protected void MyInitData() {
        boolean needCallHomeFinish = canUseCamera(PocoCamera.class);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only an ACTION_VIEW launch finishes here. Calling equals on the constant keeps a null
        // action from throwing.
        if (Intent.ACTION_VIEW.equals(action) && needCallHomeFinish) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
