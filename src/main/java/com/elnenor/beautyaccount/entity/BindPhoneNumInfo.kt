/*
 * Wraps the AccessInfo returned after a phone number is bound to a logged-in account.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 登录接口成功后，绑定手机号后的数据类
 */
open class BindPhoneNumInfo : Serializable {
    /**
     * The JSON key is newAccess, not accessInfo.
     */
    @SerializedName("newAccess")
    var accessInfo: AccessInfo? = null

    override fun toString(): String {
        return "BindPhoneNumInfo(accessInfo=$accessInfo)"
    }

    companion object {
        private const val serialVersionUID = 705396694368238338L
    }
}
