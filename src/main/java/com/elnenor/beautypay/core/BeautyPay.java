package com.elnenor.beautypay.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnenor.beautypay.ali.AliPay;
import com.elnenor.beautypay.base.PayBase;
import com.elnenor.beautypay.callback.PayResultCallback;
import com.elnenor.beautypay.entity.FailureInfo;
import com.elnenor.beautypay.entity.PayParams;
import com.elnenor.beautypay.entity.ResultCode;
import com.elnenor.beautypay.google.GoogleConsumePay;
import com.elnenor.beautypay.google.GooglePay;
import com.elnenor.beautypay.wechat.WeChatPay;
import com.elnenor.zaldeZo.pay.PayTypeHelper;

/**
 * Runs one payment at a time: the setters fill its params, startPay checks them and starts the
 * channel of the pay type, destroy releases it.
 */
public class BeautyPay {

    private static final BeautyPay instance = new BeautyPay();

    private final PayConfig mPayConfig = new PayConfig();
    private PayParams mPayParams = new PayParams();
    private PayBase mPay;

    public static BeautyPay getInstance() {
        return instance;
    }

    public BeautyPay setActivity(Activity activity) {
        mPayParams.setActivity(activity);
        return this;
    }

    public BeautyPay setPayType(PayType payType) {
        mPayParams.setPayType(payType);
        return this;
    }

    public BeautyPay setPackageName(String packageName) {
        mPayParams.setPackageName(packageName);
        return this;
    }

    public BeautyPay setUserId(String userId) {
        mPayParams.setUserId(userId);
        return this;
    }

    public BeautyPay setAccessToken(String accessToken) {
        mPayParams.setAccessToken(accessToken);
        return this;
    }

    public BeautyPay setOrderId(String orderId) {
        mPayParams.setOrderId(orderId);
        return this;
    }

    public BeautyPay setProductId(String productId) {
        mPayParams.setProductId(productId);
        return this;
    }

    public BeautyPay setPayResultCallback(PayResultCallback callback) {
        mPayParams.setPayResultCallback(callback);
        return this;
    }

    /**
     * Params that fail their check, or a pay type without a channel here, are reported as failed.
     * Google Play needs the user and the product; the other channels the whole order.
     */
    public void startPay() {
        PayParams params = mPayParams;
        params.checkCallback();
        params.setPayConfig(mPayConfig);
        PayType payType = params.getPayType();
        PayBase pay = createPay(payType, params.getProductId());
        if (pay == null) {
            params.getPayResultCallback().onFailed(payType, new FailureInfo(ResultCode.UNSUPPORTED_PAY_TYPE, payType));
            return;
        }
        try {
            if (payType == PayType.GOOGLE_PAY) {
                params.checkParams2();
            } else {
                params.checkParams();
            }
        } catch (NullPointerException e) {
            params.getPayResultCallback().onFailed(payType, new FailureInfo(ResultCode.PAY_PARAMS_ERROR, e.getMessage()));
            return;
        }
        mPay = pay;
        pay.setPayParams(params);
        pay.initPay();
        pay.startPay();
    }

    /**
     * Google Play sells the subscription goods (PayTypeHelper.isSubscriptionCode) as subscriptions,
     * the others as in-app products.
     */
    static PayBase createPay(PayType payType, String productId) {
        if (payType == null) {
            return null;
        }
        switch (payType) {
            case GOOGLE_PAY:
                boolean subscription = !TextUtils.isEmpty(productId) && TextUtils.isDigitsOnly(productId)
                        && PayTypeHelper.isSubscriptionCode(Integer.parseInt(productId));
                return subscription ? new GoogleConsumePay() : new GooglePay();
            case WECHAT_PAY:
            case WECHAT_PAY2:
                return new WeChatPay();
            case ALI_PAY:
                return new AliPay();
            default:
                return null;
        }
    }

    /**
     * No channel here finishes through another activity's result; Google Play answers through its
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Releases the running channel and starts the next payment from empty params; late outcomes
     * of the old one reach no one.
     */
    public void destroy() {
        if (mPay != null) {
            mPay.release();
            mPay = null;
        }
        mPayParams.clear();
        mPayParams = new PayParams();
    }
}
