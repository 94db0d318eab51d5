/*
 * Adds nothing to AddCreditConditionInfo except its own serialization version.
 */
package com.elnenor.beautyaccount.entity

/**
 * 用户注册成功后响应回来的数据类
 */
open class RegisterUserInfo : AddCreditConditionInfo() {
    companion object {
        private const val serialVersionUID = -7695510299728713853L
    }
}
