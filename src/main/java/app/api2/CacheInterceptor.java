/*
 * Runs an opt-in disk cache for API responses inside an OkHttp interceptor. A request whose
 * envelope has GET_CACHE_TAG_KEY set true never reaches the network. It gets a synthetic 200
 * response holding the file saved for its "r" route, or a code-2000 JSON body when there is none.
 * Other requests go to the network. The body is saved when the route is on CacheWhitelist and the
 * reply reports status code 0 with a non-empty result. Files sit in one directory per environment
 * and sign value, named by the MD5 hex of the route alone, so all calls to one route share a
 * single file.
 */
package app.api2;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import account.StoragePaths;

import app.util2.Base64Codec;
import app.util2.JsonHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheInterceptor {

    /**
     * These three wrappers name the steps intercept runs in order: check the flag, answer from
     * disk, or store the network reply.
     */
    static boolean shouldServeFromCache(Request request) {
        return hasCacheFlag(request);
    }

    static Response serveFromCache(Request request, String r) {
        return buildCachedResponse(request, r);
    }

    static void saveToCache(Response response, String r) {
        cacheResponseIfNeeded(response, r);
    }



    public static Interceptor cacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The route from the endpoint's "?r=..." path. When it is null, isCacheable
                // returns false, so nothing is saved.
                String r = request.url().queryParameter("r");

                // Returning here skips chain.proceed, so a flagged request gets no network call
                // even when its cache file is missing.
                if (shouldServeFromCache(request)) {
                    return serveFromCache(request, r);
                }

                Response response = chain.proceed(request);
                saveToCache(response, r);
                return response;
            }
        };
    }

    /**
     * Level BODY makes the interceptor handle full bodies, but every message goes to a logger that
     * drops it.
     */
    public static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 忽略日志
            }
        });
        // 只设置日志级别，不输出内容
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        return interceptor;
    }

    /**
     * Creates the cache directory even when only reading. Reads the file in 10 KB chunks and
     * decodes it with the default charset. A missing file or read error returns null.
     */
    public static String readCache(String key) {
        String tPagePath = getCacheDir();
        File tFileCache = new File(tPagePath);
        if (!tFileCache.exists()) {
            tFileCache.mkdirs();
        }
        tPagePath += "/" + key + ".json";

        String tFileContent = null;
        try {
            byte sTmpBuffer[] = new byte[1024 * 10];
            FileInputStream inStream = new FileInputStream(tPagePath);

            int count = 0;
            ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();

            while (true) {
                count = inStream.read(sTmpBuffer);
                if (count == -1) {
                    break;
                }
                lByteArrayOutputStream.write(sTmpBuffer, 0, count);
            }
            tFileContent = new String(lByteArrayOutputStream.toByteArray());
            lByteArrayOutputStream.close();
            inStream.close();
        } catch (Exception e) {
            // 无缓存或读取失败时返回 null
        }

        return tFileContent;
    }

    private static String getCacheDir() {
        // Layout is pageCachePath/env/sign, so each environment and sign value keeps separate
        // files.
        return StoragePaths.pageCachePath + File.separator + AppConfig.env + File.separator + AppConfig.sign;
    }
    private static boolean hasCacheFlagInQuery(HttpUrl httpUrl) {
        try {
            // Reverses encodeSignedRequest: Base64-decode "req", parse the envelope, then re-parse
            // "param" from its text. Only JSONException is caught here.
            JSONObject obj = new JSONObject(new String(Base64Codec.decode(httpUrl.queryParameter("req"))));
            JSONObject param = new JSONObject(obj.getString("param"));
            if (param.has("GET_CACHE_TAG_KEY") && param.getBoolean("GET_CACHE_TAG_KEY")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasCacheFlagInBody(MultipartBody multipartBody) {
        try {
            Buffer buffer = new Buffer();
            // Copies the first part's JSON into a separate Buffer to inspect it, since the flagged
            // envelope is the map's only part. Any error counts as no flag.
            multipartBody.part(0).body().writeTo(buffer);
            String json = buffer.clone().readString(Charset.forName("UTF-8"));

            JSONObject obj = new JSONObject(json);
            JSONObject param = new JSONObject(obj.getString("param"));
            if (param.has("GET_CACHE_TAG_KEY") && param.getBoolean("GET_CACHE_TAG_KEY")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean hasCacheFlag(Request request) {
        // GET requests carry the flag in the query; multipart bodies carry it in their first part.
        // Any other request is never served from cache.
        if ("GET".equals(request.method())) {
            return hasCacheFlagInQuery(request.url());
        } else if (request.body() instanceof MultipartBody) {
            return hasCacheFlagInBody((MultipartBody) request.body());
        }
        return false;
    }

    /**
     * Always answers 200 "success". A missing or empty file gives {"code":2000,"msg":...}, so
     * callers detect a miss by code 2000.
     */
    private static Response buildCachedResponse(Request request, String r) {
        Response.Builder builder = new Response.Builder();
        builder.protocol(Protocol.HTTP_1_1);
        builder.request(request);
        builder.code(200);
        builder.message("success");

        String cachedData = readCache(ApiRequests.md5(r));
        if (TextUtils.isEmpty(cachedData)) {
            JSONObject cache = new JSONObject();

            try {
                cache.put("code", 2000);
                cache.put("msg", "没有缓存");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            builder.body(ResponseBody.create(ApiRequests.jsonMediaType, cache.toString()));
        } else {
            builder.body(ResponseBody.create(ApiRequests.jsonMediaType, cachedData));
        }

        return builder.build();
    }

    private static void cacheResponseIfNeeded(Response proceed, String r) {
        // Only whitelisted routes are saved; the whitelist match is exact.
        if (!CacheWhitelist.isCacheable(r))
            return;

        if (proceed.body() != null) {
            String newResp = null;
            try {
                // Reads a clone of the already-buffered bytes without consuming the source, so the
                // caller can still read the body. Only bytes buffered at this point are captured.
                newResp = proceed.body().source().buffer().clone().readString(Charset.forName("UTF-8"));
                JsonHelper json = new JsonHelper(newResp);
                // A reply is saved only when data.status.code is 0 and data.result is non-empty,
                // so failures never replace a good cached copy.
                if (json.getInt("data.status.code") == 0 && !TextUtils.isEmpty(json.getString("data.result")))
                {
                    writeCache(newResp, ApiRequests.md5(r));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole file with the default-charset bytes of strData; write errors are ignored.
     */
    public static void writeCache(String strData, String key) {
        String tPagePath = getCacheDir();
        File tFileCache = new File(tPagePath);
        if (!tFileCache.exists()) {
            tFileCache.mkdirs();
        }
        tPagePath += "/" + key + ".json";


        try {
            FileOutputStream lFileOutputStream = new FileOutputStream(tPagePath);
            lFileOutputStream.write(strData.getBytes());
            lFileOutputStream.close();
        } catch (Exception e) {
            // 写入失败时忽略
        }
    }

}
