/*
 * Receives 'click:' URLs from an H5 page, parses their query parameters and runs native actions
 * such as login, payment, image saving, sharing and permission checks. It answers by calling a
 * named JavaScript function on the same WebView. handleJsClick is the entry point; it passes the
 * parsed query map to helpers such as handlePay and handleShare, or to background threads whose
 * tasks report back through runnables posted to the view. Every answer is built by buildJsCall,
 * which quotes and escapes each argument. openAppSettings, onPageStart and onPageStop share
 * visibleCount and pendingSettingsReturn so the page learns the storage permission state after it
 * returns from system settings.
 */
package cn.garmevio.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.AccountHelper;

import com.elnenor.zaldeZo.R;
import com.elnenor.zaldeZo.pay.PayCallback;
import com.elnenor.zaldeZo.pay.PayManager;
import com.elnenor.beautypay.core.PayType;
import com.elnenor.httpprotocol.utils.HttpUtils;
import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import ui.settings.AccountManager;
import ui.settings.UserInfo2;
import app.util3.FileUtils2;
import files.FileExistUtils;
import app.permissionui.PermissionRequester;
import ui.CustomToast;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**
 * 放给 JS 调用的，包括各种 native 请求，比如登录、支付之类
 */
public class WebJsBridge {

    public WebJsBridge(JsHost jsHost) {

    }

    /**
     * Incremented by onPageStart and decremented by onPageStop; onPageStart checks for the value 1
     * to find the visible start that follows a trip to settings.
     */
    private int visibleCount;
    private boolean enabled;

    /**
     * Set by openAppSettings and cleared by onPageStart once it has sent
     * openAuthorizationSettingCallback, so the page gets that callback once per trip to settings.
     */
    private boolean pendingSettingsReturn;

    /**
     * Called when a payment starts, in each payment outcome, and from onRelease.
     */
    private void resetState(){

    }

    /**
     * Returns {userId, token}. Each slot becomes an empty string when the view, the user info or
     * the field is null, so callers can always index both slots and test them with
     * TextUtils.isEmpty.
     */
    @NonNull
    public String[] getAccountInfo(WebView view) {
        String userId = null;
        String token = null;
        if (view != null) {
            UserInfo2 userInfo = AccountManager.getUserInfo(view.getContext());
            if (userInfo != null) {
                userId = userInfo.getUserId(false);
                token = userInfo.getAccessToken(true);
            }
        }
        return new String[]{userId != null ? userId : "", token != null ? token : ""};
    }

