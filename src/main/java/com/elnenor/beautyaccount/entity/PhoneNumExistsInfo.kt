/*
 * Reports whether a phone number is registered and whether a password has been set for it.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 手机号是否存在数据类
 */
open class PhoneNumExistsInfo : Serializable {
    /**
     * 手机号是否存在
     */
    @SerializedName("exists")
    var isExists = false

    /**
     * 手机号是否设置过密码
     */
    @SerializedName("hasPassword")
    var isHasPassword = false

    /**
     * Prints the JSON key names rather than the Kotlin property names.
     */
    override fun toString(): String {
        return "PhoneNumExistsInfo(exists=$isExists, hasPassword=$isHasPassword)"
    }

    companion object {
        private const val serialVersionUID = -1148493116503659374L
    }
}
