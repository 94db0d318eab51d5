/*
 * Declares no fields, so a parsed response keeps only its type, not its contents.
 */
package com.elnenor.beautyaccount.entity

import java.io.Serializable

/**
 * 请求修改成功后的数据类
 */
open class ChangePhoneNumInfo : Serializable {
    companion object {
        private const val serialVersionUID = 7598754719947408016L
    }
}
