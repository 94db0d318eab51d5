/*
 * Declares no fields; it carries only what AddCreditConditionInfo defines, under its own type.
 */
package com.elnenor.beautyaccount.entity

open class UpdateUserInfo : AddCreditConditionInfo() {

    companion object {
        private val serialVersionUID = -7310230078528276460L
    }

}
