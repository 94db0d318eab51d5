/*
 * Turns an OkHttp response into an HttpResponseData typed by dataClass and reports it through
 * HandlerCallback. Two replies whose data is a bare boolean are first reshaped into objects. For
 * account classes carrying an encrypted mobile, that field is decrypted and the envelope is parsed
 * again. Every parsed envelope, whatever its code, goes to onSuccess, leaving the code check to
 * the wrapped callback such as DataCallback. Transport failures use code -2, and empty-body and
 * parse failures use -3.
 */
package com.elnenor.beautyaccount

import android.util.Log
import com.elnenor.beautyaccount.entity.PhoneNumExistsInfo
import com.elnenor.beautyaccount.entity.PhoneNumInfo
import com.elnenor.beautyaccount.entity.ThirdPartyLoginInfo
import com.elnenor.beautyaccount.entity.ThirdPartyPocoLoginInfo
import com.elnenor.beautyaccount.entity.UserActivationInfo
import com.elnenor.beautyaccount.entity.UserInfo
import com.elnenor.beautyaccount.entity.VerifyPasswordInfo
import com.elnenor.httpprotocol.callback.RequestCallback
import com.elnenor.httpprotocol.response.HttpResponseData
import com.elnenor.httpprotocol.utils.HttpUtils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * OkHttp 异步回调封装类。
 * */
class ResponseParsingCallback(
    callback: RequestCallback<*>,
    private val config: BeautyAccount.Config,
    private val dataClass: Class<*>,
) : HandlerCallback(callback as RequestCallback<Any?>) {

    /**
     * Transport errors always map to -2 with a generic message; the real cause is only logged.
     */
    override fun onFailure(call: Call, e: IOException) {
        if (config.isLogEnable()) {
            Log.d("BeautyAccount", "onFailure: " + e.message)
        }
        onFailure(-2, "Request failed, check and try again")
    }

    override fun onResponse(call: Call, response: Response) {
        // 解析数据
        var responseString = response.body?.string()
        // An empty or missing body is reported as -3 before any parsing.
        if (responseString.isNullOrEmpty()) {
            if (config.isLogEnable()) {
                Log.d("BeautyAccount", "onResponse: response string is null or empty")
            }
            onFailure(-3, "Response string is null or empty")
            return
        }
        // These two classes expect an object under data, so their bare boolean replies are
        // rewritten first.
        if (dataClass == PhoneNumExistsInfo::class.java || dataClass == UserActivationInfo::class.java) {
            responseString = rebuildResponse(dataClass, responseString)
        }
        var httpResponseData: HttpResponseData<Any>? = null
        var typeAdapter: TypeAdapter<Any>? = null
        // The adapter is built at runtime from dataClass and kept so that the decrypted JSON below
        // can be parsed the same way.
        try {
            typeAdapter = Gson().getAdapter(
                TypeToken.getParameterized(
                    HttpResponseData::class.java,
                    dataClass
                )
            ) as TypeAdapter<Any>?
            httpResponseData = typeAdapter?.fromJson(responseString) as HttpResponseData<Any>
        } catch (e: Exception) {
            if (config.isLogEnable()) {
                Log.d(
                    "BeautyAccount",
                    "onResponse: gson parse error, message=${e.message}, data=$responseString"
                )
            }
            e.printStackTrace()
        }
        // A null envelope here means parsing failed, and it is reported as -3.
        if (httpResponseData != null) {
            if (httpResponseData.code == 200) {
                // For these classes the mobile field is replaced with the result of
                // HttpUtils.aesDecrypt and the whole body is parsed again. If either step throws,
                // the first parse, still holding the encrypted value, is kept.
                if (dataClass == UserInfo::class.java
                    || dataClass == PhoneNumInfo::class.java
                    || dataClass == ThirdPartyLoginInfo::class.java
                    || dataClass == ThirdPartyPocoLoginInfo::class.java
                ) {
                    try {
                        val rootJsonObject = JSONObject(responseString)
                        if (rootJsonObject.has("data")) {
                            val dataJsonObject = rootJsonObject.getJSONObject("data")
                            if (dataJsonObject.has("mobile")) {
                                val mobileEnc = dataJsonObject.getString("mobile")
                                val mobileDec = HttpUtils.aesDecrypt(mobileEnc)
                                dataJsonObject.put("mobile", mobileDec)
                                if (typeAdapter != null) {
                                    httpResponseData = typeAdapter.fromJson(rootJsonObject.toString()) as HttpResponseData<Any>
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (dataClass == VerifyPasswordInfo::class.java) {
                    // Missing data is replaced by a default VerifyPasswordInfo, so a code-200
                    // reply never carries null data.
                    if (httpResponseData.data == null) {
                        httpResponseData.data = VerifyPasswordInfo()
                    }
                }
            }
            // The whole envelope is passed on, including non-200 codes.
            onSuccess(httpResponseData)
        } else {
            onFailure(-3, "parse data error")
        }
    }

    /**
     * Moves a boolean data field into a new object. For example,
     * {"code":200,"data":true,"haspsw":true} becomes
     * {"code":200,"data":{"exists":true,"hasPassword":true}}, and a missing or non-boolean value
     * reads as false. Unparsable JSON, or any other class, returns the input unchanged.
     */
    fun rebuildResponse(dataClass: Class<*>, responseString: String): String {
        if (dataClass == PhoneNumExistsInfo::class.java) {
            try {
                // 新增参数的解析
                val jsonObject = JSONObject(responseString)
                val newJsonObject = JSONObject()
                // 兼容数据接口处数据键值
                val exists = jsonObject.optBoolean("data", false)
                newJsonObject.put("exists", exists)
                // 是否设置过密码
                val hasPassword = jsonObject.optBoolean("haspsw", false)
                newJsonObject.put("hasPassword", hasPassword)
                jsonObject.remove("haspsw")
                jsonObject.put("data", newJsonObject)
                val rebuildJsonString = jsonObject.toString()
                try {
                    if (config.isLogEnable()) {
                        Log.d(
                            "BeautyAccount",
                            "onResponse: rebuild responseString=$rebuildJsonString"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return rebuildJsonString
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (dataClass == UserActivationInfo::class.java) {
            try {
                val jsonObject = JSONObject(responseString)
                val newJsonObject = JSONObject()
                // UserActivationInfo gets only an activate field, and the other top-level keys are
                // left in place.
                val activate = jsonObject.optBoolean("data", false)
                newJsonObject.put("activate", activate)
                jsonObject.put("data", newJsonObject)
                val rebuildJsonString = jsonObject.toString()
                try {
                    if (config.isLogEnable()) {
                        Log.d(
                            "BeautyAccount",
                            "onResponse: rebuild responseString=$rebuildJsonString"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return rebuildJsonString
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return responseString
    }
}
