/*
 * Carries a single activation flag, parsed by Gson from the activate JSON key.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class UserActivationInfo : Serializable {

    /**
     * False by default, so a response without the key reads the same as an explicit false.
     */
    @SerializedName("activate")
    var isActivate = false

    override fun toString(): String {
        return "UserActivationInfo(activate=$isActivate)"
    }

    companion object {
        private val serialVersionUID = 8766608736822807239L
    }

}
