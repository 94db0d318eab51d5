/*
 * Serves requests that carry a positive X-Cache-Duration and an X-Url-Backup by reading the stored
 * copy for the cache URL and sending the original URL to the network, conditional on that copy's
 * Last-Modified. For a short duration, a 304 returns the cached copy, marked no-store and carrying
 * the network code and message in backup headers for RequestCacheInterceptor. Otherwise the
 * network result is returned, with its max-age raised to the duration for a 2xx or 304 when
 * X-Custom-Cache-Max-Age is present. All other requests lose the custom headers and get the same
 * conditional header from any cached entry.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.httpprotocol.okhttp.CacheHolder;
import com.elnenor.httpprotocol.okhttp.HttpHeader;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 响应拦截，主要是处理配合{@link RequestCacheInterceptor}，进行网络缓存备份的处理
 */
public class ResponseCacheInterceptor extends CacheBaseInterceptor {

    private static final String TAG = "ResponseCacheInterceptor";
    private final CacheHolder mCacheHolder = new CacheHolder();

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Runs on every call, but the cache is looked up only the first time.
        mCacheHolder.findCacheInstance(chain);
        Request request = chain.request();
        int cacheDuration = getCacheDuration(request);
        if (cacheDuration > 0) {
            String backupUrl = request.header(HttpHeader.X_URL_BACKUP);
            // Only RequestCacheInterceptor's online rewrite adds this header; without it the
            // request takes the plain path below.
            if (!TextUtils.isEmpty(backupUrl)) {
                HttpUrl cacheUrl = null;
                HttpUrl requestUrl = null;
                // This undoes RequestCacheInterceptor's swap: at 3 the backup is the cache URL and
                // the current URL is fetched, and at 60 the current URL is the cache URL and the
                // backup is fetched, so the network gets the original URL either way.
                if (cacheDuration <= CACHE_MIN_DURATION) {
                    // 备份的用作缓存接口
                    cacheUrl = HttpUrl.parse(backupUrl);
                    requestUrl = request.url().newBuilder().build();
                } else {
                    // 默认的接口用作缓存请求
                    cacheUrl = request.url().newBuilder().build();
                    requestUrl = HttpUrl.parse(backupUrl);
                }
                Request cacheRequest = request.newBuilder()
                        .url(cacheUrl)
                        .removeHeader(HttpHeader.X_CUSTOM_CACHE_MAX_AGE)
                        .removeHeader(HttpHeader.X_CACHE_DURATION)
                        .removeHeader(HttpHeader.X_URL_BACKUP)
                        .build();
                Response cacheResponse = mCacheHolder.get(cacheRequest);
                // With no cache or no stored entry both calls give null and no If-Modified-Since
                // is sent; header() replaces any earlier one.
                String lastModified = getResponseHeader(cacheResponse, HttpHeader.LAST_MODIFIED, null);
                Request.Builder networkRequest = cacheRequest.newBuilder();
                networkRequest.url(requestUrl);
                if (lastModified != null) {
                    // 存在最近修改时间header，则增加请求的header，让服务器端判断缓存数据是否匹配服务器数据，有匹配则返回304
                    networkRequest.header(HttpHeader.IF_MODIFIED_SINCE, lastModified);
                }
                Response networkResponse = chain.proceed(networkRequest.build());
                // 请求中有自定义流控缓存时长头时，才改写网络结果的缓存控制
                boolean hasCustomMaxAge = request.header(HttpHeader.X_CUSTOM_CACHE_MAX_AGE) != null;
                boolean overrideCacheControl = false;
                Response.Builder builder;
                // With duration 3, a stored entry and a 304, the cached data is served; a 304 at
                // duration 60 is returned as the network result.
                if (cacheResponse != null && networkResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED && cacheDuration <= CACHE_MIN_DURATION) {
                    // 服务器返回304，使用缓存数据
                    builder = cacheResponse.newBuilder();
                    // 取网络的时间
                    builder.sentRequestAtMillis(networkResponse.sentRequestAtMillis());
                    builder.receivedResponseAtMillis(networkResponse.receivedResponseAtMillis());
                    // 增加不缓存头
                    CacheControl cacheControl = cacheResponse.cacheControl();
                    // no-store is prepended: "max-age=60" becomes "no-store, max-age=60", and an
                    // empty value becomes "no-store".
                    if (!cacheControl.noStore()) {
                        String cacheControlStr = cacheControl.toString();
                        cacheControlStr = TextUtils.isEmpty(cacheControlStr) ? "no-store" : ("no-store, " + cacheControlStr);
                        builder.removeHeader(HttpHeader.CACHE_CONTROL);
                        builder.addHeader(HttpHeader.CACHE_CONTROL, cacheControlStr);
                    }
                    // 记录网络响应的code和message
                    builder.addHeader(HttpHeader.X_RESP_CODE_BACKUP, String.valueOf(networkResponse.code()));
                    builder.addHeader(HttpHeader.X_RESP_MESSAGE_BACKUP, networkResponse.message());
                } else {
                    // 使用网络结果
                    builder = networkResponse.newBuilder();
                    overrideCacheControl = hasCustomMaxAge;
                }
                // The returned response carries cacheRequest, so it names the cache URL rather
                // than the URL fetched.
                builder.request(cacheRequest);
                if (networkResponse.isSuccessful() || networkResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    CacheControl cacheControl = networkResponse.cacheControl();
                    // 不存在缓存控制或者小于缓存时长，则增加缓存控制信息
                    if ((cacheControl.maxAgeSeconds() == -1 || cacheControl.maxAgeSeconds() < cacheDuration) && overrideCacheControl) {
                        builder.removeHeader(HttpHeader.PRAGMA);
                        builder.removeHeader(HttpHeader.CACHE_CONTROL);
                        builder.addHeader(HttpHeader.CACHE_CONTROL, "public, max-age=" + cacheDuration);
                    }
                }
                return builder.build();
            }
        }
        request = request.newBuilder()
                .removeHeader(HttpHeader.X_CUSTOM_CACHE_MAX_AGE)
                .removeHeader(HttpHeader.X_CACHE_DURATION)
                .removeHeader(HttpHeader.X_NETWORK_FIRST)
                .build();
        String lastModified = getResponseHeader(mCacheHolder.get(request), HttpHeader.LAST_MODIFIED, null);
        // Ordinary requests get the same conditional check against whatever the cache holds for
        // them.
        if (lastModified != null) {
            // 存在最近修改时间header，则增加请求的header，让服务器端判断缓存数据是否匹配服务器数据，有匹配则返回304
            request = request.newBuilder().header(HttpHeader.IF_MODIFIED_SINCE, lastModified).build();
        }
        return chain.proceed(request);
    }

}
