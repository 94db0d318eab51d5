package com.elnenor.zaldeZo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.webview.WebViewActivity;

import com.elnenor.beautypay.core.PayType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import my.zaldeZo.ServerRule;
import stubs.server.order.OrderServer;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/** Payments as the H5 page's pay call runs them: order on the server, then the bridge activity. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    @Rule
    public final ServerRule<OrderServer> served = new ServerRule<>(OrderServer::new);
    private final OrderServer server = served.server;
    private Activity page;
    private String result;

    @Before
    public void setUp() throws Exception {
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfo2 user = AccountManager.getUserInfo(page);
        user.clear();
        user.setUserId("77");
        user.setAccessToken("token77");
    }

    @After
    public void tearDown() {
        AccountManager.getUserInfo(page).clear();
    }

    /** Pays as WebJsBridge does, starting the bridge activity the way Android would; the outcome. */
    private String pay(PayType type, int goodsId) throws Exception {
        result = null;
        new PayManager().pay(new PayManager.PayRequest().setGoodsId(goodsId).setPayType(type).setCheckLogin(true)
                .setContext(page), new PayCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                result = "success " + data.getString("orderCode");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Bundle data) {
                result = "failure " + errorCode + " " + errorMsg + " " + (data == null ? null : data.getString("orderCode"));
            }

            @Override
            public void onCancel(Bundle data) {
                result = "cancel " + data.getString("orderCode");
            }
        });
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started != null) {
                assertTrue(Robolectric.buildActivity(PayBridgeActivity.class, started).setup().get().isFinishing());
            }
        }
        return result;
    }

    /** The H5 page's pay call (WeChat) creates the order on the server; the WeChat stand-in cancels, the page hears it, unpaid. */
    @Test
    public void h5PayCallCreatesOrderAndTellsThePageItWasCancelled() throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", server.host() + "/vip.html").putExtra("checkNetwork", false)).setup().get();
        WebView view = my.zaldeZo.Views.find(web.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "click:pay?goods_id=12"));
        String code = null;
        for (long end = System.currentTimeMillis() + 10000; !shadowOf(view).getLastLoadedUrl().startsWith("javascript:")
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(web).getNextStartedActivity();
            if (started != null) {
                code = started.getStringExtra("PayBridgeActivity.order_id");
                Robolectric.buildActivity(PayBridgeActivity.class, started).setup();
            }
        }
        assertEquals("javascript:payCallback('','3')", shadowOf(view).getLastLoadedUrl());
        JSONObject order = server.order(code);
        assertEquals("77 12 2 0", order.getString("user_id") + " " + order.getString("goods_id") + " "
                + order.getString("pay_way") + " " + order.getString("pay_status"));
    }

    /** A Google Play subscription with no Play service here ends unpaid with the bridge's message. */
    @Test
    public void googlePlayPurchaseEndsUnpaid() throws Exception {
        String[] outcome = pay(PayType.GOOGLE_PAY, 104).split(" ");
        assertEquals("failure 0 订购失败", outcome[0] + " " + outcome[1] + " " + outcome[2]);
        JSONObject order = server.order(outcome[3]);
        assertEquals("6 0", order.getString("pay_way") + " " + order.getString("pay_status"));
    }

    /** Without a signed-in user, an unknown goods or a server, no order is made and nothing is paid. */
    @Test
    public void failedOrderEndsBeforePaying() throws Exception {
        AccountManager.getUserInfo(page).clear();
        assertEquals("failure 205 您的账号登录异常，请退出重新登录试试 null", pay(PayType.ALI_PAY, 12));
        assertEquals("您的账号登录异常，请退出重新登录试试。", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        AccountManager.getUserInfo(page).setUserId("77");
        AccountManager.getUserInfo(page).setAccessToken("token77");
        assertEquals("failure 0 null null", pay(PayType.ALI_PAY, -1));

        server.stop();
        assertEquals("failure 0 网络异常 null", pay(PayType.ALI_PAY, 12));
    }
}
