package com.elnenor.beautypay.http;

import com.elnenor.beautypay.entity.PayParams;
import com.elnenor.beautypay.utils.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON body of a pay server request: the added params, the user and app of the payment, and
 * their signature (HttpUtils.signParams).
 */
public class RequestParamsBuilder {

    private final Map<String, String> params = new HashMap<>();

    public RequestParamsBuilder addParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * Null when the signature can't be made.
     */
    public JSONObject build(PayParams payParams) {
        Map<String, String> all = new HashMap<>(params);
        putIfSet(all, "userId", payParams.getUserId());
        putIfSet(all, "accessToken", payParams.getAccessToken());
        putIfSet(all, "appName", payParams.getPackageName());
        String sign = HttpUtils.signParams(all);
        if (sign == null) {
            return null;
        }
        JSONObject json = new JSONObject(all);
        try {
            json.put("sign", sign);
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
