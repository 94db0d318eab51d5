/*
 * Performs blocking HTTP calls through one shared OkHttpClient; execute returns the response body
 * as a string, or null on failure. postRequest wraps a JSON payload with ApiRequests.buildEnvelope
 * into a single "req" parameter and targets ApiRequests.apiUrl plus a path. execute sets 30-second
 * timeouts for each call and, for https URLs, adds the socket factory and trust manager from
 * SslUtils. buildRequest turns the parameters into a multipart form for POST or a query string for
 * GET, and appendQuery Base64-encodes each value.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.util2.Base64Codec;

/**
 * Http访问类，依赖于第三方网络访问库<b>OkHttp</b>
 * <p/>
 * 采用单例模式，使用{@link HttpClient#getInstance()}将返回HttpClient实例，
 * <p/>
 * 客户端可使用{@link HttpClient#execute(String, String, ArrayList)}方法进行网络访问，可设置请求方式(GET/POST)和请求参数。
 * <p/>
 * 网络访问需要设置INTERNET权限(Manifest)。
 */
public class HttpClient {
    /**
     * This is the shared base client. execute derives a per-call copy with newBuilder, so all
     * requests reuse its connection pool and dispatcher.
     */
    private static OkHttpClient client;

    private static HttpClient instance;

    private HttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /**
     * 获取HttpClient实例
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 将请求参数封装为req参数后访问接口
     *
     * @param fun    接口路径(拼接在接口地址之后)
     * @param object 请求参数
     * @param method 请求方式(GET/POST)
     * @return 响应内容，失败时为null
     */
    public String postRequest(Context context, String fun, JSONObject object, String method) {
        String reqStr = ApiRequests.buildEnvelope(context, object,false).toString();
        ArrayList<Pair<String, String>> encodedParams = new ArrayList<>();
        encodedParams.add(new Pair<String, String>("req", reqStr));
        // The base URL is refreshed on every call, so each request uses the current
        // ApiRequests.apiUrl.
        ApiRequests.updateBaseUrl();
        // fun is appended as is, so it must carry its own separator, as in
        // "?r=quanThread/incrPostLike".
        String url = ApiRequests.apiUrl + fun;
        return getInstance().execute(url, method, encodedParams);
    }

    /**
     * 根据URL和请求方式将请求参数进行封装
     * <p/>
     * 请求方式为GET或无请求参数时，参数拼接到URL中并以GET方式访问。
     *
     * @param url
     * @param method
     * @param params
     */
    private Request buildRequest(String url, String method, ArrayList<Pair<String, String>> params) {
        Request.Builder builder = new Request.Builder();
        // GET, or null params, take the else branch and become a query URL. Any other method with
        // params gets neither a body nor a query and keeps OkHttp's default GET.
        if (!"GET".equals(method) && params != null) {
            if ("POST".equals(method)) {
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                for (int i = 0; i < params.size(); i++) {
                    formBuilder.addFormDataPart(params.get(i).first,
                            params.get(i).second);
                }
                formBuilder.setType(MultipartBody.FORM);
                builder.method("POST", formBuilder.build());
            }
        } else {
            url = appendQuery(url, params, true);
            builder.method("GET", null);
        }
        builder.url(url);
        return builder.build();
    }

    /**
     * 将请求参数拼接成URL中的Query部分
     *
     * @param url       原始URL
     * @param params    请求参数
     * @param isEncoded 是否对请求参数值进行编码
     */
    private String appendQuery(String url, ArrayList<Pair<String, String>> params, boolean isEncoded) {
        if (params != null) {
            // Before the first pair this adds "?" when the URL has no query yet, otherwise "&"
            // unless the URL already ends with one; each later pair gets its own "&".
            if (!url.contains("?")) {
                url += "?";
            } else if (!"&".equals(url.substring(url.length() - 1))) {
                url += "&";
            }
            try {
                for (int i = 0; i < params.size(); i++) {
                    Pair<String, String> pair = params.get(i);
                    if (i != 0) {
                        url += "&";
                    }
                    if (isEncoded) {
                        // getBytes uses the platform default charset. Any exception stops
                        // appending, and the URL built so far is returned.
                        url += pair.first + "=" + Base64Codec.encode(pair.second.getBytes());
                    } else {
                        url += pair.first + "=" + pair.second;
                    }

                }
            } catch (Exception e) {
            }
        }
        return url;
    }

    /**
     * 网络访问(带请求参数)
     *
     * @param url    请求URL
     * @param method 请求方式(Get/Post)
     * @param params 请求参数
     * @return 响应内容，失败时为null
     */
    public String execute(String url, String method, ArrayList<Pair<String, String>> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        OkHttpClient httpClient = null;
        if (url.startsWith("https")) {
            try {
                // If building the SSL configuration throws, httpClient stays null and execute
                // returns null without sending anything.
                SslUtils.SslConfig config = SslUtils.createSslConfig(null, null, null);
                SSLSocketFactory sslSocketFactory = config.socketFactory;
                httpClient = client.newBuilder()
                        .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .sslSocketFactory(sslSocketFactory, config.trustManager).build();


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            httpClient = client.newBuilder()
                    .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .build();


        }
        if (httpClient != null) {
            try {
                Call call = httpClient.newCall(buildRequest(url, method, params));
                Response response = call.execute();
                // The body is read in full whatever the HTTP status, so error pages come back as
                // text too; only exceptions yield null.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
