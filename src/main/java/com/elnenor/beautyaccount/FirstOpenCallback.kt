/*
 * Parses an OkHttp response into an HttpResponseData of FirstOpenApp and hands the outcome to
 * HandlerCallback, which delivers it on the handler given at construction. Only an HTTP 200 whose
 * body is non-null, parses, and carries envelope code 200 reaches onSuccess, and it passes the
 * bare FirstOpenApp; every other case ends in onFailure.
 */
package com.elnenor.beautyaccount

import android.os.Handler
import com.elnenor.beautyaccount.entity.FirstOpenApp
import com.elnenor.httpprotocol.callback.RequestCallback
import com.elnenor.httpprotocol.response.HttpResponseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class FirstOpenCallback : HandlerCallback {

    constructor(callback: RequestCallback<*>, handler: Handler)
            : super(callback as RequestCallback<Any?>, handler)

    override fun onFailure(call: Call, e: IOException) {
        // Network errors become code -1, and the message may be null.
        onFailure(-1, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        var msg = ""
        try {
            if (response.code == 200) {
                val responseStr = response.body?.string()
                if (responseStr != null) {
                    var httpResponseData: HttpResponseData<FirstOpenApp?>? = null
                    try {
                        // Parse errors are swallowed here, so a null envelope falls through to the
                        // parse-failure message.
                        httpResponseData = Gson().fromJson(responseStr, TypeToken.getParameterized(
                            HttpResponseData::class.java,
                            FirstOpenApp::class.java
                        ).type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (httpResponseData != null) {
                        if (httpResponseData.code == 200) {
                            onSuccess(httpResponseData.data)
                        } else {
                            onFailure(httpResponseData.code, httpResponseData.msg)
                        }
                        // Returns so that the shared failure call below runs only for the
                        // transport, empty-body and parse cases.
                        return
                    } else {
                        msg = "数据解释失败"
                    }
                } else {
                    msg = "数据为空"
                }
            } else {
                msg = "网络请求失败"
            }
            onFailure(-1, msg)
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure(-1, e.message)
        }
    }

}
