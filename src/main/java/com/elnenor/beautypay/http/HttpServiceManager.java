/*
 * Sends a JSON body as an asynchronous POST through the shared client from PayHttpClient and
 * reports the outcome through a RequestCallback. Bad input is rejected at once on the caller's
 * thread. Every network outcome arrives later on an OkHttp background thread, so callers must
 * switch threads themselves before touching UI. Outcomes are sorted into FailureInfo codes: a
 * transport failure (split by NetworkUtils into network error or no network), a non-200 HTTP
 * status, a body whose JSON "code" is not 200, and a body that cannot be read or parsed. A null
 * callback drops every outcome silently.
 */
package com.elnenor.beautypay.http;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.beautypay.callback.RequestCallback;
import com.elnenor.beautypay.entity.FailureInfo;
import com.elnenor.beautypay.entity.ResultCode;
import com.elnenor.beautypay.utils.BLog;
import com.elnenor.beautypay.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP 请求服务
 */
public class HttpServiceManager {

    /**
     * The charset in the media type makes RequestBody.create encode the JSON text as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * 请求服务
     *
     * @param context    上下文，用于判断网络状态
     * @param url        请求地址
     * @param jsonParams 请求参数
     * @param callback   回调
     */
    public static void executeRequest(final Context context, String url, JSONObject jsonParams, final RequestCallback callback) {
        // These checks run before any client is fetched, so the callback fires synchronously and
        // no request is sent.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(new FailureInfo(ResultCode.REQUEST_URL_ERROR));
            }
            return;
        }
        if (jsonParams == null) {
            if (callback != null) {
                callback.onFailure(new FailureInfo(ResultCode.REQUEST_PARAMS_ERROR));
            }
            return;
        }

        OkHttpClient okHttpClient = PayHttpClient.getInstance().getHttpClient();
        // 处理数据发请求
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonMediaType, jsonParams.toString()))
                .build();
        BLog.d("BeautyPayHttp", "executeRequest post=>url:" + url + ", params:" + jsonParams);
        // enqueue returns at once, and exactly one of the two methods below runs later.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is labelled NETWORK_ERROR only when a context is given and
                // the device reports a usable network. A null context or no network gives
                // NETWORK_UNAVAILABLE. Both carry the exception message.
                if (context != null && NetworkUtils.isNetworkAvailable(context)) {
                    if (callback != null) {
                        callback.onFailure(new FailureInfo(ResultCode.NETWORK_ERROR, e.getMessage()));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new FailureInfo(ResultCode.NETWORK_UNAVAILABLE, e.getMessage()));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body and closes it. A missing body or bad JSON
                        // throws and lands in the catch as RESPONSE_DATA_PARSE_ERROR.
                        String data = response.body().string();
                        BLog.d("BeautyPayHttp", "onResponse:data=>" + data);
                        JSONObject jsonObject = new JSONObject(data);
                        // optInt gives 0 when "code" is absent or not numeric, so a body like
                        // {"data":1} goes to the failure branch.
                        int statusCode = jsonObject.optInt("code");
                        if (statusCode == 200) {
                            if (callback != null) {
                                callback.onSuccess(jsonObject);
                            }
                        } else {
                            // getString throws if "error" is missing, which turns such a body into
                            // RESPONSE_DATA_PARSE_ERROR instead. For example,
                            // {"code":500,"error":"x"} gives the message "code=500,error=x".
                            String error = jsonObject.getString("error");
                            BLog.e("BeautyPayHttp", "onResponse:error=>" + error);
                            if (callback != null) {
                                callback.onFailure(new FailureInfo(ResultCode.RESPONSE_DATA_ERROR, "code=" + statusCode + ",error=" + error));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(new FailureInfo(ResultCode.RESPONSE_DATA_PARSE_ERROR, "code=" + response.code()));
                        }
                    }
                } else {
                    // Closing the unread body releases the connection, and only the HTTP status is
                    // reported, for example "code=404".
                    response.body().close();
                    if (callback != null) {
                        callback.onFailure(new FailureInfo(ResultCode.RESPONSE_ERROR, "code=" + response.code()));
                    }
                }
            }
        });
    }
}
