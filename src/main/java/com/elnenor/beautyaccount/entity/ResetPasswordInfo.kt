/*
 * Extends LoginInfo, so a reset-password response carries all login keys plus id and deviceMark.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

/**
 * 忘记密码请求成功后的数据类
 */
open class ResetPasswordInfo : LoginInfo() {
    /**
     * 数据ID
     */
    @SerializedName("id")
    var id = 0

    /**
     * 设备标识
     */
    @SerializedName("deviceMark")
    var deviceMark: String? = null
    override fun toString(): String {
        return "ResetPasswordInfo(id=$id, deviceMark=$deviceMark)"
    }

    companion object {
        /**
         * This version is separate from LoginInfo's. Changing either one breaks reading instances
         * serialized earlier.
         */
        private const val serialVersionUID = -3533204589613296026L
    }
}
