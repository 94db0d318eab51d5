package com.elnenor.beautyplayer;

import java.util.Map;

/**
 * What a player plays: a path or URI, with the request headers an http source sends.
 */
public class PlayerDataSource {
    private final String mUri;
    private final Map<String, String> mHeaders;

    public PlayerDataSource(String uri) {
        this(uri, null);
    }

    public PlayerDataSource(String uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
    }

    public String getUri() {
        return mUri;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
