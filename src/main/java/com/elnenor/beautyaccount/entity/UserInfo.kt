/*
 * Gson model of a user profile that maps JSON keys onto Kotlin properties, some under different
 * names, such as userIcon to avatar and weixinNickname to wechatNickname. Numbers default to zero
 * and strings to null, so any key missing from a response leaves that default in place. toString
 * prints every property, so its output holds the mobile number and the other profile fields.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class UserInfo : Serializable {

    @SerializedName("zoneNum")
    var zoneNum = 0

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("nickname")
    var nickname: String? = null

    @SerializedName("userIcon")
    var avatar: String? = null

    @SerializedName("sex")
    var sex: String? = null

    /**
     * The birthday arrives as three separate ints; a missing key leaves 0 in that part, which
     * callers cannot tell apart from a sent 0.
     */
    @SerializedName("birthdayDay")
    var birthdayDay = 0

    @SerializedName("birthdayMonth")
    var birthdayMonth = 0

    @SerializedName("birthdayYear")
    var birthdayYear = 0

    /**
     * Declared as Long, unlike zoneNum and the birthday parts, which are Int.
     */
    @SerializedName("locationId")
    var locationId = 0L

    @SerializedName("signature")
    var signature: String? = null

    @SerializedName("userSpace")
    var userSpace: String? = null

    /**
     * regTime is an Int while firstTime and lastLoginTime are Long, so the three time values do
     * not share a width.
     */
    @SerializedName("regTime")
    var regTime = 0

    @SerializedName("firstTime")
    var firstTime = 0L

    @SerializedName("lastLoginTime")
    var lastLoginTime = 0L

    /**
     * Kept as a String, not a number, so callers must parse it before doing arithmetic with it.
     */
    @SerializedName("freeCredit")
    var freeCredit: String? = null

    @SerializedName("weixinNickname")
    var wechatNickname: String? = null

    /**
     * Stored as an Int rather than a Boolean, so callers compare it against numbers; it is 0 when
     * the key is missing.
     */
    @SerializedName("isBindWeixin")
    var isBindWechat: Int = 0

    @SerializedName("birthdayPeriod")
    var birthdayPeriod: String? = null

    /**
     * Concatenates all nineteen properties in their declaration order.
     */
    override fun toString(): String {
        return "UserInfo(zoneNum=$zoneNum, mobile=$mobile, userId=$userId, " +
                "nickname=$nickname, avatar=$avatar, sex=$sex, " +
                "birthdayDay=$birthdayDay, birthdayMonth=$birthdayMonth, birthdayYear=$birthdayYear, " +
                "locationId=$locationId, signature=$signature, userSpace=$userSpace, " +
                "regTime=$regTime, firstTime=$firstTime, lastLoginTime=$lastLoginTime, " +
                "freeCredit=$freeCredit, wechatNickname=$wechatNickname, isBindWechat=$isBindWechat, " +
                "birthdayPeriod=$birthdayPeriod" +
                ")"
    }

    companion object {
        private val serialVersionUID = -6762424145186141999L
    }

}
