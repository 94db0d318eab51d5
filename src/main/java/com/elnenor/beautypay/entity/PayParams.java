/*
 * Mutable holder for one payment request: config, host Activity, pay type, user and order
 * identifiers, result callback and an untyped extra. Callers fill it through setters or the public
 * fields, then run one of the checkParams variants before use. Each variant requires a different
 * subset of fields and throws NullPointerException on the first one missing. clear resets most
 * fields so the object can be refilled.
 */
package com.elnenor.beautypay.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.elnenor.beautypay.callback.PayResultCallback;
import com.elnenor.beautypay.core.PayConfig;
import com.elnenor.beautypay.core.PayType;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 支付参数
 */
public class PayParams implements Serializable {
    public PayConfig payConfig;
    /**
     * Weak reference, so this object does not keep the Activity alive; the Activity can vanish
     * later, which is why the checks and getActivity test get() as well as the reference.
     */
    public WeakReference<Activity> activityRef;
    public PayType payType;
    public String packageName;
    public String userId;
    public String accessToken;
    public String orderId;
    public String productId;
    public PayResultCallback payResultCallback;
    public Object extra;

    /**
     * Fails fast with NullPointerException when no callback was set, or after clear removed it.
     */
    public void checkCallback() {
        if (payResultCallback == null) {
            throw new NullPointerException("payResultCallback is null");
        }
    }

    /**
     * Strictest check: every string field must be non-null and non-empty (TextUtils.isEmpty), and
     * it throws on the first failure in the order written here, so the message names only that
     * field.
     */
    public void checkParams() {
        if (payConfig == null) {
            throw new NullPointerException("pay config is null");
        }
        if (activityRef == null || activityRef.get() == null) {
            throw new NullPointerException("activity is null");
        }
        if (payType == null) {
            throw new NullPointerException("payType is null");
        }

        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("packageName is null");
        }
        if (TextUtils.isEmpty(userId)) {
            throw new NullPointerException("userId is null");
        }
        if (TextUtils.isEmpty(accessToken)) {
            throw new NullPointerException("accessToken is null");
        }
        if (TextUtils.isEmpty(orderId)) {
            throw new NullPointerException("orderId is null");
        }
        if (TextUtils.isEmpty(productId)) {
            throw new NullPointerException("productId is null");
        }

    }

    /**
     * Requires orderId only when payType is WECHAT_PAY2, and requires extra, which the error
     * message calls signParam. userId, productId, packageName and accessToken are not checked.
     */
    public void checkParams1() {
        if (payConfig == null) {
            throw new NullPointerException("pay config is null");
        }
        if (activityRef == null || activityRef.get() == null) {
            throw new NullPointerException("activity is null");
        }
        if (payType == null) {
            throw new NullPointerException("payType is null");
        }
        if (TextUtils.isEmpty(orderId) && payType == PayType.WECHAT_PAY2) {
            throw new NullPointerException("orderId is null");
        }
        if (extra == null) {
            throw new NullPointerException("signParam is null");
        }
    }

    /**
     * Requires config, a live Activity, payType, userId and productId; orderId, packageName,
     * accessToken and extra are not checked.
     */
    public void checkParams2() {
        if (payConfig == null) {
            throw new NullPointerException("pay config is null");
        }
        if (activityRef == null || activityRef.get() == null) {
            throw new NullPointerException("activity is null");
        }
        if (payType == null) {
            throw new NullPointerException("payType is null");
        }

        if (TextUtils.isEmpty(userId)) {
            throw new NullPointerException("userId is null");
        }

        if (TextUtils.isEmpty(productId)) {
            throw new NullPointerException("productId is null");
        }
    }

    /**
     * Nulls every field except extra, which keeps its value; after this call checkCallback and all
     * the checkParams variants throw.
     */
    public void clear() {
        payConfig = null;
        activityRef = null;
        payType = null;
        packageName = null;
        userId = null;
        accessToken = null;
        orderId = null;
        productId = null;
        payResultCallback = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public Object getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public PayResultCallback getPayResultCallback() {
        return payResultCallback;
    }

    public PayType getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * With no config the path is returned unchanged; otherwise PayConfig.getUrl builds the result.
     */
    public String getUrl(String path) {
        if (payConfig == null) {
            return path;
        }
        return payConfig.getUrl(path);
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Rejects null with IllegalArgumentException rather than the NullPointerException the checks
     * use, and each call wraps the Activity in a new weak reference.
     */
    public void setActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }
        activityRef = new WeakReference<>(activity);
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    /**
     * Null is rejected here, so a null callback can only come from direct field writes or clear.
     */
    public void setPayResultCallback(PayResultCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("payResultCallback cannot be null");
        }

        payResultCallback = callback;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