    @NonNull
    private HashMap<String, String> parseQuery(@Nullable String url) {
        HashMap<String, String> queryMap = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            // indexOf returns -1 when there is no '?', so +1 gives 0 and the whole URL is treated
            // as the query. Example: 'click:pay?goods_id=5&pay_type=ali' yields goods_id→5 and
            // pay_type→ali, while a bare 'click:pay' yields an empty map.
            String query = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(query)) {
                String[] split = query.split("&");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String[] item = split[i].split("=");
                        // Pairs that do not split into exactly two parts are dropped: 'a' and 'a='
                        // give one part, and 'x=a=b' gives three. A repeated key keeps its last
                        // value.
                        if (item != null && item.length == 2) {
                            try {
                                // URL-decoding turns %XX sequences and '+' into characters.
                                queryMap.put(item[0], URLDecoder.decode(item[1], "utf-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 实在解析不了的就干脆直接传过去
                                queryMap.put(item[0], item[1]);
                            }
                        }
                    }
                }
            }
        }
        return queryMap;
    }

    /**
     * 拼接 JS 调用字符串
     *
     * @param needHeadPrefix 是否需要加 javascript: 头
     * @param funcName       方法名
     * @param args           参数，只支持字符串参数
     */
    private String buildJsCall(boolean needHeadPrefix, String funcName, String... args) {
        // Example: needHeadPrefix true, funcName savePicCallback and argument "1" give
        // javascript:savePicCallback('1'). With no args the result is funcName().
        StringBuilder sb = new StringBuilder();
        if (needHeadPrefix) {
            sb.append("javascript:");
        }
        sb.append(funcName);
        sb.append("(");
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("'");
                // String.valueOf turns a null argument into the text null, so it reaches the page
                // as 'null' instead of throwing.
                sb.append(escapeJsString(String.valueOf(args[i])));
                sb.append("'");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    private static String escapeJsString(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * 发送登录回调给H5端：loginCallback(state, userId, token)
     *
     * @param userId 用户 ID
     * @param token  登录凭证 Token
     * @param state  当前登录状态，已登录传0，未登录传-1
     */
    public void sendLoginCallback(WebView view, String userId, String token, String state) {
        if (view != null) {
            // evaluateJavascript takes plain script, so no javascript: prefix is added here,
            // unlike the loadUrl-based callbacks.
            view.evaluateJavascript(buildJsCall(false, "loginCallback", state, userId, token), null);
        }
    }

    /**
     * 发送支付回调给H5端<br />
     * <pre>
     * payState = 1 代表支付成功
     * payState = 2 代表支付失败
     * payState = 3 代表取消支付
     *
     * 支付成功：payCallback('160907080968949310604756194', '1')
     * 支付失败：payCallback('', '2')
     * 用户取消：payCallback('', '3')
     * </pre>
     */
    public void sendPayCallback(WebView view, String orderCode, String payState) {
        if (view != null) {
            // loadUrl runs the text as script only when it has the javascript: prefix, which is
            // why needHeadPrefix is true.
            view.loadUrl(buildJsCall(true, "payCallback", orderCode, payState));
        }
    }

    /**
     * <pre>发送保存图片回调给H5端
     * 1 为成功；2 为失败；
     * savePicCallback('1');    //图片保存成功
     * savePicCallback('2');    //图片保存失败</pre>
     */
    public void sendSavePicCallback(WebView view, String state) {
        if (view != null) {
            view.loadUrl(buildJsCall(true, "savePicCallback", state));
        }
    }

    /**
     * <pre>type: WeChatTimeline(微信朋友圈)、WeChatMessage(微信好友)、Qzone(qq空间)、Weibo(新浪微博);</pre>
     *
     * @param type  分享的平台
     * @param state 分享的状态，1 为成功
     */
    public void sendShareCallback(WebView view, String type, String state) {
        if (view != null) {
            view.loadUrl(buildJsCall(true, "shareCallback", type, state));
        }
    }

    /**
     * Maps the page's shareType to a channel. Any other value, including null, leaves channel
     * null, so nothing is sent and the listener is never called.
     */
    void shareToChannel(WebView view, HashMap<String, String> queryMap, String shareType, ShareListener listener, String filePath) {
        Channel channel = null;
        if ("WeChatTimeline".equals(shareType)) {
            channel = Channel.WX_MOMENTS;
        } else if ("WeChatMessage".equals(shareType)) {
            channel = Channel.WX_FRIEND;
        } else if ("Qzone".equals(shareType)) {
            channel = Channel.QQ_ZONE;
        } else if ("Weibo".equals(shareType)) {
            channel = Channel.SINA;
        }
        if (channel != null) {
            // 分享：
            // shareTitle 分享标题
            // shareDesc 分享描述
            // shareLink 点击跳转链接
            String shareTitle = queryMap.get("shareTitle");
            String shareDesc = queryMap.get("shareDesc");
            String shareLink = queryMap.get("shareLink");

            MediaObj mediaObj = new MediaObj();
            mediaObj.setContentType(MediaContentType.TEXT_LINK)
                    .setPath(filePath)
                    .setTitle(shareTitle)
                    .setContent(shareDesc)
                    .setLink(shareLink);

            // The listener is registered on the shared Share instance before sending, so its
            // onSuccess and onFail produce shareCallback for this page.
            Share.getInstance()
                    .addShareListener(listener)
                    .send(view.getContext(), channel, mediaObj);
        }
    }

    /**
     * Needs both shareType and sharePic. It reuses a cached copy of the image when one exists, and
     * otherwise downloads it on a new thread, which later calls shareToChannel through
     * ShareImageResult.
     */
    private void handleShare(WebView view, HashMap<String, String> queryMap) {
        // type: WeChatTimeline(微信朋友圈)、WeChatMessage(微信好友)、Qzone(qq空间)、Weibo(新浪微博)
        final String shareType = queryMap.get("shareType");
        // sharePic 分享的图片，分享的时候传递下载后的本地路径
        String shareImage = queryMap.get("sharePic");

        ShareListener listener = new ShareListener() {
            @Override
            public void onSuccess(Channel channel, ResultInfo resultInfo) {
                sendShareCallback(view, shareType, "1");
            }

            @Override
            public void onFail(Channel channel, ErrorInfo errorInfo) {
                // Error code 0x1001 is reported as state '2'. Any other failure, including the
                // null error sent for missing parameters or a failed download, is reported as '0'.
                if (errorInfo != null && errorInfo.getCode() == 0x1001) {
                    sendShareCallback(view, shareType, "2");
                } else {
                    sendShareCallback(view, shareType, "0");
                }
            }
        };

        if (TextUtils.isEmpty(shareType) || TextUtils.isEmpty(shareImage)) {
            listener.onFail(null, null);
            return;
        }

        // 将 shareImage 下载到本地，作为最后分享的图片
        String cacheDirPath = view.getContext().getExternalFilesDir("cache").toString() + "/share/" + HttpUtils.md5(shareImage) + ".img";
        if (!FileExistUtils.exists(cacheDirPath)) {
            Thread downloadTask = new Thread(new ShareImageTask(this, view, shareImage, cacheDirPath, queryMap, shareType, listener), "downloadShareImage");
            downloadTask.start();

        } else {
            shareToChannel(view, queryMap, shareType, listener, cacheDirPath);
        }
    }

    /**
     * Defaults to WeChat Pay and switches to Alipay only when pay_type is exactly 'ali'. Each
     * payment outcome ends in a payCallback with state 1, 2 or 3.
     */
    private void handlePay(WebView view, HashMap<String, String> queryMap) {
        resetState();
        PayType payType = PayType.WECHAT_PAY;
        // pay_type 为 ali 时支付宝支付，默认微信支付
        String payTypeStr = queryMap.get("pay_type");
        if ("ali".equals(payTypeStr)) {
            payType = PayType.ALI_PAY;
        }
        int goodsId;
        try {
            // A missing goods_id also throws NumberFormatException from parseInt(null). Both
            // missing and non-numeric ids therefore report payCallback('', '2') before any payment
            // starts.
            goodsId = Integer.parseInt(queryMap.get("goods_id"));
        } catch (NumberFormatException e) {
            sendPayCallback(view, "", "2");
            return;
        }
        PayManager.PayRequest pr = new PayManager.PayRequest()
                .setGoodsId(goodsId)
                .setPayType(payType)
                .setCheckLogin(true)
                .setContext(view.getContext());
        new PayManager().pay(pr, new PayCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                resetState();
                // The order code comes from the result bundle and falls back to an empty string.
                String paymentNo = data.getString("orderCode", "");
                sendPayCallback(view, paymentNo, "1");
            }

            @Override
            public void onFailure(int code, String extra, Bundle data) {
                resetState();
                // Code 205 logs the account out and sends getAppNameCallback before the usual
                // failure state '2'.
                if (code == 205) {
                    AccountHelper.exitAccount(view.getContext());
                    // 先直接登出账号，然后告诉H5账号过期了
                    sendAppName(view);
                }
                sendPayCallback(view, "", "2");
            }

            @Override
            public void onCancel(Bundle data) {
                resetState();
                sendPayCallback(view, "", "3");
            }
        });
    }

    /**
     * 在后台线程下载并保存图片
     */
    private void downloadImages(WebView webView, HashMap<String, String> queryMap) {
        Thread downloadTask = new Thread(new ImageDownloadTask(this, queryMap, webView), "downloadImage");
        downloadTask.start();
    }

    /**
     * Opens this app's details page in system settings and sets pendingSettingsReturn, so
     * onPageStart can report the storage permission state when the page shows again.
     */
    private void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
        pendingSettingsReturn = true;
    }

    /**
     * @return true 代表点击已处理
     */
    public boolean handleJsClick(WebView view, String url) {
        // Prefixes are tested with startsWith in this order, and a recognized prefix returns true
        // even when its query is empty. Returning false lets the caller handle any other URL.
        if (url.startsWith("click:appLogin")) {
            HashMap<String, String> queryMap = parseQuery(url);
            String status = queryMap.get("status");
            // Status 217 makes the bridge log the account out before it reads the account.
            if ("217".equals(status)) {
                AccountHelper.exitAccount(view.getContext());
            }
            String[] accountInfo = getAccountInfo(view);
            if (TextUtils.isEmpty(accountInfo[0]) || TextUtils.isEmpty(accountInfo[1])) {
                // The view's context must be an Activity here, or the cast throws.
                LoginActivity.openLoginActivity((Activity) view.getContext());
            } else {
                sendLoginCallback(view, accountInfo[0], accountInfo[1], "0");
            }
            return true;
        } else if (url.startsWith("click:pay")) {
            HashMap<String, String> queryMap = parseQuery(url);
            if (queryMap.size() > 0) {
                handlePay(view, queryMap);
            }
            return true;
        } else if (url.startsWith("click:getAppName")) {
            sendAppName(view);
            return true;
        } else if (url.startsWith("click:savePic")) {
            try {
                // A context that is not a FragmentActivity throws here; that exception and any
                // other setup failure are caught, and the click still counts as handled.
                FragmentActivity activity = (FragmentActivity) view.getContext();
                PermissionRequester.newBuilder(view.getContext())
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setShowOverlay(true)
                        .setForwardCallback(new ForwardToSettingsCallback() {
                            @Override
                            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                                // Sending the user to settings for a denied permission also sets
                                // pendingSettingsReturn.
                                openAppSettings(activity);
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                if (allGranted) {
                                    // The query is parsed only after the permission is granted,
                                    // and each non-empty value is then downloaded as an image.
                                    HashMap<String, String> queryMap = parseQuery(url);
                                    if (queryMap.size() > 0) {
                                        downloadImages(view, queryMap);
                                    }
                                } else {
                                    CustomToast.show(view.getContext(), view.getContext().getResources().getString(R.string.beautify4page_save_fail), Toast.LENGTH_SHORT);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("click:share")) {
            HashMap<String, String> queryMap = parseQuery(url);
            if (queryMap.size() > 0) {
                handleShare(view, queryMap);
            }
            return true;
        } else if (url.startsWith("click:getAuthorizationState")) {
            sendAuthorizationState(view);
            return true;
        } else if (url.startsWith("click:openAuthorizationSetting")) {
            // Casts the context to Activity, so the same precondition applies as for login.
            openAppSettings((Activity) view.getContext());
            return true;
        }
        return false;
    }

    /**
     * 给H5发送开启设置页回调
     */
    public void sendOpenSettingsCallback(WebView webView) {
        // Sends '1' when WRITE_EXTERNAL_STORAGE is granted and '0' otherwise.
        if (webView != null) {
            boolean writeStorage = ContextCompat.checkSelfPermission(webView.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            webView.loadUrl(buildJsCall(true, "openAuthorizationSettingCallback", writeStorage ? "1" : "0"));
        }
    }

    /**
     * Uses the same permission check as sendOpenSettingsCallback but answers through
     * getAuthorizationStateCallback, for pages that ask directly.
     */
    public void sendAuthorizationState(WebView webView) {
        if (webView != null) {
            boolean writeStorage = ContextCompat.checkSelfPermission(webView.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            webView.loadUrl(buildJsCall(true, "getAuthorizationStateCallback", writeStorage ? "1" : "0"));
        }
    }

    public void sendLoginState(WebView view) {
        if (view != null) {
            String[] info = getAccountInfo(view);
            // State '-1' is sent when either the id or the token is empty, and '0' only when both
            // are present.
            if (TextUtils.isEmpty(info[0]) || TextUtils.isEmpty(info[1])) {
                sendLoginCallback(view, info[0], info[1], "-1");
            } else {
                sendLoginCallback(view, info[0], info[1], "0");
            }
        }
    }

    public void sendAppName(WebView view) {
        if (view != null) {
            UserInfo2 userInfo = AccountManager.getUserInfo(view.getContext());
            String id = null;
            String token = null;
            if (userInfo != null) {
                id = userInfo.getUserId(false);
                token = userInfo.getAccessToken(true);
            }
            String packageName = "beauty_camera_android";
            // Arguments go in this order: the fixed identifier, then the user id, the token and
            // the app version, with null id or token replaced by an empty string.
            view.loadUrl(buildJsCall(true, "getAppNameCallback", packageName, id != null ? id : "", token != null ? token : "",
                    FileUtils2.getAppVersion(view.getContext())));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onDestroy() {

    }

    /**
     * Example: leaving for settings stops the page, so the count goes to 0, and coming back starts
     * it, so the count goes to 1. That start sends the callback once and clears the flag.
     */
    public void onPageStart(WebView view) {
        visibleCount++;
        // 从设置页返回后通知 H5 当前授权状态
        if (pendingSettingsReturn && visibleCount == 1) {
            pendingSettingsReturn = false;
            sendOpenSettingsCallback(view);
        }
    }

    public void onPageStop(WebView view) {
        visibleCount--;
    }

    public void onRelease() {
        resetState();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface JsHost {

    }

}
