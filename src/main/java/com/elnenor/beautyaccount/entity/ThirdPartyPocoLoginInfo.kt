/*
 * Gson-mapped result of a third-party login that extends LoginInfo with the account's mobile
 * number, zone number, nickname and a flag for whether a new mobile account was created.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

open class ThirdPartyPocoLoginInfo : LoginInfo() {

    @SerializedName("newMobileCreate")
    var isNewMobileCreate = false

    @SerializedName("nickname")
    var nickName: String? = null

    /**
     * Stays 0 when the JSON has no zoneNum key, because Gson only overwrites fields present in the
     * payload.
     */
    @SerializedName("zoneNum")
    var zoneNum = 0

    @SerializedName("mobile")
    var mobile: String? = null

    override fun toString(): String {
        return "ThirdPartyPocoLoginInfo(isNewMobileCreate=$isNewMobileCreate, nickName=$nickName, zoneNum=$zoneNum, mobile=$mobile)"
    }

    companion object {
        private val serialVersionUID = 3679741723389548557L
    }
}
