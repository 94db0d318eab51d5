/*
 * Holds the result of an avatar upload as parsed by Gson, which is a single picture URL.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class UploadAvatarInfo : Serializable {

    /**
     * The JSON key picUrl maps to avatarUrl; the value stays null when that key is missing.
     */
    @SerializedName("picUrl")
    var avatarUrl: String? = null

    override fun toString(): String {
        return "UploadAvatarInfo(avatarUrl=$avatarUrl)"
    }

    companion object {
        private val serialVersionUID = 6131663368910978059L
    }
}
