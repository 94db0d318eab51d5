package com.elnenor.beautypay.core;

/**
 * 支付方式
 */
public enum PayType {
    WECHAT_PAY,
    WECHAT_PAY2,
    ALI_PAY,
    GOOGLE_PAY,
    HUAWEI_PAY_CONSUME,
    HUAWEI_PAY_SUBSCRIPTION,
    OPPO_PAY
}
