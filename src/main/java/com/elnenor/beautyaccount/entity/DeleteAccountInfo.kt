/*
 * Account deletion request result. It declares no fields, so parsed JSON keys are dropped.
 */
package com.elnenor.beautyaccount.entity

import java.io.Serializable

/**
 * 申请注销账号实体类
 */
class DeleteAccountInfo : Serializable {
    companion object {
        private const val serialVersionUID = -7998337921389029872L
    }
}
