package com.elnenor.zaldeZo.pay;

import android.os.Bundle;

/**
 * 订单支付结果监听
 */
public interface PayResultListener {

    /**
     * 订单支付结果
     *
     * @param resultCode 支付结果编码
     * @param data       支付结果回传的数据，包含订单信息
     */
    void onResult(int resultCode, Bundle data);
}
