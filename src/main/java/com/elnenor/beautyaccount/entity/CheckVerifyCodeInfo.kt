/*
 * Holds whether a verification code passed the server check.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 验证验证码后响应回来的数据类
 */
open class CheckVerifyCodeInfo : Serializable {
    /**
     * Maps the JSON key checkResult. If the key is absent, the value stays false.
     */
    @SerializedName("checkResult")
    var isCheckResult = false

    override fun toString(): String {
        return "CheckVerifyCodeInfo(isCheckResult=$isCheckResult)"
    }

    companion object {
        private const val serialVersionUID = -2919176141299871902L
    }
}
