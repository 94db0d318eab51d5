/*
 * Holds the session returned by password or SMS login: the user id, the access and refresh tokens,
 * their timing values, and the credit granted, nested as AddCreditConditionInfo. ResetPasswordInfo
 * extends this class and inherits all of these keys.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 手机号和密码登录、短信登录成功后的数据类
 */
open class LoginInfo : Serializable {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("refreshToken")
    var refreshToken: String? = null

    @SerializedName("expireTime")
    var expireTime: Long = 0

    @SerializedName("appId")
    var appId = 0

    @SerializedName("addTime")
    var addTime: Long = 0

    @SerializedName("updateTime")
    var updateTime: Long = 0

    /**
     * Gson fills this nested object from the addCreditConditionEO key. It stays null when the key
     * is absent.
     */
    @SerializedName("addCreditConditionEO")
    var addCreditConditionInfo: AddCreditConditionInfo? = null
    override fun toString(): String {
        return "LoginInfo(userId=$userId, accessToken=$accessToken, refreshToken=$refreshToken, expireTime=$expireTime, appId=$appId, addTime=$addTime, updateTime=$updateTime, addCreditConditionInfo=$addCreditConditionInfo)"
    }

    companion object {
        private const val serialVersionUID = -4226165352653388011L
    }
}
