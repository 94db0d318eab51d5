/*
 * Converts a response body by reading all its bytes, turning them into text with
 * decryptResponseData, parsing that as HttpResponse through the Gson adapter, and returning its
 * data object as HttpResponseData. An outer code other than 200 is written into the data's code
 * and message rather than thrown. A 200 with no data, or a data code of -10000 or -6, raises
 * HttpProtocolException, which the catch block rethrows as ResponseDataParseException. The body is
 * closed in every case.
 */
package com.elnenor.httpprotocol.retrofit.converter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elnenor.httpprotocol.exception.HttpProtocolException;
import com.elnenor.httpprotocol.exception.ResponseDataParseException;
import com.elnenor.httpprotocol.response.HttpResponse;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 响应体解析器
 *
 * @param <T> http response
 */
public class HttpResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<?> mAdapter;
    private final TypeToken<?> mTypeToken;

    public HttpResponseBodyConverter(Gson gson, TypeToken<?> typeToken) {
        mTypeToken = typeToken;
        // The adapter is built once, from the wrapped HttpResponse token supplied by the factory.
        mAdapter = gson.getAdapter(mTypeToken);
    }

    /**
     * 解密响应数据
     *
     * @param responseData 待解密响应数据
     * @return 解密后的字符串
     */
    protected String decryptResponseData(@NonNull byte[] responseData) {
        // Subclasses can override this to decrypt; by default the bytes are decoded with the
        // platform default charset.
        return new String(responseData);
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        HttpResponseData responseData;
        String jsonData = null;
        try {
            byte[] responseBytes = null;
            try {
                // Reads the whole body into memory.
                responseBytes = value.bytes();
                if (responseBytes != null && responseBytes.length > 0) {
                    jsonData = decryptResponseData(responseBytes);
                }
                // An empty or missing body gives code -1 and a message instead of an exception.
                if (TextUtils.isEmpty(jsonData)) {
                    responseData = new HttpResponseData<>();
                    responseData.setCode(-1);
                    responseData.setMsg("Response body is null or empty");
                } else {
                    // The cast holds because the adapter was built from an HttpResponse type
                    // token.
                    HttpResponse<Object> httpResponse = (HttpResponse<Object>) mAdapter.fromJson(jsonData);
                    responseData = (HttpResponseData) httpResponse.getData();
                    int httpCode = httpResponse.getCode(-2);
                    // For example, an outer code 401 produces data with code 401 and the outer
                    // message; a data object is created when none came back.
                    if (httpCode != 200) {
                        if (responseData == null) {
                            responseData = new HttpResponseData<>();
                        }
                        responseData.setCode(httpCode);
                        responseData.setMsg(httpResponse.getMsg("Response is illegal"));
                    } else {
                        if (responseData == null) {
                            throw new HttpProtocolException(-3, "'data' field does not exist", jsonData);
                        } else {
                            int dataCode = responseData.getCode();
                            // -10000 表示data中没有code字段
                            if (dataCode == -10000) {
                                throw new HttpProtocolException(-5, "'code' field in 'data' does not exist", jsonData);
                            }
                            if (dataCode == -6) {
                                throw new HttpProtocolException(-6, "'code' field in 'data' is illegal", jsonData);
                            }
                            // A non-zero data code clears the payload, so callers get only the
                            // code and message.
                            if (dataCode != 0) {
                                responseData.setData(null);
                            }

                            // An empty message falls back to the notice text.
                            if (TextUtils.isEmpty(responseData.getMsg())) {
                                responseData.setMsg(responseData.getNotice());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Every exception ends here, including the HttpProtocolException thrown above.
                // With no decoded text it becomes a RuntimeException. Otherwise the type token and
                // the raw JSON are logged and only the message carries over into a
                // ResponseDataParseException.
                if (TextUtils.isEmpty(jsonData)) {
                    throw new RuntimeException(e.getMessage());
                } else {
                    Log.w("ResponseBodyConverter", "TypeToken: " + mTypeToken);
                    Log.w("ResponseBodyConverter", jsonData);
                    if (e.getMessage() != null) {
                        Log.w("ResponseBodyConverter", e.getMessage());
                    }
                    throw new ResponseDataParseException(e.getMessage());
                }
            }
        } finally {
            // Closing in finally releases the body after success and after any thrown exception.
            value.close();
        }
        return (T) responseData;
    }
}
