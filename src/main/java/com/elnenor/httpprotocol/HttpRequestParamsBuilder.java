package com.elnenor.httpprotocol;

import android.net.Uri;

import java.util.Map;

/**
 * Builds request parameters into a url.
 */
public class HttpRequestParamsBuilder {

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
