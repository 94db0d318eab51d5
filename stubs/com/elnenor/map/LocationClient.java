package com.elnenor.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.map.bean.GeocodeBean;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.bean.PoiBean;
import com.elnenor.map.listener.OnGeocodeSearchListener;
import com.elnenor.map.listener.OnLocationListener;
import com.elnenor.map.listener.OnPoiSearchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the maker's map library (com.elnenor.map over a map SDK; neither is served). It
 * locates with the platform's last known fix (WGS-84, type 0) and names places with the platform's
 * Geocoder: the place is whatever the device, or the run, gives them. Results come on the main
 * thread; after release() none comes. Error codes: 12 no location permission, 13 no fix,
 * -1000 privacy policy not agreed.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public void location(final Context context, final OnLocationListener listener) {
        if (!listener.isPrivacyAgree()) {
            post(new Runnable() { public void run() { listener.onComplete(null, -1000); } });
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            post(new Runnable() { public void run() { listener.onComplete(null, 12); } });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocationBean bean = locate(context);
                post(new Runnable() { public void run() { listener.onComplete(bean, bean == null ? 13 : 0); } });
            }
        }).start();
    }

    /** Places near the point (nearby) or named like the keyword; the platform has one page of them. */
    public void poiSearch(final Context context, final int pageIndex, final int pageSize, final double latitude, final double longitude,
                          final String city, String poiTypes, final boolean nearby, final String keyword, final OnPoiSearchListener listener) {
        if (!listener.isPrivacyAgree()) {
            post(new Runnable() { public void run() { listener.onComplete(null, -1000); } });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PoiBean> list = new ArrayList<>();
                if (pageIndex <= 1) {
                    List<Address> found = nearby || TextUtils.isEmpty(keyword)
                            ? fromLocation(context, latitude, longitude, pageSize)
                            : fromName(context, (city == null ? "" : city) + keyword, pageSize);
                    for (Address a : found) list.add(toPoi(a));
                }
                post(new Runnable() { public void run() { listener.onComplete(list, 0); } });
            }
        }).start();
    }

    public void geocodeSearch(final Context context, final PoiBean poi, final OnGeocodeSearchListener listener) {
        if (!listener.isPrivacyAgree()) {
            post(new Runnable() { public void run() { listener.onComplete(null, -1000); } });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = fromName(context, poi.getCity() + poi.getAddress() + poi.getName(), 1);
                final GeocodeBean bean = found.isEmpty() ? null : new GeocodeBean(new PoiBean(0,
                        found.get(0).getLatitude(), found.get(0).getLongitude(), "", poi.getName(), poi.getAddress()));
                if (bean != null) bean.setCity(poi.getCity());
                post(new Runnable() { public void run() { listener.onComplete(bean, bean == null ? 13 : 0); } });
            }
        }).start();
    }

    public void release() {
        released = true;
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) r.run();
            }
        });
    }

    @SuppressWarnings("MissingPermission")
    static LocationBean locate(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) return null;
        LocationBean bean = new LocationBean();
        bean.setCoordinateSystemType(0);
        bean.setLatitude(best.getLatitude());
        bean.setLongitude(best.getLongitude());
        List<Address> found = fromLocation(context, best.getLatitude(), best.getLongitude(), 1);
        if (!found.isEmpty()) {
            PoiBean poi = toPoi(found.get(0));
            bean.setCity(poi.getCity());
            bean.setPoiName(poi.getName());
            bean.setAddress(poi.getAddress());
        }
        return bean;
    }

    private static List<Address> fromLocation(Context context, double lat, double lng, int max) {
        try {
            List<Address> l = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, Math.max(1, max));
            return l != null ? l : Collections.<Address>emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static List<Address> fromName(Context context, String name, int max) {
        try {
            List<Address> l = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, Math.max(1, max));
            return l != null ? l : Collections.<Address>emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static PoiBean toPoi(Address a) {
        String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
        PoiBean poi = new PoiBean(0, a.getLatitude(), a.getLongitude(), "", name, a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
        poi.setCity(a.getLocality() != null ? a.getLocality() : a.getAdminArea());
        return poi;
    }
}
