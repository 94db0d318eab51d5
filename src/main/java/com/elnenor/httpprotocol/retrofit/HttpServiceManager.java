/*
 * Builds Retrofit service proxies and keeps both the Retrofit instances and the created services
 * in static maps, so repeated calls with the same client, base URL, converters and call adapter
 * return the same objects. The public create overloads lead into the synchronized collection
 * overload. That overload hashes a key from getRetrofitCacheKey, builds and stores a Retrofit when
 * the key is missing, then looks up or creates the service under a second key that adds the
 * service class name. Default clients come from getHttpClientBuilder, which lazily fills the
 * static user agent and disk cache from HttpApiConfigImpl's context and adds the user-agent and
 * cache interceptors. clear empties both maps so later calls build new ones.
 */
package com.elnenor.httpprotocol.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.elnenor.httpprotocol.apiconfig.HttpApiConfigImpl;
import com.elnenor.httpprotocol.okhttp.interceptor.RequestCacheInterceptor;
import com.elnenor.httpprotocol.okhttp.interceptor.ResponseCacheInterceptor;
import com.elnenor.httpprotocol.okhttp.interceptor.UserAgentInterceptor;
import com.elnenor.httpprotocol.utils.HttpUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * HttpService管理
 */
public class HttpServiceManager {

    private static final String TAG = "HttpServiceManager";

    /**
     * Filled by getUserAgent on the first builder call; if that returns null, the next builder
     * call computes it again.
     */
    private static String sUserAgent;

    /**
     * Filled lazily in the same way; it stays null while no context is configured, and the next
     * builder call tries again.
     */
    private static Cache sHttpCache;

    /**
     * 提供一个默认的OkHttpClient
     */
    private static OkHttpClient sHttpClient;

    /**
     * Retrofit instances keyed by the md5 from getRetrofitCacheKey. The key covers the client's
     * three timeouts and the client instance's identity hash, so each client gets its own
     * Retrofit.
     */
    private static volatile HashMap<String, Retrofit> sRetrofitCache = new HashMap<>();

    /**
     * When false, create builds a new proxy on every call and neither reads nor fills
     * sServiceCache.
     */
    private static volatile boolean sServiceCacheEnable = true;

    /**
     * Keyed by the md5 of the Retrofit cache key followed by the service's canonical name.
     */
    private static volatile HashMap<String, Object> sServiceCache = new HashMap<>();

    private HttpServiceManager() {
    }

    /**
     * Only the two maps are emptied; sHttpClient, sUserAgent and sHttpCache are kept, so the
     * default client is reused after clearing.
     */
    public static void clear() {
        sRetrofitCache.clear();
        sServiceCache.clear();
    }

    /**
     * @param service            HttpService
     * @param url                baseUrl
     * @param httpClient         okHttp客户端
     * @param responseDataParser 响应协议解析器
     * @param bodyConverterType  callAdapter工厂
     * @return service
     */
    public static <S> S create(Class<S> service, String url, OkHttpClient httpClient, Converter.Factory responseDataParser, CallAdapter.Factory bodyConverterType) {
        // A single parser is wrapped in a set so this overload shares the collection path; a null
        // parser passes null, which adds no converter and no converter part to the cache key.
        Collection<Converter.Factory> factories = null;
        if (responseDataParser != null) {
            factories = new HashSet<>();
            factories.add(responseDataParser);
        }
        return create(service, url, httpClient, factories, bodyConverterType);
    }

    /**
     * @param url     baseUrl
     * @param factory 响应解析器
     * @return HttpService
     */
    public static <S> S create(Class<S> service, String url, Converter.Factory factory) {
        // Uses the shared default client and no call adapter.
        return create(service, url, getInternalClient(), factory, null);
    }

    /**
     * @param url baseUrl
     * @return HttpService
     */
    public static <S> S createResponseString(Class<S> service, String url) {
        // The scalars converter lets service methods return the raw body as a String.
        return create(service, url, getInternalClient(), ScalarsConverterFactory.create(), null);
    }

