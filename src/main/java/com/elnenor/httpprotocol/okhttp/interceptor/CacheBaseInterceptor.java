/*
 * Base interceptor with the header helpers shared by both cache interceptors; its own intercept
 * passes the request on unchanged. getCacheDuration reads X-Cache-Duration from GET requests as
 * seconds, and subclasses compare it with CACHE_MIN_DURATION to pick their path. The header
 * getters fall back to a default when the message or header is missing.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.httpprotocol.okhttp.HttpHeader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存拦截基类<br> 通过{@link HttpHeader#X_CUSTOM_CACHE_MAX_AGE}、
 * {@link HttpHeader#X_CACHE_DURATION}
 * 两个自定义头控制缓存，其中X_CACHE_DURATION为接口缓存时长，单位秒，需要大于0才能发挥其作用
 */
class CacheBaseInterceptor implements Interceptor {

    // 区分接口缓存处理方式的时长分界值，单位秒
    protected static final int CACHE_MIN_DURATION = HttpHeader.CACHE_MIN_DURATION;

    public CacheBaseInterceptor() {
    }

    /**
     * 移除返回结果的body
     *
     * @param response 响应结果
     * @return 移除body后的响应结果
     */
    public static Response stripBody(Response response) {
        // OkHttp rejects cache and network responses that carry a body when they are attached to
        // another response, so a copy with a null body is built; null or bodiless input is
        // returned as is.
        return (response != null && response.body() != null) ? response.newBuilder().body(null).build() : response;
    }

    /**
     * 获取接口缓存时长，仅GET请求有效；没有该头时返回-1，解析失败时返回0
     *
     * @return 接口缓存时长
     */
    protected int getCacheDuration(Request request) {
        // No header, an empty header or a non-GET method gives -1, "30" gives 30 and "abc" gives
        // 0; text such as "-2" parses to -2, so callers test for a value above zero.
        int cacheDuration = -1;
        if (request != null && "GET".equals(request.method())) {
            String header = request.header(HttpHeader.X_CACHE_DURATION);
            if (!TextUtils.isEmpty(header)) {
                try {
                    cacheDuration = Integer.parseInt(header);
                } catch (Exception e) {
                    e.printStackTrace();
                    cacheDuration = 0;
                }
            }
        }
        return cacheDuration;
    }

    /**
     * 获取请求的header
     *
     * @param request      请求实体
     * @param headerName   header名
     * @param defaultValue 默认值
     * @return header值
     */
    protected String getRequestHeader(Request request, @NonNull String headerName, String defaultValue) {
        String header = null;
        if (request != null) {
            header = request.header(headerName);
        }
        return header != null ? header : defaultValue;
    }

    /**
     * 获取返回header
     *
     * @param response     返回实体
     * @param headerName   head名
     * @param defaultValue 默认值
     * @return head值
     */
    protected String getResponseHeader(Response response, @NonNull String headerName, String defaultValue) {
        String header = null;
        if (response != null) {
            // header(name, default) already falls back when the header is absent; the check below
            // also covers a null response.
            header = response.header(headerName, defaultValue);
        }
        return header != null ? header : defaultValue;
    }

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
