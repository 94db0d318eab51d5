/*
 * Holds a user's access credentials as Gson parses them, with each property bound to the JSON key
 * in its @SerializedName. BindPhoneNumInfo, RegisterInfo and ThirdPartyLoginInfo nest it.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 身份验证信息类
 */
open class AccessInfo : Serializable {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("refreshToken")
    var refreshToken: String? = null

    @SerializedName("expireTime")
    var expireTime: Long = 0

    @SerializedName("addTime")
    var addTime: Long = 0

    @SerializedName("appId")
    var appId = 0
    override fun toString(): String {
        return "AccessInfo(userId=$userId, accessToken=$accessToken, refreshToken=$refreshToken, expireTime=$expireTime, addTime=$addTime, appId=$appId)"
    }

    companion object {
        /**
         * Pins the Java serialization version. Changing it makes instances serialized earlier
         * unreadable.
         */
        private const val serialVersionUID = 8766608736822807239L
    }
}
