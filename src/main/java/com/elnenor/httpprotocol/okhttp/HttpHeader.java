/*
 * Header names and the duration threshold shared by the request and response cache interceptors,
 * which pass cache settings, a backup URL and a saved status code and message to each other
 * through these X- headers.
 */
package com.elnenor.httpprotocol.okhttp;

public class HttpHeader {

    /**
     * In seconds: an X-Cache-Duration up to this value fetches the original URL first, and a
     * larger one requests the cache URL first.
     */
    public static final int CACHE_MIN_DURATION = 5;
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String PRAGMA = "Pragma";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";

    /**
     * 自定义流控缓存时间头
     */
    public static final String X_CUSTOM_CACHE_MAX_AGE = "X-Custom-Cache-Max-Age";
    /**
     * 自定义接口缓存时间头
     */
    public static final String X_CACHE_DURATION = "X-Cache-Duration";
    /**
     * 网络备份url头
     */
    public static final String X_URL_BACKUP = "X-Url-Backup";
    /**
     * 网络备份code头
     */
    public static final String X_RESP_CODE_BACKUP = "X-Resp-Code-Backup";
    /**
     * 网络备份message头
     */
    public static final String X_RESP_MESSAGE_BACKUP = "X-Resp-Message-Backup";
    /**
     * 使用网络头
     */
    public static final String X_NETWORK_FIRST = "X-Network-First";
}
