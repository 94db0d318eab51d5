package cn.garmevio.webview;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.garmevio.home.home4.WebDialog;
import cn.garmevio.login.activity.LoginActivity;
import ui.settings.AccountManager;
import stubs.server.material.MaterialServer;
import ui.settings.UserInfo2;

/** An agreement link opens the in-app browser on its URL; userotherbrowser:// hands a link to the system browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void agreementLinkLoadsInAppAndOtherBrowserLinkLeavesIt() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebDialog dialog = new WebDialog(home);
        dialog.setListener(new WebDialog.DialogListener() {
            @Override public void onDisagree() { }
            @Override public void onAgree() { }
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

    /** The page's click: links go to the bridge: a login call opens the login page when signed out, answers the page when signed in; the app's name is answered; a share fetches its picture and reports the platform's answer. */
    @Test
    public void bridgeClicksAskForLoginOrAnswerThePage() throws Exception {
        MaterialServer server = new MaterialServer();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class).putExtra("url", "http://127.0.0.1:8080/event.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "click:appLogin"));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        UserInfo2 user = AccountManager.getUserInfo(web);
        user.setUserId("100001");
        user.setAccessToken("token");
        user.setExpireTime(String.valueOf(System.currentTimeMillis() / 1000 + 600));
        assertTrue(client.shouldOverrideUrlLoading(webView, "click:appLogin"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("loginCallback"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("100001"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "click:getAppName"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("getAppNameCallback"));
        user.clear();

        // a share: the picture is fetched, then handed to the platform (WeChat is not installed here) and the page told
        assertTrue(client.shouldOverrideUrlLoading(webView, "click:share?shareType=WeChatMessage&sharePic=" + server.host() + "/files/theme1.png&shareTitle=Hi"));
        for (int i = 0; i < 100 && !shadowOf(webView).getLastLoadedUrl().contains("shareCallback"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("shareCallback('WeChatMessage','0')"));
        server.stop();
    }

    /** A pay click whose page left out the goods id tells the page the payment failed. */
    @Test
    public void payClickWithoutGoodsIdAnswersPayFailed() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class).putExtra("url", "http://127.0.0.1:8080/event.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "click:pay?pay_type=ali"));
        assertEquals("javascript:payCallback('','2')", shadowOf(webView).getLastLoadedUrl());
    }
}
