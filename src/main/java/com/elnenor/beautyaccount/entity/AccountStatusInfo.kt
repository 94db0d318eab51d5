/*
 * Holds one user's account status record as Gson parses it: timestamps, a numeric status and a
 * text description. Keys missing from the JSON leave the property at its initial null or 0.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户状态信息类
 */
open class AccountStatusInfo : Serializable {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("appName")
    var appName: String? = null

    /**
     * 状态添加时间
     */
    @SerializedName("addTime")
    var addTime: Long = 0

    /**
     * 状态更新时间
     */
    @SerializedName("updateTime")
    var updateTime: Long = 0

    /**
     * 账号状态
     */
    @SerializedName("status")
    var status = 0

    /**
     * 状态信息介绍
     */
    @SerializedName("details")
    var details: String? = null
    override fun toString(): String {
        return "AccountStatusInfo(userId=$userId, appName=$appName, addTime=$addTime, updateTime=$updateTime, status=$status, details=$details)"
    }

    companion object {
        /**
         * Fixed serialization version. Altering it breaks reading instances serialized earlier.
         */
        private const val serialVersionUID = 8668656788696866332L
    }
}
