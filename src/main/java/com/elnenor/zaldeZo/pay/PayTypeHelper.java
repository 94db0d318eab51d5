/*
 * Maps pay types to the server's pay-type codes and turns goods ids into prefixed product ids.
 * getProductIdWithPrefix applies addProductPrefix only for the two HUAWEI types, and
 * addProductPrefix uses isSubscriptionCode to pick "sub_" or "xh_".
 */
package com.elnenor.zaldeZo.pay;

import com.elnenor.beautypay.core.PayType;

public class PayTypeHelper {

    /**
     * 获取支付方式对应的编码
     */
    public static String getPayTypeCode(PayType payType) {
        String result = null;
        // Any type not listed, including null, falls to "1".
        if (payType == PayType.WECHAT_PAY) {
            result = "2";
        } else if (payType == PayType.GOOGLE_PAY) {
            result = "6";
        } else if (payType == PayType.HUAWEI_PAY_CONSUME || payType == PayType.HUAWEI_PAY_SUBSCRIPTION) {
            result = "5";
        } else if (payType == PayType.OPPO_PAY) {
            result = "7";
        } else {
            result = "1";
        }
        return result;
    }

    /**
     * 是否是订阅商品编码
     *
     * @param code 商品编码
     */
    public static boolean isSubscriptionCode(int code) {
        // Only these three goods codes count as subscriptions.
        return code == 360 || code == 105
                || code == 104;
    }

    /**
     * 将终端定义的productId，转换为对应的华为Id
     */
    public static String getProductIdWithPrefix(PayType payType, String productId) {
        String googleProductId = productId;
        if (payType == PayType.HUAWEI_PAY_CONSUME || payType == PayType.HUAWEI_PAY_SUBSCRIPTION) {
            googleProductId = addProductPrefix(productId);
        }
        return googleProductId;
    }

    /**
     * 增加商品前缀，这是一个保守的方法。只要 prefixId 中不包含下列两个前缀将会执行增加前缀操作
     * " xh_ "：华为商品Id
     * " sub_ "：华为订阅商品Id
     */
    public static String addProductPrefix(String prefixId) {
        // A null id is returned unchanged.
        if (prefixId != null) {
            // Uses contains rather than startsWith, so the marker anywhere in the id leaves it
            // unchanged.
            if (prefixId.contains("xh_") || prefixId.contains("sub_")) {
                return prefixId;
            } else {
                // The id must be numeric here, or parseInt throws NumberFormatException; for
                // example, "360" becomes "sub_360" and "12" becomes "xh_12".
                return isSubscriptionCode(Integer.parseInt(prefixId)) ? "sub_" + prefixId : "xh_" + prefixId;
            }
        }
        return prefixId;
    }
}
