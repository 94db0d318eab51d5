/*
 * Holds what a third-party sign-in provider returns for a user: the provider type, openId and
 * unionId, the tokens with their lifetime, the profile name and avatar, and a free extra string.
 * Every property is open so that subclasses can override it. A subclass that overrides a property
 * with its own backing field gives Gson two fields under one JSON name, and Gson rejects that when
 * it builds its adapter.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 第三方账号类实体类
 */
open class ThirdPartyAccountInfo : Serializable {
    /**
     * 第三方类型
     */
    @SerializedName("thirdPartyType")
    open var thirdPartyType: String? = null

    /**
     * openId
     */
    @SerializedName("openId")
    open var openId: String? = null

    /**
     * unionId
     */
    @SerializedName("unionId")
    open var unionId: String? = null

    /**
     * access_token 或 app_access_token
     */
    @SerializedName("accessToken")
    open var accessToken: String? = null

    /**
     * 刷新授权
     */
    @SerializedName("refreshToken")
    open var refreshToken: String? = null

    /**
     * access_token 的有效期
     */
    @SerializedName("expiresIn")
    open var expiresIn: Long = 0

    /**
     * 用户昵称
     */
    @SerializedName("nickName")
    open var nickName: String? = null

    /**
     * 头像
     */
    @SerializedName("avatarUrl")
    open var avatarUrl: String? = null

    /**
     * 用于额外信息存储
     */
    @SerializedName("extra")
    open var extra: String? = null

    override fun toString(): String {
        return "ThirdPartyAccountInfo(thirdPartyType=$thirdPartyType, openId=$openId, unionId=$unionId, accessToken=$accessToken, refreshToken=$refreshToken, expiresIn=$expiresIn, nickName=$nickName, avatarUrl=$avatarUrl, extra=$extra)"
    }

    companion object {
        private const val serialVersionUID = -4510198918838049734L
    }
}
