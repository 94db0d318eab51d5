/*
 * Rewrites GET requests with a positive X-Cache-Duration so their responses can be stored under a
 * fixed URL, and answers from the client's cache when there is no network. getCacheRequest makes
 * that URL by setting "ctime" to 1 inside the Base64 JSON "req" query parameter, then chooses
 * which URL to fetch and passes the other to ResponseCacheInterceptor in X-Url-Backup. For short
 * durations, intercept turns the cached copy that ResponseCacheInterceptor returns on a 304 back
 * into a 304 network response. Other requests lose the custom cache headers and, when offline, are
 * answered through CacheHolder.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.elnenor.httpprotocol.okhttp.CacheHolder;
import com.elnenor.httpprotocol.okhttp.HttpHeader;
import com.elnenor.httpprotocol.utils.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求拦截，主要是处理配合{@link ResponseCacheInterceptor}，进行网络缓存备份的处理
 */
public class RequestCacheInterceptor extends CacheBaseInterceptor {

    private static final String TAG = "RequestCacheInterceptor";
    private final Context mContext;
    /**
     * Created on the first offline call that has no duration and then reused, so the reflective
     * cache lookup runs once per interceptor.
     */
    private CacheHolder mCacheHolder;

    public RequestCacheInterceptor(Context context) {
        mContext = context;
    }

