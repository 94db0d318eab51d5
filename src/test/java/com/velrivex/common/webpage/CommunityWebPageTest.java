package com.velrivex.common.webpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stat.AnalyticsTracker;

/** The community's web page (page 1280188) loads its URL; a callApp "alarm" call sets an alarm. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWebPageTest {

    @Test
    public void pageLoadsRequestedUrlAndBridgeCallSetsAlarm() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put(WebViewActivity.LOAD_URL_KEY, "http://127.0.0.1:8080/topic.html");
        AnalyticsTracker.open(feed, "1280188", params);
        Intent intent = shadowOf(feed).getNextStartedActivity();

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = my.zaldeZo.Views.find(web.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:8080/topic.html", shadowOf(webView).getLastLoadedUrl());

        WebViewBridge bridge = (WebViewBridge) shadowOf(webView).getJavascriptInterface("callApp");
        bridge.execute("{\"call\":\"alarm\",\"val\":{\"h\":7,\"m\":30,\"text\":\"Topic opens\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent alarm = shadowOf(web).getNextStartedActivity();
        assertEquals("android.intent.action.SET_ALARM", alarm.getAction());
        assertEquals(7, alarm.getIntExtra("android.intent.extra.alarm.HOUR", -1));
        assertEquals(30, alarm.getIntExtra("android.intent.extra.alarm.MINUTES", -1));
    }
}
