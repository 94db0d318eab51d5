/*
 * Declares no fields; it only gives a response its own serializable type.
 */
package com.elnenor.beautyaccount.entity

import java.io.Serializable

open class VerifyPasswordInfo : Serializable {

    companion object {
        private val serialVersionUID = 796271532125396045L
    }

}
