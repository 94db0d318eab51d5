/*
 * Hosts a nearby-search panel as the whole page and hands the chosen location back as the activity
 * result. getContentView builds the panel, and setParams passes it the starting location from the
 * intent extra LOCATION_DATA. initListener attaches a callback that packs the state code and
 * location into the result intent.
 */
package com.velrivex.common.gaode;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.listener.OnLocationListener;
import com.velrivex.common.base.BaseActivity;

import app.util3.FileUtils2;

/**
 * 搜索附近
 */
public class SearchNearActivity extends BaseActivity {
    public static final String LOCATION_DATA = "LOCATION_DATA";
    private NearbySearchView searchPanel;

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // Every callback sets RESULT_OK. The outcome travels in "stateCode", and "location" is
        // added only when a location was given, so callers must check both.
        searchPanel.setCallBackListener(new OnLocationListener() {
            @Override
            public void onComplete(LocationBean location, int errorCode) {
                Intent data = new Intent();
                data.putExtra("stateCode", errorCode);
                if (location != null) {
                    data.putExtra("location", location);
                }
                setResult(RESULT_OK, data);
            }

            @Override
            public boolean isPrivacyAgree() {
                return FileUtils2.isPrivacyAgreed();
            }
        });
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        LocationBean location = (LocationBean) intent.getSerializableExtra(LOCATION_DATA);
        searchPanel.setLocationInfo(location);
    }

    @Override
    public Object getContentView() {
        searchPanel = new NearbySearchView(this);
        return searchPanel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 makes the panel request a location again; results for other
        // codes are ignored.
        if (requestCode == 0) {
            searchPanel.requestLocation();
        }
    }

}
