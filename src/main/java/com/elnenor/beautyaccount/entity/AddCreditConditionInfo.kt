/*
 * Holds the extra account credit granted for each first-time action: registering, filling in sex,
 * area and birthday, and the first login of each day. LoginInfo, RegisterInfo and
 * ThirdPartyLoginInfo carry it under the JSON key addCreditConditionEO, and RegisterUserInfo
 * extends it.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 额外添加账号额度的类
 */
open class AddCreditConditionInfo : Serializable {
    /**
     * 注册首次额外添加的额度
     */
    @SerializedName("firstRegisterAddNum")
    var firstRegisterAddNum = 0

    /**
     * 完善性别信息首次额外添加的额度
     */
    @SerializedName("completeSexAddNum")
    var completeSexAddNum = 0

    /**
     * 完善地区信息首次额外添加的额度
     */
    @SerializedName("completeAreaAddNum")
    var completeAreaAddNum = 0

    /**
     * 完善生日信息首次额外添加的额度
     */
    @SerializedName("completeBirthdayAddNum")
    var completeBirthdayAddNum = 0

    /**
     * 每天登录首次额外添加的额度
     */
    @SerializedName("everyDayLoginAddNum")
    var everyDayLoginAddNum = 0

    /**
     * Builds the text by plain concatenation, so each new count must be added to this list by
     * hand.
     */
    override fun toString(): String {
        return "AddCreditConditionInfo(" +
                "firstRegisterAddNum=" + firstRegisterAddNum +
                ", completeSexAddNum=" + completeSexAddNum +
                ", completeAreaAddNum=" + completeAreaAddNum +
                ", completeBirthdayAddNum=" + completeBirthdayAddNum +
                ", everyDayLoginAddNum=" + everyDayLoginAddNum +
                ')'
    }

    companion object {
        private const val serialVersionUID = 8999895223853350907L
    }
}