    /**
     * @param service           HttpService
     * @param url               baseUrl
     * @param httpClient        okHttpClient
     * @param bodyConverterType 除了HttpBodyConverter之外的其他解析器
     * @return service
     */
    public static synchronized <S> S create(Class<S> service, String url, OkHttpClient httpClient, Collection<Converter.Factory> bodyConverterType, CallAdapter.Factory callAdapterFactory) {
        // The service class is not part of this key, so different interfaces on equal settings
        // share one Retrofit.
        String retrofitCacheKey = getRetrofitCacheKey(httpClient, url, bodyConverterType, callAdapterFactory);
        // 读取retrofit缓存
        Retrofit retrofit = sRetrofitCache.get(retrofitCacheKey);

        // 缓存retrofit
        if (retrofit == null) {
            // 默认创建retrofit的http客户端
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(httpClient);
            // 如果请求url为空,不设置baseUrl
            if (!TextUtils.isEmpty(url)) {
                // With an empty url no baseUrl is set, and Retrofit's build then throws
                // IllegalStateException, so this path needs a non-empty url.
                builder.baseUrl(url);
            }
            // 如果有补充的解析器,全部添加到service
            if (bodyConverterType != null && bodyConverterType.size() > 0) {
                // Converters are added in the collection's iteration order, and Retrofit uses the
                // first factory that accepts a type; for a HashSet that order is unspecified.
                for (Converter.Factory converterFactory : bodyConverterType) {
                    if (converterFactory == null) {
                        continue;
                    }
                    builder.addConverterFactory(converterFactory);
                }
            }
            // 如果有callAdapter工厂也添加
            if (callAdapterFactory != null) {
                builder.addCallAdapterFactory(callAdapterFactory);
            }
            retrofit = builder.build();
            // 缓存retrofit
            sRetrofitCache.put(retrofitCacheKey, retrofit);
        }

        // 通过retrofit获取service
        if (sServiceCacheEnable) {
            // Appending the class name gives each interface its own entry under the same Retrofit
            // key.
            String key = HttpUtils.md5(retrofitCacheKey + service.getCanonicalName());
            Object cacheService = sServiceCache.get(key);
            if (cacheService == null) {
                cacheService = retrofit.create(service);
                sServiceCache.put(key, cacheService);
            }
            // The unchecked cast matches because the key includes the service's name, so the
            // stored proxy was created for this class.
            return (S) cacheService;
        } else {
            return retrofit.create(service);
        }
    }


    public static void setServiceCacheEnable(boolean serviceCacheEnable) {
        sServiceCacheEnable = serviceCacheEnable;
    }

    /**
     * 获取默认Http客户端
     *
     * @return httpClient
     */
    public static OkHttpClient getHttpClient() {
        // Timeouts are read 10 000 ms, write 10 000 ms and connect 15 000 ms. Each call builds a
        // new client with a new identity hash, so passing it to create builds a separate Retrofit.
        return getHttpClient(10 * 1000L, 10 * 1000, 15 * 1000);
    }

    /**
     * 默认客户端所需缓存
     *
     * @return resource cacheDir
     */
    private static Cache getHttpCache() {
        Context context = HttpApiConfigImpl.getInstance().getContext();
        if (context != null) {
            // A 20 MiB disk cache in an "httpCache" folder under the external cache dir; without a
            // context no cache is made.
            File file = new File(context.getExternalCacheDir(), "httpCache");
            return new Cache(file, 20 * 1024 * 1024);
        }
        return null;
    }


    /**
     * @param read  读取超时
     * @param write 写入超时
     * @param time  连接超时
     * @return httpClient
     */
    public static OkHttpClient getHttpClient(long read, long write, long time) {
        return getHttpClientBuilder(read, write, time).build();
    }

