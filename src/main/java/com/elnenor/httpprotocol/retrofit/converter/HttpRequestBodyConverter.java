package com.elnenor.httpprotocol.retrofit.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 请求体解析器: the call's body object as JSON.
 */
public class HttpRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final TypeAdapter<T> mAdapter;

    @SuppressWarnings("unchecked")
    public HttpRequestBodyConverter(Gson gson, TypeToken<?> typeToken) {
        mAdapter = (TypeAdapter<T>) gson.getAdapter(typeToken);
    }

    @Override
    public RequestBody convert(@NonNull T value) {
        return RequestBody.create(mAdapter.toJson(value), MEDIA_TYPE);
    }
}
