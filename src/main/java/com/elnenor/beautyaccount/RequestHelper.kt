/*
 * Builds signed JSON POST requests and sends them through one OkHttpClient shared via
 * BeautyAccount.okHttpClient. ResponseParsingCallback parses each raw response into
 * HttpResponseData of the requested data class before the caller's callback sees it. requestAsync
 * and uploadAvatar both funnel into executeRequest. Plain requests get their body from the signed
 * map that buildParams produces, while multipart uploads send their body as given. Small helpers
 * parse numbers leniently and read image headers.
 */
package com.elnenor.beautyaccount

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.elnenor.beautyaccount.entity.UploadAvatarInfo
import com.elnenor.httpprotocol.callback.RequestCallback
import com.elnenor.httpprotocol.retrofit.HttpServiceManager
import com.elnenor.httpprotocol.utils.HttpUtils
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.TreeMap

/**
 * 网络请求帮助类。
 * */
object RequestHelper {

    /**
     * Asynchronous POST whose result is delivered on BeautyAccount.mainHandler.
     */
    fun requestAsync(
        config: BeautyAccount.Config,
        path: String,
        param: TreeMap<String, Any?>,
        dataClass: Class<*>,
        callback: RequestCallback<*>,
    ) {
        executeRequest(true, config, config.appendUrl(path), param, null, dataClass, callback)
    }

    /**
     * The multipart body is sent as is, so executeRequest neither signs nor sends param here.
     */
    fun uploadAvatar(
        config: BeautyAccount.Config,
        path: String,
        param: TreeMap<String, Any?>,
        requestBody: MultipartBody,
        callback: DataCallback,
    ) {
        executeRequest(true, config, config.appendUrl(path), param, requestBody, UploadAvatarInfo::class.java, callback)
    }

