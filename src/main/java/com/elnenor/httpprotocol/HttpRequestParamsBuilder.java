package com.elnenor.httpprotocol;

import android.net.Uri;

import com.elnenor.httpprotocol.utils.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds request parameters into a url, or into the signed query of a GET request: the call's
 * params, the extra params (a map as JSON text), the calling app, its version and device ids, and
 * "sign" (HttpUtils.signParams over all of them).
 */
public class HttpRequestParamsBuilder {
    private String appName;
    private String version;
    private String udid;
    private String oaid;
    private Map<String, ?> paramsMap;
    private Map<String, Object> extraParamsMap;

    /**
     * Where a request comes from: the project, the app's package and its version.
     */
    public static Map<String, String> buildComeFromMap(String projectName, String appName, String appVersion) {
        Map<String, String> map = new HashMap<>();
        map.put("project_name", projectName);
        map.put("app_name", appName);
        map.put("app_version", appVersion);
        return map;
    }

    /** The params go in the url's query (buildQueryMap). */
    public HttpRequestParamsBuilder getRequest() {
        return this;
    }

    public HttpRequestParamsBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public HttpRequestParamsBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public HttpRequestParamsBuilder setUdid(String udid) {
        this.udid = udid;
        return this;
    }

    public HttpRequestParamsBuilder setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public HttpRequestParamsBuilder setParamsMap(Map<String, ?> paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }

    public HttpRequestParamsBuilder setExtraParamsMap(Map<String, Object> extraParamsMap) {
        this.extraParamsMap = extraParamsMap;
        return this;
    }

    /** The signed query; null values are left out. */
    public Map<String, String> buildQueryMap() {
        Map<String, String> query = new TreeMap<>();
        putAll(query, paramsMap);
        putAll(query, extraParamsMap);
        putIfSet(query, "app_name", appName);
        putIfSet(query, "version", version);
        putIfSet(query, "udid", udid);
        putIfSet(query, "oaid", oaid);
        query.put("sign", HttpUtils.signParams(query));
        return query;
    }

    private static void putAll(Map<String, String> query, Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                putIfSet(query, entry.getKey(), value instanceof Map ? new JSONObject((Map<?, ?>) value).toString() : value);
            }
        }
    }

    private static void putIfSet(Map<String, String> query, String key, Object value) {
        if (value != null) {
            query.put(key, String.valueOf(value));
        }
    }

    /**
     * Appends each non-null parameter to the url's query, encoded.
     */
    public static String buildUrl(String url, Map<String, ?> params) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build().toString();
    }
}
