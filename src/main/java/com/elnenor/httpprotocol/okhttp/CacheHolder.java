/*
 * Finds the Cache of the OkHttpClient behind an interceptor chain and looks up stored responses in
 * it. findCacheInstance uses reflection to read the chain's "call" field, then that object's
 * "client" field, and keeps the client's cache. get queries that cache and returns null until one
 * has been found.
 */
package com.elnenor.httpprotocol.okhttp;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class CacheHolder {

    private static final String TAG = "CacheProxy";
    private Cache mCache;
    private boolean mReflectCacheObj;

    /**
     * 获取私有对象
     * 配合反射机制使用
     *
     * @param object    反射调用对象
     * @param fieldName 字段属性
     * @return object
     */
    private Object getObjectPrivateField(Object object, String fieldName) {
        Object valueObj = null;
        try {
            // getDeclaredField searches only the runtime class, not its superclasses; a missing or
            // inaccessible field is printed and yields null.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            valueObj = field.get(object);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return valueObj;
    }

    public void findCacheInstance(Interceptor.Chain chain) {
        if (!mReflectCacheObj && mCache == null) {
            // The flag is set before the lookup, so each holder tries only once; if no cache is
            // found, later calls skip the lookup and get keeps returning null.
            mReflectCacheObj = true;
            // 通过反射获取okhttp的client实例，再获取缓存控制类实例
            if (chain instanceof RealInterceptorChain) {
                Object callObj = getObjectPrivateField(chain, "call");
                if (callObj != null) {
                    Object clientObj = getObjectPrivateField(callObj, "client");
                    if (clientObj instanceof OkHttpClient) {
                        mCache = ((OkHttpClient) clientObj).cache();
                    }
                }
            }
        }
    }

    @Nullable
    public Response get(Request request) {
        Response response = null;
        Cache cache = mCache;
        if (cache != null) {
            try {
                // Any exception from the lookup is printed and treated as a cache miss.
                response = cache.get$okhttp(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

}
