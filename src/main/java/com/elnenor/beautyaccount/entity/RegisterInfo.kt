/*
 * Holds the result of a successful registration: the new user id, its AccessInfo, a status and the
 * credit granted.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 注册成功后的数据类
 */
open class RegisterInfo : Serializable {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("accessInfo")
    var accessInfo: AccessInfo? = null

    /**
     * The status here is a String, whereas AccountStatusInfo keeps its status as an Int.
     */
    @SerializedName("status")
    var status: String? = null

    @SerializedName("addCreditConditionEO")
    var addCreditConditionInfo: AddCreditConditionInfo? = null

    override fun toString(): String {
        return "RegisterInfo(userId=$userId, accessInfo=$accessInfo, status=$status, addCreditConditionInfo=$addCreditConditionInfo)"
    }

    companion object {
        private const val serialVersionUID = -8260397596182937170L
    }
}
