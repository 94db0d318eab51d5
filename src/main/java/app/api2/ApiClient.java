/*
 * Lazily builds a single Retrofit implementation of CircleApi backed by an OkHttp client with
 * 60-second timeouts, the two interceptors from CacheInterceptor, Gson conversion through
 * GsonUtils and RxJava2 call adapters; callers reach it through getInstance().getApi().
 */
package app.api2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.json.GsonUtils;

public class ApiClient {
    private static ApiClient instance;
    private static CircleApi api;

    private ApiClient() {

        // This must run before the Retrofit builder reads ApiRequests.apiUrl, because the base URL
        // is fixed into the built service here and later changes to apiUrl do not reach api.
        ApiRequests.updateBaseUrl();


        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(CacheInterceptor.cacheInterceptor())
                .addInterceptor(CacheInterceptor.loggingInterceptor())
                .build();

        api = new Retrofit.Builder()
                .baseUrl(ApiRequests.apiUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build().create(CircleApi.class);

    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public CircleApi getApi() {
        return api;
    }
}
