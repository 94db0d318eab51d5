/*
 * Runs one payment through the BeautyPay SDK inside a dedicated activity and reports the outcome
 * to a PayResultListener. The static start method runs on the UI thread: it puts the pay type,
 * order id, goods id, prefixed product id, user id, token and package name into an Intent, and
 * stores the listener in a static map keyed by the order id. onCreate reads those extras back and
 * fetches the listener with the same key. It then configures the BeautyPay singleton and starts
 * payment. The SDK callbacks send 1000 on cancel, -404 on failure, or 200 on success after trying
 * to confirm the order with the server, and each one finishes the activity.
 */
package com.elnenor.zaldeZo.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.zaldeZo.pay.bean.UpdateOrder;
import com.elnenor.beautypay.callback.PayResultCallback;
import com.elnenor.beautypay.core.BeautyPay;
import com.elnenor.beautypay.core.PayType;
import com.elnenor.beautypay.entity.FailureInfo;
import com.elnenor.beautypay.entity.ResultCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ui.settings.AccountManager;
import ui.settings.UserInfo2;
import pay.OrderRequests;
import app.util3.ScreenUtils;

public class PayBridgeActivity extends AppCompatActivity {
    private static final String INTENT_PAY_TYPE = "PayBridgeActivity.pay_type";
    private static final String INTENT_CONSUME_ORDER_ID = "PayBridgeActivity.order_id";
    private static final String INTENT_GOODS_ID = "PayBridgeActivity.goods_id";
    private static final String INTENT_GOODS_ID_WITH_PREFIX = "PayBridgeActivity.goods_id_with_prefix";
    private static final String INTENT_USER_ID = "PayBridgeActivity.user_id";
    private static final String INTENT_USER_TOKEN = "PayBridgeActivity.access_token";
    private static final String INTENT_APP_PACKAGE = "PayBridgeActivity.package_name";

    /**
     * Carries listeners from start to onCreate, because the listener itself is not put in the
     * Intent; a second start with the same order id replaces the earlier entry.
     */
    private static final Map<String, PayResultListener> callbacks = new HashMap<>();

    /**
     * Null when the map held no entry for the order id; results are then not reported, but the
     * activity still finishes.
     */
    private PayResultListener callback;

    /**
     * Safe to call from a worker thread, such as PayManager's "executePay" thread, because all
     * Intent building and startActivity are posted to the UI thread.
     */
    public static void start(Activity activity, PayType payType, String orderId, String goodsId, PayResultListener callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, PayBridgeActivity.class);
                intent.putExtra(INTENT_PAY_TYPE, payType);

                String consumeOrderId = orderId;
                if (payType == PayType.HUAWEI_PAY_SUBSCRIPTION && TextUtils.isEmpty(consumeOrderId)) {
                    //华为订阅没有订单号时使用占位标记
                    consumeOrderId = "huawei_subscription_flag";
                }
                intent.putExtra(INTENT_CONSUME_ORDER_ID, consumeOrderId);
                intent.putExtra(INTENT_GOODS_ID, goodsId);
                // For example, a HUAWEI_PAY_SUBSCRIPTION request with goods id "104" carries
                // "sub_104" here, while GOOGLE_PAY keeps "104" unchanged.
                intent.putExtra(INTENT_GOODS_ID_WITH_PREFIX, PayTypeHelper.getProductIdWithPrefix(payType, goodsId));

                // 拿到用户信息进行填充
                String userId = null;
                String accessToken = null;
                UserInfo2 userInfo = AccountManager.getUserInfo(activity);
                if (userInfo != null) {
                    userId = userInfo.getUserId(false);
                    accessToken = userInfo.getAccessToken(true);
                }
                // Both user extras stay null when no user info is found.
                intent.putExtra(INTENT_USER_ID, userId);
                intent.putExtra(INTENT_USER_TOKEN, accessToken);
                intent.putExtra(INTENT_APP_PACKAGE, activity.getPackageName());

                // Stored before startActivity so the entry exists when onCreate looks it up under
                // the same key, including the subscription placeholder.
                callbacks.put(consumeOrderId, callback);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the SDK can finish flows it launched from this activity.
        BeautyPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setSystemUiMode(this, 0);