    /**
     * All three timeouts are in milliseconds.
     */
    public static OkHttpClient.Builder getHttpClientBuilder(long read, long write, long time) {
        if (sUserAgent == null) {
            sUserAgent = getUserAgent();
        }
        if (sHttpCache == null) {
            sHttpCache = getHttpCache();
        }
        // The user-agent and request-cache interceptors run once per call at application level;
        // the response-cache interceptor runs only for requests that actually reach the network.
        return new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(sUserAgent))
                .addInterceptor(new RequestCacheInterceptor(HttpApiConfigImpl.getInstance().getContext()))
                .addNetworkInterceptor(new ResponseCacheInterceptor())
                .cache(sHttpCache)
                .readTimeout(read, TimeUnit.MILLISECONDS)
                .writeTimeout(write, TimeUnit.MILLISECONDS)
                .connectTimeout(time, TimeUnit.MILLISECONDS);
    }

    private static OkHttpClient getInternalClient() {
        // The default client is built once, on first use, and then shared by the create overloads
        // that take no client.
        if (sHttpClient == null) {
            sHttpClient = getHttpClient();
        }
        return sHttpClient;
    }

    /**
     * @param httpClient  okHttpClient
     * @param url         url
     * @param converters  extra converter
     * @param callAdapter extra callAdapter
     * @return cacheKey
     */
    private static String getRetrofitCacheKey(OkHttpClient httpClient, String url, Collection<Converter.Factory> converters, CallAdapter.Factory callAdapter) {
        // The three timeouts are joined without separators, followed by the identity hash, the
        // url, each non-null converter's class name and toString, and the adapter's class name.
        // The default client gives "100001000015000#<hash>#<url>", and the whole string is
        // md5-hashed.
        StringBuilder retrofitCacheKey = new StringBuilder();
        retrofitCacheKey.append(httpClient.readTimeoutMillis());
        retrofitCacheKey.append(httpClient.writeTimeoutMillis());
        retrofitCacheKey.append(httpClient.connectTimeoutMillis());
        retrofitCacheKey.append("#").append(System.identityHashCode(httpClient));
        retrofitCacheKey.append("#").append(url);
        if (converters != null && converters.size() > 0) {
            for (Converter.Factory converterFactory : converters) {
                if (converterFactory == null) {
                    continue;
                }
                // Including toString lets two factories of one class map to different keys when
                // their toString differs, as HttpBodyConverterFactory's does for a supplied Gson.
                retrofitCacheKey.append("#").append(converterFactory.getClass().getCanonicalName()).append("#").append(converterFactory);
            }
        }
        if (callAdapter != null) {
            // Only the class name is used, so two adapter factories of the same class share a
            // Retrofit.
            retrofitCacheKey.append("#").append(callAdapter.getClass().getCanonicalName());
        }
        return HttpUtils.md5(retrofitCacheKey.toString());
    }

    /**
     * UA
     *
     * @return UserAgent
     */
    private static String getUserAgent() {
        // Returns null unless both the project name and the version name are set.
        Context context = HttpApiConfigImpl.getInstance().getContext();
        String bundleId = HttpApiConfigImpl.getInstance().getProjectName();
        String versionName = HttpApiConfigImpl.getInstance().getAppVersionName();
        if (!TextUtils.isEmpty(bundleId) && !TextUtils.isEmpty(versionName)) {
            String userAgent;
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // If WebSettings throws, the JVM's http.agent property is used instead.
                userAgent = System.getProperty("http.agent");
            }
            if (!TextUtils.isEmpty(userAgent)) {
                // Keeps the first parenthesised part. For "Mozilla/5.0 (Linux; Android 10)
                // AppleWebKit" this gives "(Linux; Android 10)", so the result is "app/1.2 (Linux;
                // Android 10)". With no "(" it starts at 0, and with no ")" it runs to the end. If
                // ")" comes before "(", substring throws and the catch yields null.
                int startIndex = userAgent.indexOf("(");
                if (userAgent.indexOf("(") < 0) {
                    startIndex = 0;
                }
                int endIndex = userAgent.indexOf(")");
                if (userAgent.indexOf(")") < 0) {
                    endIndex = userAgent.length();
                } else {
                    ++endIndex;
                    if (endIndex > userAgent.length()) {
                        endIndex = userAgent.length();
                    }
                }
                try {
                    userAgent = bundleId + "/" + versionName + " " + userAgent.substring(startIndex, endIndex);
                    StringBuffer sb = new StringBuffer();
                    int length = userAgent.length();
                    for (int i = 0; i < length; ++i) {
                        char c = userAgent.charAt(i);
                        if (c > 31 && c < 127) {
                            sb.append(c);
                        } else {
                            sb.append(String.format("\\u%04x", (int) c));
                        }
                    }
                    userAgent = sb.toString();
                } catch (Exception e) {
                    userAgent = null;
                    e.printStackTrace();
                }
            }

            // Null when neither source gave a user agent or when building it failed.
            return userAgent;
        } else {
            return null;
        }
    }

}
