/*
 * Creates a server order for a goods id and passes it to PayBridgeActivity, then turns numeric
 * result codes into PayCallback calls on the main thread. pay wraps the caller's callback in a
 * PayResultListener and starts a worker thread. On that thread, requestOrderAndPay calls
 * OrderRequests.createOrder and reports -404 on an exception, on server code 205 or on a missing
 * order code. Otherwise it starts the bridge activity with the order code. The listener relays
 * codes as follows: 200 and 666 become success, 1000 becomes cancel, 665, 667 and 668 are dropped,
 * and every other code becomes failure.
 */
package com.elnenor.zaldeZo.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnenor.zaldeZo.pay.bean.Order;
import com.elnenor.beautypay.core.PayType;
import com.elnenor.httpprotocol.exception.ResponseDataParseException;
import com.elnenor.httpprotocol.response.HttpResponseData;

import pay.OrderRequests;
import ui.CustomToast;

public class PayManager {

    /**
     * 执行创建订单与支付
     *
     * @param activity 支付上下文
     */
    private void startPayThread(final Activity activity, final String goodsId, final String extra, final PayType payType,
                                final boolean checkLogin, final PayResultListener listener) {
        // Order creation is a network call, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestOrderAndPay(activity, goodsId, null, payType, listener);
            }
        }, "executePay").start();
    }

    private void requestOrderAndPay(Activity activity, String goodsId, String extra, PayType payType,
                                    PayResultListener listener) {
        // For example, GOOGLE_PAY sends "6", and any type not matched there sends "1".
        String payTypeCode = PayTypeHelper.getPayTypeCode(payType);
        HttpResponseData<Order> responseData = null;
        // Lets both catch blocks share the single early return below.
        boolean onException = false;
        try {
            responseData = OrderRequests.createOrder(payTypeCode, goodsId, extra);
        } catch (ResponseDataParseException e) {
            onException = true;

            if (listener != null) {
                // With null data, pay reports failure with errorCode 0 and a null message.
                listener.onResult(-404, null);
            }

        } catch (Exception e) {
            onException = true;
            Bundle bundle = new Bundle();
            // Other exceptions are reported with a network-error message.
            bundle.putString("errorMsg", "网络异常");
            listener.onResult(-404, bundle);
        }

        if (onException) {
            return;
        }

        Order order = null;
        // A null response leaves the order null and falls through to the empty-order-code failure.
        if (responseData != null) {
            // Server code 205 is sent with errorCode 205, which pay turns into a login-error toast
            // followed by onFailure.
            if (responseData.getCode() == 205) {
                if (listener != null) {
                    Bundle data = new Bundle();
                    data.putInt("errorCode", 205);
                    data.putString("errorMsg", "您的账号登录异常，请退出重新登录试试");
                    listener.onResult(-404, data);
                }
                return;
            } else {
                order = responseData.getData();
            }
        }

        String orderCode = null;
        if (order != null) {
            orderCode = order.getOrderCode();
        }

        // A missing order or an order with a null or empty code ends the flow with -404 and no
        // data.
        if (TextUtils.isEmpty(orderCode)) {
            if (listener != null) {
                listener.onResult(-404, null);
            }
            return;
        }

        // For non-HUAWEI types, 668 is sent before the bridge starts; pay drops 668, so the caller
        // sees nothing until the bridge's final result.
        if (payType != PayType.HUAWEI_PAY_CONSUME && payType != PayType.HUAWEI_PAY_SUBSCRIPTION) {
            if (listener != null) {
                listener.onResult(668, null);
            }
        }
        // Called from the worker thread; start itself moves the work to the UI thread.
        PayBridgeActivity.start(activity, payType, orderCode, goodsId, listener);
    }

    /**
     * The request's context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public void pay(final PayRequest request, final PayCallback<Bundle> callback) {
        final Activity activity = (Activity) request.getContext();
        //请求创建订单参数与支付
        startPayThread(activity, String.valueOf(request.getGoodsId()), request.getExtra(), request.getPayType(),
                request.isCheckLogin(), new PayResultListener() {
                    @Override
                    public void onResult(final int code, final Bundle data) {
                        //切换到主线程回调
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Defaults used when the result carries no Bundle.
                                int errorCode = 0;
                                String errorMsg = null;
                                Bundle usageData = null;
                                if (data != null) {
                                    errorCode = data.getInt("errorCode", 0);
                                    errorMsg = data.getString("errorMsg");

                                    String orderCode = data.getString("orderCode");
                                    // Built only when an order code is present, so results coming
                                    // from requestOrderAndPay always pass null data to the
                                    // callback.
                                    if (orderCode != null) {
                                        usageData = new Bundle();
                                        usageData.putString("orderCode", orderCode);
                                        usageData.putString("goodsId", data.getString("goodsId"));
                                    }
                                }

                                switch (code) {
                                    case 200:
                                    case 666:
                                        if (callback != null) {
                                            callback.onSuccess(usageData);
                                        }
                                        break;
                                    case 1000:
                                        if (callback != null) {
                                            callback.onCancel(usageData);
                                        }
                                        break;
                                    case 665:
                                    case 667:
                                    case 668:
                                        //这些状态不回调
                                        break;
                                    default:
                                        // The login-error toast depends on the errorCode in the
                                        // data, not on the result code.
                                        if (errorCode == 205) {
                                            CustomToast.makeText(activity, "您的账号登录异常，请退出重新登录试试。", Toast.LENGTH_SHORT).show();
                                        }
                                        if (callback != null) {
                                            callback.onFailure(errorCode, errorMsg, usageData);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Fluent request holder: each setter returns this so calls can be chained.
     */
    public static class PayRequest {

        private Context context;
        private PayType payType;
        private boolean checkLogin;
        private String extra;
        /**
         * Stays 0 unless set, and pay converts it with String.valueOf.
         */
        private int goodsId;

        public PayRequest setContext(Context context) {
            this.context = context;
            return this;
        }

        public String getExtra() {
            return extra;
        }

        public Context getContext() {
            return context;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public PayType getPayType() {
            return payType;
        }

        public boolean isCheckLogin() {
            return checkLogin;
        }


        public PayRequest setGoodsId(int goodsId) {
            this.goodsId = goodsId;
            return this;
        }


        public PayRequest setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }


        public PayRequest setCheckLogin(boolean checkLogin) {
            this.checkLogin = checkLogin;
            return this;
        }


    }
}
