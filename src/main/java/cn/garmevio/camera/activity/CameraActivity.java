/*
 * Entry activity for the camera flow. It either restores an existing site stack or opens the first
 * site chosen by intent extras. When openType is 1 it opens the album site. Any other value opens
 * the camera site with a fixed set of options, passing cameraId through as startMode. InitData
 * guarantees an mSite exists before any of this runs.
 */
package cn.garmevio.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.navigation.BaseSite2;
import app.pagesite.FaceAlbumSite;
import cn.garmevio.camera.site.activity.CameraActivitySite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraActivity extends BaseFwActivity<CameraActivitySite> {
    @Override
    protected void InitData(@Nullable Bundle bundle) {
        super.InitData(bundle);
        // Keeps a site already set by the superclass and creates one only when none is present.
        if (mSite == null) {
            mSite = new CameraActivitySite();
        }
    }

    @Override
    protected void onAppMapGate(Context context, Bundle bundle, boolean entryReset) {

        ArrayList<BaseSite> mSites = mFramework.getCurrentSiteList();
        // When sites already exist, they are restored from the bundle so the user returns to the
        // same screens rather than a fresh camera.
        if (mSites != null && mSites.size() > 0) {
            //已有页面时恢复
            mFramework.restoreSites(context, bundle);
        } else {
            // When there is no intent or the extras are missing, the defaults are openType 0
            // (camera) and cameraId -1.
            int modeValue = -1;
            Intent intent = getIntent();
            int openType = 0;
            if (intent != null) {
                openType = intent.getIntExtra("openType", 0);
                modeValue = intent.getIntExtra("cameraId", -1);
            }

            HashMap<String, Object> params = new HashMap<>();
            //1为打开相册
            if (openType == 1) {
                openPhotoPicker(context, params);
            } else {
                // Only the camera path receives startMode. The album path gets its own flag
                // instead.
                params.put("startMode", modeValue);
                openCameraSite(context, params);
            }
        }
    }

    private void openCameraSite(Context context, HashMap<String, Object> params) {
        // The ratio is stored as a Float (4/3, about 1.333). Tab type 2 is used for both the
        // selected tab and the shown tab.
        params.put("selectRatio", 4F / 3);
        params.put("selectTabType", 2);
        params.put("showTabType", 2);
        params.put("forceTabRatio", true);
        params.put("hideWaterMark", true);
        params.put("hideRatioBtn", true);
        params.put("hidePatchBtn", true);
        params.put("hideTailorMadeTip", true);
        params.put("isFilterBeautifyProcess", true);
        params.put("filterBeautifyProcessMask", 7);
        SITE_Open(context, true, BaseSite2.class, params, null);
    }

    public void openPhotoPicker(Context context, HashMap<String, Object> params) {
        // Marks the album as opened from this activity.
        params.put("from_camera", true);
        SITE_Open(context, true, FaceAlbumSite.class, params, null);
    }
}
