/*
 * Shows one location passed in the launching intent on a map page. onCreate wires the title bar
 * and the map wrapper. It then converts the intent's coordinates into the map's coordinate system,
 * fills the name and address labels and sets the map's initial position. The activity is also the
 * map's location-state listener: a location request shows a blocking progress dialog, and
 * completion dismisses it and either refreshes the labels or shows a failure tip. A denied
 * permission triggers a fresh permission request, and each lifecycle callback is forwarded to the
 * map wrapper.
 */
package com.velrivex.common.gaode;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.communitylib.R;

import com.elnenor.map.MapViewWrapper;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.listener.OnMapLocationStateListener;
import com.elnenor.map.util.MapUtils;

import app.permissionui.PermissionHelper;

import java.util.List;

import app.util2.DialogUtils;
import app.util2.StatusBarUtil;
import app.util2.CommonUtils;
import app.util3.FileUtils2;

/**
 * 高德地图
 */
public class MapActivity extends AppCompatActivity implements OnMapLocationStateListener {
    /**
     * Map wrapper that gets every lifecycle event from this activity and reports location progress
     * back through the listener methods below.
     */
    private MapViewWrapper mapView;
    /**
     * Created anew on each onStartLocation and dismissed in onComplete; null until the first
     * location request starts.
     */
    private ProgressDialog loadingDialog;
    private RelativeLayout titleTopBg;
    private ImageView mBack;
    private TextView pageTitle;
    private TextView point_name;
    private TextView point_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaodemap);

        StatusBarUtil.setStatusBarColor(this, CommonUtils.getAccentColor());

        titleTopBg = (RelativeLayout) findViewById(R.id.titleBar);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle = (TextView) findViewById(R.id.pageTitle);
        point_name = (TextView) findViewById(R.id.point_name);
        point_address = (TextView) findViewById(R.id.point_address);

        mapView = (MapViewWrapper) findViewById(R.id.map);
        // The saved state goes in first, then the listener, then initMapView. applyIntentLocation
        // runs after all of these, so the coordinate system type it reads and the initial position
        // it sets apply to an initialised map.
        mapView.onViewCreate(savedInstanceState);
        mapView.setOnMapLocationStateListener(this);
        mapView.initMapView();

        // Runs after every view is found, since applyTheme colours the title bar, title text and
        // back button.
        applyIntentLocation();
        applyTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onViewPause();
    }

    @Override
    protected void onDestroy() {
        // The map wrapper is released before the activity's own teardown runs.
        mapView.onViewDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onViewResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The wrapper adds its state to the same bundle that onCreate later hands back to
        // onViewCreate.
        mapView.onViewSaveInstanceState(outState);
    }

    private void applyTheme() {
        // The back button is always tinted. With an accent colour set, the title bar background
        // and title text colour change too and the tint is applied again.
        CommonUtils.applyThemeTint(this, mBack);
        if (CommonUtils.hasAccentColor()) {
            titleTopBg.setBackgroundColor(CommonUtils.getAccentColor());
            pageTitle.setTextColor(CommonUtils.getIconColor());
            CommonUtils.applyThemeTint(this, mBack);
        }
    }

    private void applyIntentLocation() {
        // Without extras nothing is shown and the map keeps whatever default position initMapView
        // gave it.
        final Bundle args = this.getIntent().getExtras();
        if (args != null) {
            LocationBean locationBean = (LocationBean) args.getSerializable("locationData");

            //如果intent参数中的经纬度坐标类型与地图使用的坐标系不一致则需要转换坐标
            if (locationBean.getCoordinateSystemType() != mapView.getCoordinateSystemType()) {
                // Type 1 is treated as GCJ-02 and type 0 as WGS-84. Example: intent type 1 on a
                // type 0 map goes through GCJ02ToWGS84. Intent type 0, or any non-1 type, on a
                // type 1 map goes through WGS84ToGCJ02. Any other mismatch, such as intent 1 on a
                // map of type 2, keeps the coordinates unchanged.
                if (locationBean.getCoordinateSystemType() == 1
                        && mapView.getCoordinateSystemType() == 0) {
                    //如果参数为国测局坐标，提供的地图为84系，则转为84坐标
                    double[] wgsCoord = MapUtils.GCJ02ToWGS84(locationBean.getLongitude(), locationBean.getLatitude());
                    // The converter takes longitude then latitude and returns them in the same
                    // order, so index 0 is longitude.
                    locationBean.setLongitude(wgsCoord[0]);
                    locationBean.setLatitude(wgsCoord[1]);
                } else if (locationBean.getCoordinateSystemType() != 1
                        && mapView.getCoordinateSystemType() == 1) {
                    //如果地图为国测局坐标系，则转为国测局坐标
                    double[] gaodeCoord = MapUtils.WGS84ToGCJ02(locationBean.getLongitude(), locationBean.getLatitude());
                    locationBean.setLongitude(gaodeCoord[0]);
                    locationBean.setLatitude(gaodeCoord[1]);
                }
            }

            // Labels and initial position both use the converted coordinates, because the bean was
            // updated in place above.
            showLocation(locationBean);
            //设置地图初始化位置
            double lat = locationBean.getLatitude();
            double lng = locationBean.getLongitude();
            mapView.setInitialPosition(lat, lng);
        }
    }

    private void showLocation(LocationBean location) {
        // A null name leaves the name label unchanged. A null address, or the literal text "null",
        // falls back to the name. When both are missing, the address label keeps its previous
        // text.
        String name = location.getPoiName();
        String address = location.getAddress();
        if (name != null) {
            point_name.setText(name);
        }
        if (address != null && !"null".equals(address)) {
            point_address.setText(address);
        } else if (name != null) {
            point_address.setText(name);
        }
    }

    @Override
    public void onStartLocation() {
        // Not cancellable, so the page stays blocked until onComplete dismisses it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.gaodemap_loading_text));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onComplete(@Nullable LocationBean location, int errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // The labels are refreshed only when a location arrives with code 0. Any non-zero code
        // shows the failure tip. A null location with code 0 does nothing, so the labels keep the
        // intent's data.
        if (location != null && errorCode == 0) {
            showLocation(location);
        } else if (errorCode != 0) {
            DialogUtils.showTipsWithDuration(this, getString(R.string.gaodemap_location_fail_text), 0);
        }
    }

    @Override
    public boolean isPrivacyAgree() {
        return FileUtils2.isPrivacyAgreed();
    }

    @Override
    public void onLocationPermissionDenied() {
        // Asks for location permission again. A grant needs no action here; a denial shows a short
        // centred toast with the same failure text used in onComplete.
        PermissionHelper.requestLocationWithoutOverlay(this.getContext(), new PermissionHelper.ResultCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                Toast toast = Toast.makeText(contextOf(MapActivity.this), MapActivity.this.getResources().getString(R.string.gaodemap_location_fail_text), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }, false);
    }

    private Context getContext() {
        return this;
    }

    /**
     * Static accessor that lets the anonymous permission callback reach getContext, which returns
     * the activity itself.
     */
    static Context contextOf(MapActivity ins) {
        return ins.getContext();
    }
}