    /**
     * Returns 86 for null, empty or non-numeric input; for example "abc" gives 86 and "44" gives
     * 44.
     */
    fun parseInt(intStr: String?): Int {
        var result = 86
        if (!TextUtils.isEmpty(intStr)) {
            try {
                result = Integer.valueOf(intStr!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Same lenient parse, with 0 as the fallback.
     */
    fun parseLong(longStr: String?): Long {
        var result: Long = 0
        if (!TextUtils.isEmpty(longStr)) {
            try {
                result = java.lang.Long.valueOf(longStr!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Wraps the caller's parameters as a JSON object under "param", adds client metadata, then
     * signs the map. For example, an empty param yields param={} plus osType, appName, version,
     * ctime and isEnc. deviceMark is added only when the device id is non-empty.
     */
    fun buildParams(config: BeautyAccount.Config, param: TreeMap<String, Any?>): HashMap<String, Any?> {
        val jsonObject = if (param.isNotEmpty()) JSONObject(param) else JSONObject()

        val params = HashMap<String, Any?>()
        params.put("param", jsonObject)
        params.put("osType", "android")
        params.put("appName", config.getAppName())
        params.put("version", config.getAppVersionName())
        params.put("ctime", System.currentTimeMillis())
        params.put("isEnc", "0")
        val deviceId = config.getDeviceId()
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceMark", config.getDeviceId())
        }

        // The signature is taken after every other field is in place, so a field added after this
        // line would be unsigned. signParams must return non-null or the !! throws.
        val sign = HttpUtils.signParams(params)
        params.put("sign", sign!!)

        return params
    }

    /**
     * Validates the url, builds or reuses a body, attaches language headers, lazily creates the
     * shared client, and then either enqueues the call or runs it on the calling thread. Failures
     * found before the call is made reach callback directly on the caller's thread, not through
     * the handler.
     */
    fun executeRequest(
        async: Boolean,
        config: BeautyAccount.Config,
        url: String?,
        param: TreeMap<String, Any?>,
        requestBody: MultipartBody?,
        dataClass: Class<*>,
        callback: RequestCallback<*>,
    ) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(-1, "url is null")
        } else {
            var requestBody: RequestBody? = requestBody
            // Only a missing body triggers parameter signing; a supplied multipart body is sent
            // without them.
            if (requestBody == null) {
                // 构造参数签名
                val params = RequestHelper.buildParams(config, param)
                var json: String? = null
                try {
                    json = JSONObject(params).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!TextUtils.isEmpty(json)) {
                    requestBody = json!!.toRequestBody(BeautyAccount.jsonMediaType)
                } else {
                    callback.onFailure(-1, "params is null")
                    return
                }
            }

            // Size is logged in KB, so 2048 bytes logs 2.0; if contentLength throws, the logged
            // size stays 0.
            if (config.isLogEnable()) {
                var contentLength = 0f
                try {
                    contentLength = requestBody!!.contentLength() / 1024f
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.d("BeautyAccount", "executeRequestImpl: RequestBody contentLength=$contentLength" + "KB, url=" + url)
            }

            // 请求构造
            val requestBuilder: Request.Builder = Request.Builder().url(url!!).post(requestBody!!)
            requestBuilder.addHeader("Accept-Language", config.getLanguageModeString())
            requestBuilder.addHeader("X-Accept-Language", config.getLanguageModeString())
            val request: Request = requestBuilder.build()
            // 构造请求实例
            if (BeautyAccount.okHttpClient == null) {
                val okHttpClientBuilder: OkHttpClient.Builder = HttpServiceManager.getHttpClientBuilder(
                    10000L,
                    10000L,
                    15000L
                )
                if (config.isLogEnable()) {
                    val interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                    okHttpClientBuilder.addInterceptor(interceptor)
                }
                BeautyAccount.okHttpClient = okHttpClientBuilder.build()
            }
            // 发起请求
            val httpCall: Call = BeautyAccount.okHttpClient!!.newCall(request)
            val httpCallback = ResponseParsingCallback(callback, config, dataClass)
            // Async results are posted to the main handler. The sync path sets no handler, so its
            // results arrive on the calling thread.
            if (async) {
                httpCallback.setHandler(BeautyAccount.mainHandler)
                httpCall.enqueue(httpCallback)
            } else {
                try {
                    val response: Response = httpCall.execute()
                    httpCallback.onResponse(httpCall, response)
                } catch (e: IOException) {
                    e.printStackTrace()
                    httpCallback.onFailure(httpCall, e)
                } catch (e: Exception) {
                    // Non-IO errors are wrapped so they take the same -2 failure path.
                    httpCallback.onFailure(httpCall, IOException("sync execute:" + e.message))
                }
            }
        }
    }

    /**
     * Same lazy creation as in executeRequest, filling the same shared client field.
     */
    fun getHttpClientInstance(config: BeautyAccount.Config): OkHttpClient {
        // 构造请求实例
        if (BeautyAccount.okHttpClient == null) {
            val okHttpClientBuilder: OkHttpClient.Builder = HttpServiceManager.getHttpClientBuilder(
                10000L,
                10000L,
                15000L
            )
            if (config.isLogEnable()) {
                val interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                okHttpClientBuilder.addInterceptor(interceptor)
            }
            BeautyAccount.okHttpClient = okHttpClientBuilder.build()
        }

        return BeautyAccount.okHttpClient!!
    }

    fun buildParamsForInstance(config: BeautyAccount.Config, param: TreeMap<String, Any?>): HashMap<String, Any?> {
        return buildParams(config, param)
    }

    fun getImageMimeType(imageFilePath: String, isCheckImageSize: Boolean): String { // 获取图片的 mime 类型
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFilePath, options)
        if (isCheckImageSize) {
            val imageWidth = options.outWidth // image width
            val imageHeight = options.outHeight // image height
            if (imageWidth > 1024 || imageHeight > 1024) {
                Log.w(
                    "BeautyAccount",
                    "uploadUserAvatarFromUri: image size is over 1024x1024, size=" + imageWidth + "X" + imageHeight
                )
            }
        }
        val mimeType = options.outMimeType
        return if (!TextUtils.isEmpty(mimeType)) mimeType else "image/*"
    }

}
