/*
 * Base for OkHttp callbacks that also act as a RequestCallback, so subclasses turn raw responses
 * into onSuccess or onFailure calls that reach a wrapped callback. Both result methods are final.
 * They post to the handler's thread or, with no handler, call the wrapped callback on the current
 * thread.
 */
package com.elnenor.beautyaccount

import android.os.Handler
import com.elnenor.httpprotocol.callback.RequestCallback
import okhttp3.Callback

/**
 * 使用 Handler 的回调封装类。
 * */
abstract class HandlerCallback: Callback, RequestCallback<Any?>{

    private var callback: RequestCallback<Any?>? = null
    private var handler: Handler? = null

    constructor()

    constructor(callback: RequestCallback<Any?>) {
        this.callback = callback
    }

    constructor(callback: RequestCallback<Any?>, handler: Handler?) {
        this.callback = callback
        this.handler = handler
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    final override fun onFailure(code: Int, msg: String?) {
        handler?.let {
            handler!!.post{
                callback?.onFailure(code, msg)
            }
        } ?: callback?.onFailure(code, msg)
    }

    final override fun onSuccess(data: Any?) {
        handler?.let {
            handler!!.post{
                callback?.onSuccess(data)
            }
        } ?: callback?.onSuccess(data)
    }

}
