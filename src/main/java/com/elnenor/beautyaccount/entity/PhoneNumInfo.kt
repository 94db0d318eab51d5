/*
 * Holds a phone number as a numeric country zone plus the number as a String. ThirdPartyLoginInfo
 * nests it under checkMobile.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 手机号数据类
 */
open class PhoneNumInfo : Serializable {
    /**
     * 国别代号
     */
    @SerializedName("zoneNum")
    var zoneNum //国别代号
            = 0

    /**
     * 手机号
     */
    @SerializedName("mobile")
    var mobile // 手机号
            : String? = null

    /**
     * When nothing was parsed, this gives PhoneNumInfo(zoneNum=0, mobile=null).
     */
    override fun toString(): String {
        return "PhoneNumInfo(zoneNum=$zoneNum, mobile=$mobile)"
    }

    companion object {
        private const val serialVersionUID = 7635057849484738682L
    }
}
