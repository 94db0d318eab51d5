/*
 * Adapts a callback that wants only the payload to one that receives the whole HttpResponseData
 * envelope. onSuccess unwraps it, forwarding the data on code 200 and sending any other code
 * through the overridable onFailure.
 */
package com.elnenor.beautyaccount

import com.elnenor.httpprotocol.callback.RequestCallback
import com.elnenor.httpprotocol.response.HttpResponseData

open class DataCallback(callback: RequestCallback<*>?): RequestCallback<Any?> {

    @Suppress("UNCHECKED_CAST")
    val callback = callback as RequestCallback<Any?>?

    override fun onFailure(code: Int, msg: String) {
        callback?.onFailure(code, msg)
    }

    final override fun onSuccess(data: Any?) {
        val httpResponseData = data as HttpResponseData<*>?
        if (httpResponseData != null) {
            if (httpResponseData.code == 200) {
                callback?.onSuccess(httpResponseData.getData())
            } else {
                onFailure(httpResponseData.code, httpResponseData.msg)
            }
        } else {
            // A null envelope is reported as -1 with a fixed message.
            onFailure(-1, "parse data fail")
        }
    }
}
