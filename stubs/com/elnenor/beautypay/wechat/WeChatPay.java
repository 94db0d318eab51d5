package com.elnenor.beautypay.wechat;

import com.elnenor.beautypay.base.PayBase;

/**
 * Stand-in for the WeChat Pay channel, whose SDK (and the WeChat app it hands the payment to)
 * can't be had here: no payment is made, and each one ends as the user cancelling it.
 */
public class WeChatPay extends PayBase {

    @Override
    public void startPay() {
        onPayCancel();
    }
}
