/*
 * Has no fields, so Gson ignores every key of the response it parses.
 */
package com.elnenor.beautyaccount.entity

import java.io.Serializable

/**
 * 请求修改成功后的数据类
 */
open class ChangePasswordInfo : Serializable {
    companion object {
        private const val serialVersionUID = 4626872805433300941L
    }
}
