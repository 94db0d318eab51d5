/*
 * Wraps the error code that Gson reads from the errorCode key of a verification response.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class VerifyCodeInfo : Serializable {

    /**
     * Starts at -1 rather than 0, so a response lacking errorCode differs from an explicit 0.
     */
    @SerializedName("errorCode")
    var errorCode = -1

    override fun toString(): String {
        return "VerifyCodeInfo(errorCode=$errorCode)"
    }

    companion object {
        private val serialVersionUID = 6312342059280082178L
    }
}
