/*
 * Overrides only failure reporting, so envelope errors found by DataCallback.onSuccess also pass
 * through this remapping.
 */
package com.elnenor.beautyaccount

import com.elnenor.httpprotocol.callback.RequestCallback

/**
 * 错误码回调封装类，错误码为 0 时改为 -1 再回调
 */
class ErrorCodeCallback(callback: RequestCallback<*>) : DataCallback(callback) {
    override fun onFailure(code: Int, msg: String) {
        var requestCode = code
        if (requestCode == 0) {
            requestCode = -1
        }
        callback?.onFailure(requestCode, msg)
    }
}
