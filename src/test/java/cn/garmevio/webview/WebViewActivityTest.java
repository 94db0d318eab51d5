package cn.garmevio.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garmevio.home.home4.WebDialog;

/** An agreement link opens the in-app browser on its URL; userotherbrowser:// hands a link to the system browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void agreementLinkLoadsInAppAndOtherBrowserLinkLeavesIt() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebDialog dialog = new WebDialog(home);
        dialog.setListener(new WebDialog.DialogListener() {
            @Override public void onConfirm() { }
            @Override public void onCancel() { }
            @Override public Activity getActivity() { return home; }
        });
        dialog.onLinkClick("http://127.0.0.1:8080/agreement.html");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:8080/agreement.html", shadowOf(webView).getLastLoadedUrl());

        boolean handled = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "userotherbrowser://url=http://127.0.0.1:8080/more.html");
        assertTrue(handled);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8080/more.html", view.getDataString());
    }

    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
