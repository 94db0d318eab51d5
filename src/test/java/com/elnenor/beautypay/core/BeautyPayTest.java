package com.elnenor.beautypay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.elnenor.beautypay.ali.AliPay;
import com.elnenor.beautypay.callback.PayResultCallback;
import com.elnenor.beautypay.entity.FailureInfo;
import com.elnenor.beautypay.entity.PayParams;
import com.elnenor.beautypay.google.GoogleConsumePay;
import com.elnenor.beautypay.google.GooglePay;
import com.elnenor.beautypay.wechat.WeChatPay;
import com.elnenor.zaldeZo.pay.PayTypeHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyPayTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String outcome;

    private final PayResultCallback callback = new PayResultCallback() {
        @Override
        public void onSuccess(PayType payType) {
            outcome = "success";
        }

        @Override
        public void onFailed(PayType payType, FailureInfo info) {
            outcome = info.getCode() + " " + info.getExtra();
        }

        @Override
        public void onCancel(PayType payType) {
            outcome = "cancel";
        }
    };

    /** Each pay type's server code and channel; goods 104/105/360 are subscriptions. */
    @Test
    public void payTypeChoosesCodeChannelAndProductType() {
        assertEquals("2 1 6 5 5 7 1", PayTypeHelper.getPayTypeCode(PayType.WECHAT_PAY) + " "
                + PayTypeHelper.getPayTypeCode(PayType.ALI_PAY) + " " + PayTypeHelper.getPayTypeCode(PayType.GOOGLE_PAY) + " "
                + PayTypeHelper.getPayTypeCode(PayType.HUAWEI_PAY_CONSUME) + " " + PayTypeHelper.getPayTypeCode(PayType.HUAWEI_PAY_SUBSCRIPTION) + " "
                + PayTypeHelper.getPayTypeCode(PayType.OPPO_PAY) + " " + PayTypeHelper.getPayTypeCode(null));
        for (String goods : new String[]{"104", "105", "360"}) {
            assertEquals("subs", ((GooglePay) BeautyPay.createPay(PayType.GOOGLE_PAY, goods)).getProductType());
        }
        GooglePay inApp = (GooglePay) BeautyPay.createPay(PayType.GOOGLE_PAY, "12");
        assertFalse(inApp instanceof GoogleConsumePay);
        assertEquals("inapp", inApp.getProductType());
        assertTrue(BeautyPay.createPay(PayType.WECHAT_PAY, "12") instanceof WeChatPay);
        assertTrue(BeautyPay.createPay(PayType.ALI_PAY, "12") instanceof AliPay);
        assertNull(BeautyPay.createPay(PayType.HUAWEI_PAY_CONSUME, "12"));
        assertEquals("sub_360 xh_12 xh_7 104", PayTypeHelper.getProductIdWithPrefix(PayType.HUAWEI_PAY_SUBSCRIPTION, "360") + " "
                + PayTypeHelper.getProductIdWithPrefix(PayType.HUAWEI_PAY_CONSUME, "12") + " "
                + PayTypeHelper.addProductPrefix("xh_7") + " " + PayTypeHelper.getProductIdWithPrefix(PayType.GOOGLE_PAY, "104"));
    }

    /** A pay type without a channel here, or params a channel needs, fail before any payment. */
    @Test
    public void unsupportedOrIncompletePaymentFails() {
        BeautyPay pay = BeautyPay.getInstance();
        pay.setActivity(activity).setPayType(PayType.HUAWEI_PAY_CONSUME).setPackageName("my.zaldeZo").setUserId("77")
                .setAccessToken("t").setOrderId("A1").setProductId("12").setPayResultCallback(callback).startPay();
        assertEquals("1000 HUAWEI_PAY_CONSUME", outcome);
        pay.destroy();
        pay.setActivity(activity).setPayType(PayType.GOOGLE_PAY).setProductId("12").setPayResultCallback(callback).startPay();
        assertEquals("1000 userId is null", outcome);
        pay.destroy();
        pay.setActivity(activity).setPayType(PayType.WECHAT_PAY).setPackageName("my.zaldeZo").setUserId("77")
                .setOrderId("A1").setProductId("12").setPayResultCallback(callback).startPay();
        assertEquals("1000 accessToken is null", outcome);
        pay.destroy();
    }

    /** Google Play's answers: a cancel, an error, a lost connection and a pending purchase. */
    @Test
    public void googleBillingAnswersEndUnpaid() throws Exception {
        PayParams params = new PayParams();
        params.setActivity(activity);
        params.setPayType(PayType.GOOGLE_PAY);
        params.setPayResultCallback(callback);
        GooglePay pay = new GooglePay();
        pay.setPayParams(params);

        assertFalse(pay.checkBillingResult(result(BillingResponseCode.USER_CANCELED), null, false, false, 0));
        assertEquals("cancel", outcome);
        assertFalse(pay.checkBillingResult(result(BillingResponseCode.OK), Collections.emptyList(), true, false, 0));
        assertEquals("2008 callback data list is null or empty, billingResult code=0", outcome);
        assertTrue(pay.checkBillingResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null, false, false, 1));
        assertFalse(pay.checkBillingResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null, false, false, 0));
        assertEquals("2008 billingResult code=-1", outcome);

        outcome = null;
        pay.handlePurchase(new Purchase("{\"orderId\":\"GPA.1\",\"purchaseState\":4,\"purchaseToken\":\"t\"}", "s"), false);
        assertNull(outcome);
        pay.handlePurchase(new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"t\"}", "s"), true);
        assertTrue(outcome, outcome.startsWith("2008 handlePurchase notifyService error"));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
