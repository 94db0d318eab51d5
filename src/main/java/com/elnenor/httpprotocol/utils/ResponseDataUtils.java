package com.elnenor.httpprotocol.utils;

import com.elnenor.httpprotocol.response.HttpResponseData;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reads the envelope out of a synchronous Retrofit call.
 */
public class ResponseDataUtils {

    /**
     * The envelope of a successful HTTP answer; null for none or an HTTP error.
     */
    public static <T> T getResponse(Response<T> response) {
        return response != null && response.isSuccessful() ? response.body() : null;
    }

    /**
     * Runs the call and gives the envelope's data (null when the data code is not 0, which drops
     * it), or null when the call fails.
     */
    public static <T> T executeGetData(Call<HttpResponseData<T>> call) {
        try {
            HttpResponseData<T> response = getResponse(call.execute());
            return response != null ? response.getData() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
