package com.elnenor.beautypay.base;

import com.elnenor.beautypay.callback.PayResultCallback;
import com.elnenor.beautypay.entity.FailureInfo;
import com.elnenor.beautypay.entity.NotifyServiceResult;
import com.elnenor.beautypay.entity.PayParams;
import com.elnenor.beautypay.utils.BLog;

/**
 * One payment channel (Google Play, WeChat, Alipay …). BeautyPay hands it the checked params,
 * then calls initPay and startPay; the channel reports the outcome to the params' callback.
 */
public abstract class PayBase {

    protected PayParams mPayParams;

    public void setPayParams(PayParams payParams) {
        mPayParams = payParams;
    }

    public void initPay() {
    }

    public abstract void startPay();

    public void release() {
    }

    /**
     * The pay server's address for a path.
     */
    public String getUrl(String path) {
        return mPayParams.getUrl(path);
    }

    /**
     * Outcomes that arrive after BeautyPay.destroy cleared the params reach no one.
     */
    public void onPaySuccess() {
        PayResultCallback callback = mPayParams.getPayResultCallback();
        if (callback != null) {
            callback.onSuccess(mPayParams.getPayType());
        }
    }

    public void onPayFailed(FailureInfo info) {
        BLog.e("PayBase", "onPayFailed: " + info);
        PayResultCallback callback = mPayParams.getPayResultCallback();
        if (callback != null) {
            callback.onFailed(mPayParams.getPayType(), info);
        }
    }

    public void onPayCancel() {
        PayResultCallback callback = mPayParams.getPayResultCallback();
        if (callback != null) {
            callback.onCancel(mPayParams.getPayType());
        }
    }

    public void onNotifyService(NotifyServiceResult result) {
        BLog.d("PayBase", "onNotifyService: " + result);
    }
}
