package com.elnenor.beautypay.callback;

import com.elnenor.beautypay.core.PayType;
import com.elnenor.beautypay.entity.FailureInfo;

/**
 * The outcome of one payment started by BeautyPay.startPay.
 */
public interface PayResultCallback {

    void onSuccess(PayType payType);

    void onFailed(PayType payType, FailureInfo info);

    void onCancel(PayType payType);
}
