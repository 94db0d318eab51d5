/*
 * Runs a Google Play Billing purchase for one product and reports its outcome through the PayBase
 * callbacks. initPay builds the billing client and a setup listener, and startPay opens the
 * connection. When setup finishes, the listener either looks up the product and launches the
 * purchase screen, or retries a saved acknowledge/consume after a dropped connection. Finished
 * purchases go to handlePurchase, which calls notifyService to post the order to the server. Only
 * after the server accepts it is the purchase acknowledged (subscriptions) or consumed (one-time
 * products), and then success is reported. The shared fields carry retry state between these
 * asynchronous callbacks.
 */
package com.elnenor.beautypay.google;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.beautypay.base.PayBase;
import com.elnenor.beautypay.callback.RequestCallback;
import com.elnenor.beautypay.entity.FailureInfo;
import com.elnenor.beautypay.entity.NotifyServiceResult;
import com.elnenor.beautypay.entity.ResultCode;
import com.elnenor.beautypay.http.HttpServiceManager;
import com.elnenor.beautypay.http.RequestParamsBuilder;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GooglePay extends PayBase {

    public BillingClient billingClient;
    public BillingClientStateListener setupListener;
    public volatile boolean purchaseFlowPending;

    public boolean allowRetry = true;
    public int pendingSetupFlags;
    public String pendingPurchaseToken;

    /**
     * Every SUBS check in this class compares against this value. Returning INAPP makes the
     * consume branches run, while an override returning SUBS would switch them to acknowledge and
     * offer-token handling.
     */
    public String getProductType() {
        return BillingClient.ProductType.INAPP;
    }

    @Override
    public void initPay() {
        super.initPay();

        // The listener set here receives the results of launchBillingFlow. Enabling pending
        // one-time purchases means purchases in the PENDING state can reach handlePurchase.
        billingClient = BillingClient.newBuilder(mPayParams.getActivity())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // Updates that arrive while no flow launched by this object is waiting are
                        // dropped, and clearing the flag lets one launch deliver at most once.
                        if (!purchaseFlowPending) {
                            return;
                        }
                        purchaseFlowPending = false;
                        // An empty purchase list counts as a failure here. ITEM_ALREADY_OWNED
                        // makes checkBillingResult fetch owned purchases and replay the
                        // unacknowledged ones instead. Flags 0 means a disconnect fails.
                        if (!checkBillingResult(billingResult, purchases, true, true, 0)) {
                            return;
                        }

                        int size = 0;
                        if (purchases != null) {
                            size = purchases.size();
                        }
                        // Only the final element gets isLast true. For three purchases, only index
                        // 2 can report success or pending/other failure to the caller, while the
                        // rest only notify the server.
                        for (int i = 0; i < size; i++) {
                            Purchase purchase = purchases.get(i);
                            handlePurchase(purchase, i == size - 1);
                        }
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        setupListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The flags are copied and zeroed before the result check, so a failed setup does
                // not leave a stale retry request for the next startPay.
                int flags = pendingSetupFlags;
                pendingSetupFlags = 0;
                if (!checkBillingResult(billingResult, null, false, false, 0)) {
                    return;
                }

                // Bit 1 is set by notifyService when acknowledge/consume returned
                // SERVICE_DISCONNECTED. The server was already notified, so this path only retries
                // the saved token on the fresh connection and then reports success.
                if ((flags & 1) != 0) {
                    final String purchaseToken = pendingPurchaseToken;
                    pendingPurchaseToken = null;

                    if (BillingClient.ProductType.SUBS.equals(getProductType())) {
                        // 传入 purchaseToken 订阅
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken).build();
                        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                // Flags 0 here, so a second disconnect during the retry is
                                // reported as a failure rather than looping.
                                if (!checkBillingResult(billingResult, null, false, false, 0)) {
                                    return;
                                }
                                onPaySuccess();
                            }
                        });
                    } else {
                        // 传入 purchaseToken 消耗
                        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                        billingClient.consumeAsync(params, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                if (!checkBillingResult(billingResult, null, false, false, 0)) {
                                    return;
                                }
                                onPaySuccess();
                            }
                        });
                    }
                    return;
                }

                // Without a pending retry, setup proceeds to the purchase: query details for the
                // single configured product.
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(mPayParams.getProductId())
                        .setProductType(getProductType()).build());
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                        // While allowRetry is true, bit 1 lets SERVICE_DISCONNECTED pass so the
                        // branch below can reconnect.
                        if (!checkBillingResult(billingResult, null, false, false, allowRetry ? 1 : 0)) {
                            return;
                        }

                        // allowRetry is cleared before reconnecting. startPay reuses this same
                        // listener with pendingSetupFlags 0, so setup re-queries, and a second
                        // disconnect now fails in checkBillingResult.
                        if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
                            allowRetry = false;
                            startPay();
                            return;
                        }

                        if (productDetailsList.isEmpty()) {
                            onPayFailed(new FailureInfo(ResultCode.PAY_NOT_PRODUCT_IN_STORE));
                            return;
                        }

                        // The response list is searched for the exact product id, so an entry for
                        // a different id still ends in PAY_NOT_PRODUCT_IN_STORE.
                        ProductDetails productDetails = null;
                        for (ProductDetails item : productDetailsList) {
                            if (item != null && mPayParams.getProductId().equals(item.getProductId())) {
                                productDetails = item;
                                break;
                            }
                        }
                        if (productDetails == null) {
                            onPayFailed(new FailureInfo(ResultCode.PAY_NOT_PRODUCT_IN_STORE));
                            return;
                        }

                        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);

                        // Subscriptions need an offer token and take the first listed offer.
                        // One-time products skip this.
                        if (BillingClient.ProductType.SUBS.equals(getProductType())) {
                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList =
                                    productDetails.getSubscriptionOfferDetails();
                            if (subscriptionOfferDetailsList != null && !subscriptionOfferDetailsList.isEmpty()) {
                                ProductDetails.SubscriptionOfferDetails selectedOfferDetails = subscriptionOfferDetailsList.get(0);
                                if (selectedOfferDetails != null) {
                                    productDetailsParamsBuilder.setOfferToken(selectedOfferDetails.getOfferToken());
                                }
                            }
                        }

                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(productDetailsParamsBuilder.build());
                        // The user id and order id travel with the purchase as the account and
                        // profile identifiers the billing API accepts.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .setObfuscatedAccountId(mPayParams.getUserId())
                                .setObfuscatedProfileId(mPayParams.getOrderId())
                                .build();

                        BillingResult billingResult2 = billingClient.launchBillingFlow(mPayParams.getActivity(), billingFlowParams);
                        // The flag is raised only when the launch returned OK. Otherwise
                        // checkBillingResult has already reported cancel or failure, and later
                        // updates are ignored.
                        if (checkBillingResult(billingResult2, null, false, false, 0)) {
                            purchaseFlowPending = true;
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        };
    }

    @Override
    public void release() {
        super.release();
        // endConnection and the nulling run only when the client is ready and the listener is
        // still set. In other cases billingClient and setupListener keep their values.
        if (mPayParams != null) {
            if (billingClient != null) {
                if (billingClient.isReady() && setupListener != null) {
                    billingClient.endConnection();
                    setupListener = null;
                    billingClient = null;
                }
            }
        }

        // Resets retry state so the next purchase starts with one reconnect allowed and no pending
        // acknowledge/consume.
        purchaseFlowPending = false;
        allowRetry = true;
        pendingSetupFlags = 0;
        pendingPurchaseToken = null;
    }

    @Override
    public void startPay() {
        // Opens the connection asynchronously, and the result continues in setupListener. This
        // does nothing before initPay or after release has nulled the client or listener.
        if (billingClient != null) {
            if (setupListener != null) {
                billingClient.startConnection(setupListener);
            }
        }
    }

    /**
     * Reports non-success results itself and returns whether the caller should continue. The
     * checks run in this order: null result fails, ITEM_ALREADY_OWNED (when asked) starts an
     * owned-purchase query, USER_CANCELED cancels, an empty data list (when asked) fails,
     * SERVICE_DISCONNECTED passes when flags bit 1 is set, any other non-OK code fails. With flags
     * 1 and a disconnect the method returns true, so callers must test the code themselves.
     */
    public final boolean checkBillingResult(BillingResult billingResult, List callbackDatas,
                                            boolean isDataListEmptyError, boolean isAlreadyOwnedQuery,
                                            int flags) {
        if (billingResult == null) {
            onPayFailed(new FailureInfo(ResultCode.PAY_FAIL, "billingResult is null"));
            return false;
        }

        if (isAlreadyOwnedQuery && billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(getProductType()).build();
            // This replays already-owned items instead of failing. The method returns false
            // immediately, and the outcome comes later through handlePurchase.
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List purchaseList) {
                    // The nested check passes isAlreadyOwnedQuery false, so it cannot trigger
                    // another query, and an empty owned list fails.
                    if (!checkBillingResult(billingResult, purchaseList, true, false, 0)) {
                        return;
                    }

                    int size = purchaseList.size();

                    // The set drops entries that compare equal. After copying to a list, isLast
                    // marks whichever element ends up last.
                    Set<Purchase> purchaseSet = new HashSet<>();
                    for (int i = 0; i < size; i++) {
                        Purchase purchase = (Purchase) purchaseList.get(i);
                        // Only purchased, unacknowledged items are replayed. If none qualify, no
                        // handlePurchase call is made.
                        if (purchase != null &&
                                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            purchaseSet.add(purchase);
                        }
                    }

                    int finalSize = purchaseSet.size();
                    List<Purchase> unacknowledgedPurchases = new ArrayList<>(purchaseSet);
                    for (int i = 0; i < finalSize; i++) {
                        Purchase purchase = unacknowledgedPurchases.get(i);
                        handlePurchase(purchase, i == finalSize - 1);
                    }
                }
            });
            return false;
        }

        // Cancellation is checked before the empty-list check because a canceled flow usually
        // returns no purchases.
        if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            onPayCancel();
            return false;
        }

        if (isDataListEmptyError && (callbackDatas == null || callbackDatas.isEmpty())) {
            onPayFailed(new FailureInfo(ResultCode.PAY_FAIL,
                    "callback data list is null or empty, billingResult code=" + billingResult.getResponseCode()));
            return false;
        }

        // flags 第 1 位：连接断开时放行，由调用方重新连接
        if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
            if ((flags & 1) != 0) {
                return true;
            }
        }

        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            onPayFailed(new FailureInfo(ResultCode.PAY_FAIL, "billingResult code=" + billingResult.getResponseCode()));
            return false;
        }

        return true;
    }

    /**
     * isLast is passed on as notifySuccess, so only the last purchase of a batch reports the final
     * result.
     */
    public final void handlePurchase(final Purchase purchase, final boolean isLast) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String purchaseToken = null;
            // An already acknowledged one-time purchase passes a null token, so after the server
            // notify nothing is consumed and success is reported directly. Subscriptions always
            // pass the token.
            if (!purchase.isAcknowledged() || BillingClient.ProductType.SUBS.equals(getProductType())) {
                purchaseToken = purchase.getPurchaseToken();
            }
            // A false return means the request was never sent (empty order id, bad url/params, or
            // an exception). It does not mean the server rejected it.
            if (!notifyService(purchase.getOrderId(), purchaseToken, isLast, true)) {
                onPayFailed(new FailureInfo(ResultCode.PAY_FAIL, "handlePurchase notifyService error, " +
                        "isAcknowledged=" + purchase.isAcknowledged()));
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (isLast) {
                // Pending and other states end the payment with a failure only for the last
                // purchase, so earlier entries stay silent.
                onPayFailed(new FailureInfo(ResultCode.PAY_FAIL, "handlePurchase purchase pending=" + purchase));
            }
        } else if (isLast) {
            onPayFailed(new FailureInfo(ResultCode.PAY_FAIL, "handlePurchase purchase other error=" + purchase));
        }
    }

    /**
     * Returns true once the request is dispatched, and the server's answer arrives in the
     * callback. notifySuccess decides whether this call reports pay success or failure.
     * checkNotify allows one re-query and resend when the server call fails.
     */
    public final boolean notifyService(final String orderId, final String purchaseToken,
                                       final boolean notifySuccess, final boolean checkNotify) {
        if (TextUtils.isEmpty(orderId)) {
            onNotifyService(new NotifyServiceResult("notify service fail, order error=" + orderId));
            return false;
        }

        try {
            String url = getUrl("/services/materialpay/trade/paySuccessNotify4Googlepay");
            JSONObject params = new RequestParamsBuilder()
                    .addParam("outTradeId", orderId)
                    .build(mPayParams);
            // A missing url or params stops here with a notify failure and false, which
            // handlePurchase turns into PAY_FAIL.
            if (TextUtils.isEmpty(url) || params == null) {
                onNotifyService(new NotifyServiceResult(
                        "notify service fail, url or params error, googleOrderId=" + orderId));
                return false;
            }

            HttpServiceManager.executeRequest(mPayParams.getActivity(), url, params,
                    new RequestCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            onNotifyService(new NotifyServiceResult("notify service success"));

                            // After the server accepts, a non-empty token is acknowledged or
                            // consumed before success is reported. An empty token means nothing is
                            // left to finish with Google.
                            if (!TextUtils.isEmpty(purchaseToken)) {
                                // With this false, flags becomes 1 in both listeners below. A
                                // disconnect then passes checkBillingResult into the reconnect
                                // branch, and an OK result reaches the branch that reports success
                                // when notifySuccess is set.
                                final boolean consumeMode = false;
                                if (BillingClient.ProductType.SUBS.equals(getProductType())) {
                                    // 传入 purchaseToken 订阅
                                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchaseToken).build();
                                    billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                            int flags = consumeMode ? 0 : 1;
                                            if (!checkBillingResult(billingResult, null, false, false, flags)) {
                                                return;
                                            }

                                            // The token is saved and bit 1 is set before
                                            // reconnecting. setupListener then sees the flag and
                                            // retries the acknowledge without notifying the server
                                            // again.
                                            if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
                                                pendingSetupFlags = flags;
                                                pendingPurchaseToken = purchaseToken;
                                                startPay();
                                            } else {
                                                if (consumeMode) {
                                                    if (notifyService(orderId, null, false, false)) {
                                                        if (notifySuccess) {
                                                            onPaySuccess();
                                                        }
                                                    } else {
                                                        onPayFailed(new FailureInfo(ResultCode.PAY_FAIL,
                                                                "acknowledgePurchase notifyService error, purchaseToken=" + purchaseToken));
                                                    }
                                                } else {
                                                    if (notifySuccess) {
                                                        onPaySuccess();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // 传入 purchaseToken 消耗
                                    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                                    billingClient.consumeAsync(params, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(@NonNull BillingResult billingResult,
                                                                      @NonNull String purchaseToken) {
                                            int flags = consumeMode ? 0 : 1;
                                            if (!checkBillingResult(billingResult, null, false, false, flags)) {
                                                return;
                                            }

                                            // Here purchaseToken is the consume listener's own
                                            // parameter, which shadows the outer one. The saved
                                            // token is the one the response returned.
                                            if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
                                                pendingSetupFlags = flags;
                                                pendingPurchaseToken = purchaseToken;
                                                startPay();
                                            } else {
                                                if (consumeMode) {
                                                    if (notifyService(orderId, null, false, false)) {
                                                        if (notifySuccess) {
                                                            onPaySuccess();
                                                        }
                                                    } else {
                                                        onPayFailed(new FailureInfo(ResultCode.PAY_FAIL,
                                                                "consumePurchase notifyService error, purchaseToken=" + purchaseToken));
                                                    }
                                                } else {
                                                    if (notifySuccess) {
                                                        onPaySuccess();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (notifySuccess) {
                                    onPaySuccess();
                                }
                            }
                        }

                        @Override
                        public void onFailure(FailureInfo failureInfo) {
                            onNotifyService(new NotifyServiceResult(
                                    "notify service fail, msg=" + failureInfo.toString()));

                            // Only the first attempt for the final purchase retries. The resend
                            // passes checkNotify false, so a second server failure falls through
                            // to the PAY_FAIL branch.
                            if (!TextUtils.isEmpty(purchaseToken) && notifySuccess && checkNotify) {
                                // 如果有 purchaseToken，并且不是重新补发，查询当前连接下的购买记录，再次补发
                                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                        .setProductType(getProductType())
                                        .build();
                                billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List purchaseList) {
                                        if (!checkBillingResult(billingResult, purchaseList, true, false, 0)) {
                                            return;
                                        }

                                        // Resends for each owned purchase whose token matches. If
                                        // the token is no longer listed, for example because it
                                        // was already consumed, the loop sends nothing and no
                                        // result is reported.
                                        int size = purchaseList.size();
                                        for (int i = 0; i < size; i++) {
                                            Purchase purchase = (Purchase) purchaseList.get(i);
                                            if (purchase != null && purchaseToken.equals(purchase.getPurchaseToken())) {
                                                notifyService(orderId, purchaseToken, true, false);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Without the retry conditions, only a call that owns the final
                                // result reports the failure.
                                if (notifySuccess) {
                                    onPayFailed(new FailureInfo(ResultCode.PAY_FAIL,
                                            "notifyService error, googleOrderId=" + orderId));
                                }
                            }
                        }
                    });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onNotifyService(new NotifyServiceResult("notify service fail, msg=" + e.getMessage()));
            return false;
        }
    }
}