        Intent intent = getIntent();
        // Fails fast with a NullPointerException if the activity was started without an Intent.
        Objects.requireNonNull(intent);
        // The pay type was stored with the Serializable overload of putExtra, so it is read back
        // with getSerializableExtra and cast.
        PayType payType = (PayType) intent.getSerializableExtra(INTENT_PAY_TYPE);
        String orderId = intent.getStringExtra(INTENT_CONSUME_ORDER_ID);
        String goodsId = intent.getStringExtra(INTENT_GOODS_ID);
        String goodsIdWithPrefix = intent.getStringExtra(INTENT_GOODS_ID_WITH_PREFIX);
        String userId = intent.getStringExtra(INTENT_USER_ID);
        String accessToken = intent.getStringExtra(INTENT_USER_TOKEN);
        String packageName = intent.getStringExtra(INTENT_APP_PACKAGE);

        this.callback = callbacks.get(orderId);

        // The SDK gets the prefixed product id, while the callback data below reports the plain
        // goods id.
        BeautyPay.getInstance()
                .setActivity(this)
                .setPayType(payType)
                .setPackageName(packageName)
                .setUserId(userId)
                .setAccessToken(accessToken)
                .setOrderId(orderId)
                .setProductId(goodsIdWithPrefix)
                .setPayResultCallback(new PayResultCallback() {

                    @NonNull
                    private Bundle getCallbackData() {
                        Bundle data = new Bundle();
                        data.putString("orderCode", orderId);
                        data.putString("goodsId", goodsId);
                        return data;
                    }

                    @Override
                    public void onCancel(PayType payType) {
                        if (callback != null) {
                            Bundle data = getCallbackData();
                            // PayManager maps 1000 to PayCallback.onCancel.
                            callback.onResult(1000, data);
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(PayType payType, @NonNull FailureInfo info) {
                        if (callback != null) {
                            Bundle data = getCallbackData();

                            // Login failure is recognised by comparing numeric codes; only the two
                            // HUAWEI pay types omit the error message.
                            if (info.getCode() == ResultCode.PAY_FAIL_LOGIN_FAIL.getCode() &&
                                    (payType == PayType.HUAWEI_PAY_CONSUME || payType == PayType.HUAWEI_PAY_SUBSCRIPTION)) {
                                // 华为支付登录失败时，不附带错误信息
                            } else {
                                data.putString("errorMsg", "订购失败");
                            }
                            // -404 falls into PayManager's default branch and reaches onFailure
                            // with whatever errorMsg was set.
                            callback.onResult(-404, data);
                        }
                        finish();
                    }

                    @Override
                    public void onSuccess(PayType payType) {
                        // Any confirmation failure is swallowed, so the caller still gets the
                        // success result.
                        try {
                            // 通知服务端完成订单
                            updateOrderStatus(orderId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (callback != null) {
                            Bundle data = getCallbackData();
                            callback.onResult(200, data);
                        }
                        finish();
                    }
                })
                .startPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK singleton's state once this activity is gone.
        BeautyPay.getInstance().destroy();
    }

    /**
     * Blocks the calling thread with a server request and makes at most three attempts. An empty
     * or null order id skips confirmation entirely.
     */
    public void updateOrderStatus(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Trace: a failed first attempt leaves 2 and loops, a failed second leaves 1 and loops,
        // and a failed third leaves 0 and reaches the return, so there are three attempts with no
        // delay between them.
        int retryCount = 3;

        do {
            try {
                UpdateOrder updateOrder = OrderRequests.confirmOrderStatus(orderId);
                if (updateOrder != null && updateOrder.isSuccess()) {
                    return;
                } else {
                    // A null or unsuccessful response is thrown so it shares the retry path with
                    // real exceptions.
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                retryCount--;

                if (retryCount > 0) {
                    // In a do-while, continue jumps to the always-true condition, so the next
                    // attempt starts.
                    continue;
                }
            }

            // Reached only after the retries are used up.
            return;
        } while (true);
    }
}