    /**
     * 根据网络状态和接口缓存时长生成缓存请求
     *
     * @param request 请求
     * @return 处理后的请求，失败时返回原请求
     */
    private Request getCacheRequest(@NonNull Request request, boolean hasConnection, int cacheDuration) {
        // A missing "req" parameter, bad Base64 or bad JSON is printed and the request is returned
        // unchanged, as is JSON without "ctime".
        try {
            HttpUrl httpUrl = request.url();
            String req = httpUrl.queryParameter("req");
            String reqJson = new String(Base64.decode(req, Base64.NO_WRAP));
            JSONObject jsonObject = new JSONObject(reqJson);
            if (jsonObject.has("ctime")) {
                // Requests that differ only in ctime thus share one URL; e.g. {"id":7,"ctime":123}
                // becomes {"id":7,"ctime":1}, re-encoded without line wraps.
                jsonObject.put("ctime", 1L);
                String newReq = new String(Base64.encode(jsonObject.toString().getBytes(), Base64.NO_WRAP));
                HttpUrl.Builder newHttpUrl = httpUrl.newBuilder();
                newHttpUrl.setQueryParameter("req", newReq);
                HttpUrl newCacheUrl = newHttpUrl.build();
                // Offline, the cache URL is requested with FORCE_CACHE and no backup header, so
                // OkHttp's cache returns the stored entry or a 504.
                if (hasConnection) {
                    // 有网情况下根据缓存时长决定请求的接口和备份的接口
                    String oldUrl = httpUrl.toString();
                    // A duration of 3 fetches the original URL past the cache and names the cache
                    // URL as backup; a duration of 60 requests the cache URL under normal cache
                    // rules and names the original as backup.
                    if (cacheDuration <= CACHE_MIN_DURATION) {
                        // 接口缓存时间不超过分界值，强制网络请求原始接口，备份缓存接口
                        request = request.newBuilder()
                                .url(oldUrl)
                                // 增加备份的接口request
                                .addHeader(HttpHeader.X_URL_BACKUP, newCacheUrl.toString())
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .build();
                    } else {
                        // 接口缓存时间超过分界值，使用缓存接口，备份原始接口
                        request = request.newBuilder()
                                .url(newCacheUrl)
                                // 增加备份的接口request
                                .addHeader(HttpHeader.X_URL_BACKUP, oldUrl)
                                .build();
                    }
                } else {
                    // 无网情况下使用缓存库的缓存
                    request = request.newBuilder()
                            .url(newCacheUrl)
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        boolean hasConnection = HttpUtils.isNetworkAvailable(mContext);
        int cacheDuration = getCacheDuration(request);
        // A value of -1 (no header, or not GET) or 0 (unparseable) goes to the ordinary path.
        if (cacheDuration > 0) {
            request = getCacheRequest(request, hasConnection, cacheDuration);
            try {
                Response response = chain.proceed(request);
                // ResponseCacheInterceptor sets X-Resp-Code-Backup only when it answers a
                // short-duration 304 with cached data.
                if (hasConnection && cacheDuration <= CACHE_MIN_DURATION) {
                    String codeBackup = getResponseHeader(response, HttpHeader.X_RESP_CODE_BACKUP, null);
                    if (codeBackup != null) {
                        if (String.valueOf(HttpURLConnection.HTTP_NOT_MODIFIED).equals(codeBackup)) {
                            // 网络请求返回304，实际用的本地数据，需要进行处理
                            // 拷贝网络请求，更新头，并删除备份的头，然后移除body再赋予原始请求
                            Response temp = response.networkResponse();
                            if (temp != null) {
                                // networkResponse() may be null, and it stays null through
                                // stripBody; otherwise it gets code 304 and the saved message,
                                // "Not Modified" by default, and loses the backup headers.
                                temp = temp.newBuilder()
                                        .code(HttpURLConnection.HTTP_NOT_MODIFIED)
                                        .message(getResponseHeader(response, HttpHeader.X_RESP_MESSAGE_BACKUP, "Not Modified"))
                                        .removeHeader(HttpHeader.X_RESP_CODE_BACKUP)
                                        .removeHeader(HttpHeader.X_RESP_MESSAGE_BACKUP)
                                        .build();
                            }
                            response = response.newBuilder()
                                    .networkResponse(stripBody(temp))
                                    // 删除备份的头
                                    .removeHeader(HttpHeader.X_RESP_CODE_BACKUP)
                                    .removeHeader(HttpHeader.X_RESP_MESSAGE_BACKUP)
                                    .build();
                        }
                    }
                }
                return response;
            } catch (IOException e) {
                // 请求失败的话，则使用缓存数据
                e.printStackTrace();
                // The retry starts from the original request in its offline form, so the cache URL
                // is read with FORCE_CACHE; the first IOException is only printed, and a failure
                // of the retry reaches the caller.
                Request newRequest = chain.request();
                request = getCacheRequest(newRequest, false, cacheDuration);
            }
        } else {
            // 普通情况的处理
            String networkFirst = request.header(HttpHeader.X_NETWORK_FIRST);
            Request.Builder newRequest = request.newBuilder()
                    .removeHeader(HttpHeader.X_CUSTOM_CACHE_MAX_AGE)
                    .removeHeader(HttpHeader.X_CACHE_DURATION);
            if (!hasConnection) {
                // 无网情况下移除头
                newRequest.removeHeader(HttpHeader.X_NETWORK_FIRST);
            } else if ("1".equals(networkFirst)) {
                // 该字段为1，则必需走网络
                newRequest.cacheControl(CacheControl.FORCE_NETWORK);
            }
            request = newRequest.build();
            if (!hasConnection) {
                // 无网络时，有缓存则直接返回缓存内容
                if (mCacheHolder == null) {
                    mCacheHolder = new CacheHolder();
                }
                // get returns null when no cache was found or nothing is stored, and the request
                // then goes on to the network.
                mCacheHolder.findCacheInstance(chain);
                Response response = mCacheHolder.get(request);
                if (response != null) {
                    long nowTime = System.currentTimeMillis();
                    // The cached response is paired with a synthetic 500 "Network Unavailable"
                    // network response stamped with the current time, while the returned response
                    // keeps its own code and body.
                    Response networkResp = response.newBuilder()
                            .sentRequestAtMillis(nowTime)
                            .receivedResponseAtMillis(nowTime)
                            .code(HttpURLConnection.HTTP_INTERNAL_ERROR)
                            .message("Network Unavailable").body(null)
                            .build();
                    // 缓存响应和网络响应不能带body，因而需要移除再赋值
                    return response.newBuilder()
                            .sentRequestAtMillis(nowTime)
                            .receivedResponseAtMillis(nowTime)
                            .cacheResponse(stripBody(response))
                            .networkResponse(stripBody(networkResp))
                            .build();
                }
            }
        }
        return chain.proceed(request);
    }
}
