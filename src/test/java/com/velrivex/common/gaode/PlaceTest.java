package com.velrivex.common.gaode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.publishpage.PublishActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceTest.Places.class)
public class PlaceTest {
    /** The device's geocoder: the places around the run's fix. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> found = new ArrayList<>();
            for (String name : new String[]{"West Lake", "Broken Bridge"}) {
                Address a = new Address(Locale.CHINA);
                a.setFeatureName(name);
                a.setAddressLine(0, name + " Road");
                a.setLocality("Hangzhou");
                a.setLatitude(latitude);
                a.setLongitude(longitude);
                found.add(a);
            }
            return found.subList(0, Math.min(max, found.size()));
        }
    }

    /**
     * With a location fix the publish page places the post by itself; its place button opens the nearby
     * places (page 1280010001), and the one picked there becomes the post's place.
     */
    @Test
    public void publishPageIsPlacedAndAPickedPlaceReplacesIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, new Intent(context, PublishActivity.class)).setup().get();
        TextView place = publish.findViewById(R.id.tv_location);
        CommunityTestServer.waitFor(() -> place.getText().toString().contains("West Lake"));
        assertEquals("Hangzhou·West Lake", place.getText().toString());

        publish.findViewById(R.id.rl_location).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        SearchNearActivity nearby = Robolectric.buildActivity(SearchNearActivity.class, picker).setup().get();
        ListView list = nearby.findViewById(R.id.search_near_list);
        CommunityTestServer.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 3);
        int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        list.performItemClick(null, last, last); // the city, the current place, then the others: the last one
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, shadowOf(nearby).getResultIntent());
        assertEquals("Hangzhou·Broken Bridge", place.getText().toString());
    }
}
