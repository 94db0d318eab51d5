/*
 * Holds the response of a third-party login: the user id, a nested UserInfo, the AccessInfo
 * session, the PhoneNumInfo under checkMobile and the credit granted. Gson fills each of these
 * from its own JSON key. thirdPartyType has no @SerializedName, so Gson matches it by its field
 * name under the default naming policy.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 第三方登陆后响应数据类的实体类
 */
open class ThirdPartyLoginInfo : Serializable {
    /**
     * 用户ID
     */
    @SerializedName("userId")
    var userId: String? = null

    /**
     * 用户信息数据类
     */
    @SerializedName("userInfo")
    var userInfo: UserInfo? = null

    /**
     * 身份验证信息类
     */
    @SerializedName("accessInfo")
    var accessInfo: AccessInfo? = null

    /**
     * 手机号数据类
     */
    @SerializedName("checkMobile")
    var checkMobile: PhoneNumInfo? = null

    /**
     * 额外添加账号额度的类
     */
    @SerializedName("addCreditConditionEO")
    var addCreditConditionInfo: AddCreditConditionInfo? = null

    /**
     * 第三方类型
     */
    var thirdPartyType: String? = null
    override fun toString(): String {
        return "ThirdPartyLoginInfo(userId=" + userId + ", userInfo=" + userInfo + ", accessInfo=" + accessInfo +
                ", checkMobile=" + checkMobile + ", addCreditConditionInfo=" + addCreditConditionInfo + ", thirdPartyType=" + thirdPartyType + ")"
    }

    /**
     * Nested profile read from the userInfo key. isFirst comes from the JSON key first and stays
     * false when that key is missing.
     */
    class UserInfo : Serializable {
        /**
         * 用户ID
         */
        @SerializedName("userId")
        var userId: String? = null

        /**
         * 用户名
         */
        @SerializedName("nickname")
        var nickname: String? = null

        /**
         * 是否第一次登录
         */
        @SerializedName("first")
        var isFirst = false
        override fun toString(): String {
            return "UserInfo(userId=$userId, nickname=$nickname, isFirst=$isFirst)"
        }

        companion object {
            private const val serialVersionUID = 151916144669805702L
        }
    }

    companion object {
        /**
         * Independent of UserInfo's version, since each class is checked on its own when
         * deserialized.
         */
        private const val serialVersionUID = 5689982356162910440L
    }
}
