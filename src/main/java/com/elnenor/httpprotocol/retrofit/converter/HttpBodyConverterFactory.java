/*
 * Retrofit converter factory that writes request bodies with Gson through HttpRequestBodyConverter
 * and reads every response type wrapped as HttpResponse<type> through HttpResponseBodyConverter.
 * mCreateType only affects toString, which HttpServiceManager uses in its Retrofit cache key.
 */
package com.elnenor.httpprotocol.retrofit.converter;

import com.elnenor.httpprotocol.response.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解析工厂
 */
public class HttpBodyConverterFactory extends Converter.Factory {

    protected final int mCreateType;
    protected final Gson mGson;

    public HttpBodyConverterFactory() {
        // Type 0: toString returns a fixed string, so all default factories give the same cache
        // key part.
        this(0, new Gson());
    }

    public static HttpBodyConverterFactory create() {
        return new HttpBodyConverterFactory();
    }

    /**
     * Throws NullPointerException at construction when gson is null.
     */
    public HttpBodyConverterFactory(int createType, Gson gson) {
        if (gson == null) {
            throw new NullPointerException("Gson can't be null");
        }
        mCreateType = createType;
        mGson = gson;
    }

    public static HttpBodyConverterFactory create(Gson gson) {
        // Type 1 puts the Gson instance in toString, so factories with different Gson objects get
        // different Retrofit instances.
        return new HttpBodyConverterFactory(1, gson);
    }

    /**
     * @param type        请求数据类型
     * @param annotations 注解
     * @param methodAnnotations 方法注解
     * @param retrofit    客户端
     * @return 请求数据解析器
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are serialized as the declared type, with no HttpResponse wrapper.
        TypeToken<?> typeToken = TypeToken.get(type);
        return new HttpRequestBodyConverter<>(mGson, typeToken);
    }

    /**
     * @param type        响应数据类型
     * @param annotations 注解
     * @param retrofit    客户端
     * @return 响应数据解析器
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // 嵌套HttpResponse
        TypeToken<?> typeToken = TypeToken.getParameterized(HttpResponse.class, type);
        // For a method returning User, the body is parsed as HttpResponse<User>.
        return new HttpResponseBodyConverter<>(mGson, typeToken);
    }

    @Override
    public final String toString() {
        if (mGson != null && mCreateType == 1) {
            return "HttpBodyConverterFactory{Gson=" + mGson.getClass().getCanonicalName() + "#" + mGson + "}";
        }
        return "HttpBodyConverterFactory";
    }
}
