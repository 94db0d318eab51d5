/*
 * Batch query result with no fields, so no response data is kept on it.
 */
package com.elnenor.beautyaccount.entity

import java.io.Serializable

/**
 * 批量查询结果实体类
 */
class CollectPhoneNumInfo : Serializable {
    companion object {
        private const val serialVersionUID = -7433826032075918639L
    }
}
