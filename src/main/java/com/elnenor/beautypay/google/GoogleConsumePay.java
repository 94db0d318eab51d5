/*
 * Google purchase flow that inherits GooglePay's init and start steps unchanged, overriding only
 * the product type, set to "subs".
 */
package com.elnenor.beautypay.google;

/**
 * 谷歌内购
 */
public class GoogleConsumePay extends GooglePay {

    @Override
    public void initPay() {
        super.initPay();
    }

    /**
     * 商品类型
     */
    @Override
    public String getProductType() {
        return "subs";
    }

    @Override
    public void startPay() {
        super.startPay();
    }
}
