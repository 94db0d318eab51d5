/*
 * Holds one OkHttpClient that all requests share, with 10-second read and write timeouts and an
 * interceptor that passes OkHttp's request and response log lines to BLog. getInstance creates the
 * holder on first use, and its constructor fills the static client. The static httpClient field
 * stays null until the constructor or initHttpClient has run.
 */
package com.elnenor.beautypay.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.elnenor.beautypay.utils.BLog;

class PayHttpClient {

    public static PayHttpClient instance;

    public static OkHttpClient httpClient;

    public PayHttpClient() {
        initHttpClient();
    }

    /**
     * Each call builds a new client and replaces the static one. The interceptor's output reaches
     * logcat only when BLog.isDebug is true.
     */
    public static void initHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                BLog.d("PayHttp", "log: " + message);
            }
        });
        httpClient = new OkHttpClient.Builder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public static PayHttpClient getInstance() {
        //先进行判断实例是否存在，不存在才进同步代码块
        if (instance == null) {
            // Locking on the class lets only one thread run the constructor, even if several
            // threads see null at once.
            synchronized (PayHttpClient.class) {
                //再次判断实例在同步代码块内是否被其他线程实例化了
                if (instance == null) {
                    instance = new PayHttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
