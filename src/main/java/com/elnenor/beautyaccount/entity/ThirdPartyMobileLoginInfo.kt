/*
 * Gson-mapped result of a third-party mobile login that extends LoginInfo with a status string and
 * an AccessInfo object, each null when its key is absent.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

open class ThirdPartyMobileLoginInfo : LoginInfo() {

    @SerializedName("status")
    var status: String? = null

    @SerializedName("accessInfo")
    var accessInfo: AccessInfo? = null

    override fun toString(): String {
        return "ThirdPartyMobileLoginInfo(status=$status, accessInfo=$accessInfo)"
    }

    companion object {
        private val serialVersionUID = 6675226255349942070L
    }
}
