/*
 * Keeps the last successful value in result and ignores failures, which leave result at its
 * previous value or null.
 */
package com.elnenor.beautyaccount

import com.elnenor.httpprotocol.callback.RequestCallback

/**
 * 用于返回请求结果。
 * */
class ResultCallback: RequestCallback<Any?> {

    var result: Any? = null
        private set

    override fun onFailure(code: Int, msg: String) {

    }

    override fun onSuccess(data: Any?) {
        result = data
    }
}
