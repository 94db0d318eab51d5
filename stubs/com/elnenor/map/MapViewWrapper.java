package com.elnenor.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.listener.OnMapLocationStateListener;

import java.util.Locale;

/**
 * Stand-in for the maker's map view (com.elnenor.map over a map SDK that isn't here): no map
 * tiles, only the shown point's coordinates, and a button that locates the user through
 * LocationClient and tells the page (OnMapLocationStateListener). Its coordinates are WGS-84 (0).
 */
public class MapViewWrapper extends FrameLayout {
    private final TextView pointText;
    private final TextView locateButton;
    private OnMapLocationStateListener listener;
    private LocationClient client;

    public MapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8EEF2);
        pointText = new TextView(context);
        pointText.setTextColor(Color.DKGRAY);
        addView(pointText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        locateButton = new TextView(context);
        locateButton.setText("定位");
        locateButton.setTextColor(Color.WHITE);
        locateButton.setBackgroundColor(0xFF3A7BD5);
        locateButton.setPadding(24, 12, 24, 12);
        locateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        addView(locateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    }

    public int getCoordinateSystemType() {
        return 0;
    }

    public void setOnMapLocationStateListener(OnMapLocationStateListener listener) {
        this.listener = listener;
    }

    public void onViewCreate(Bundle savedInstanceState) {
    }

    public void initMapView() {
        pointText.setText("");
    }

    public void setInitialPosition(double latitude, double longitude) {
        pointText.setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
    }

    private void locate() {
        if (listener == null) return;
        Context c = getContext();
        if (c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationPermissionDenied();
            return;
        }
        listener.onStartLocation();
        if (client != null) client.release();
        client = new LocationClient();
        client.location(c, new com.elnenor.map.listener.OnLocationListener() {
            @Override
            public boolean isPrivacyAgree() {
                return listener != null && listener.isPrivacyAgree();
            }

            @Override
            public void onComplete(LocationBean location, int errorCode) {
                if (location != null) setInitialPosition(location.getLatitude(), location.getLongitude());
                if (listener != null) listener.onComplete(location, errorCode);
            }
        });
    }

    public void onViewResume() {
    }

    public void onViewPause() {
    }

    public void onViewSaveInstanceState(Bundle outState) {
    }

    public void onViewDestroy() {
        if (client != null) client.release();
        listener = null;
    }
}
