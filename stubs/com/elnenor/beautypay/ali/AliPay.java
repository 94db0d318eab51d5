package com.elnenor.beautypay.ali;

import com.elnenor.beautypay.base.PayBase;

/**
 * Stand-in for the Alipay channel, whose SDK can't be had here: no payment is made, and each one
 * ends as the user cancelling it.
 */
public class AliPay extends PayBase {

    @Override
    public void startPay() {
        onPayCancel();
    }
}
