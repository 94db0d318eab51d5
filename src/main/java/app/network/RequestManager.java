/*
 * Runs HTTP requests on background threads and delivers the outcome to a callback on the main
 * thread. fetch goes through HttpClient and treats only status 200 as success; sendRequest goes
 * through ApiClient and also requires a result code of 0. In both cases the callback receives
 * either the response with a null error, or null with an ErrorInfo2.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;

import app.api.ApiClient;
import app.api.ApiResult;
import app.api.RequestParams;
import app.util3.HttpClient;
import network.ApiResponse;

public class RequestManager {

    /**
     * volatile lets the double-checked lock in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile RequestManager instance;

    /**
     * Bound to the main looper, so every runnable posted here runs on the main thread whichever
     * thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fields stay at 0 and null when no response came back.
     */
    public static class ErrorInfo2 {
        public int code;
        public String message;
    }
    public interface ResultCallback {
        void onResult(Object resultInfo, ErrorInfo2 errorInfo2);
    }
    class RequestThread extends Thread {
        private final String url; // 网络地址
        private final String params; // 参数
        private final ResultCallback callback;

        RequestThread(String url, String params, ResultCallback callback) {
            this.url = url;
            this.params = params;
            this.callback = callback;
        }
        @Override
        public void run() {
            HttpClient.HttpResponse2 response = null;
            response = new HttpClient().request(url,null,params,null);
            // The response, possibly null, is handed to the main thread rather than reported from
            // this worker.
            handler.post(new ResponseRunnable(response));
        }

        class ResponseRunnable implements Runnable {

            private final HttpClient.HttpResponse2 response;

            ResponseRunnable(HttpClient.HttpResponse2 response) {
                this.response = response;
            }

            @Override
            public void run() {
                // A null callback drops the result.
                if (callback != null) {
                    if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
                        callback.onResult(response,null);
                    } else {
                        // For example, a 404 gives code 404 with a null message; a null response
                        // gives code 0.
                        ErrorInfo2 errorInfo = new ErrorInfo2();
                        if (response != null) {
                            errorInfo.code = response.statusCode;
                        }
                        callback.onResult(null,errorInfo);
                    }
                }
            }
        }
    }
    public void fetch(String url, String params, ResultCallback callback) {
        RequestThread thread = new RequestThread(url, params, callback);
        thread.start();
    }
    public void sendRequest(String serverUrl,String contentType,String data,RequestParams requestParams, ResultCallback callback) {
        new Thread(){
            @Override
            public void run() {
                ApiResult response = ApiClient.send(serverUrl,contentType,data,requestParams);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The ApiResult is read through its ApiResponse type here.
                        ApiResponse resultResponse = response;
                        // Both checks must pass: HTTP 200 with resultCode 3 still takes the error
                        // branch.
                        if (resultResponse != null && resultResponse.code == HttpURLConnection.HTTP_OK && resultResponse.resultCode == 0) {
                            // 请求成功！
                            if(callback != null){
                                callback.onResult(resultResponse, null);
                            }

                        } else {
                            ErrorInfo2 errorInfo = new ErrorInfo2();
                            if (resultResponse != null) {
                                // The error code is the API's resultCode, not the HTTP status, so
                                // a 500 with resultCode 0 reports code 0.
                                errorInfo.code = resultResponse.resultCode;
                                errorInfo.message = resultResponse.message;
                                if(callback != null){
                                    callback.onResult(null, errorInfo);
                                }

                            } else {
                                // With no response at all, the error keeps its default 0 and null.
                                if(callback != null){
                                    callback.onResult(null, errorInfo);
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

}
