/*
 * Records when a user first used an app on a device, parsed from JSON by Gson. The no-argument
 * constructor serves parsing. The two-argument constructor builds the short answer of
 * getFirstTimeInfo, which holds only resultCode and ctime.
 */
package com.elnenor.beautyaccount.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户第一次使用某应用数据类
 */
class FirstOpenApp : Serializable {
    /**
     * 数据ID
     */
    @SerializedName("id")
    var id = 0

    /**
     * 用户ID
     */
    @SerializedName("userId")
    var userId: String? = null

    /**
     * 用户首次使用APP的时间
     */
    @SerializedName("firstTime")
    var firstTime: Long = 0

    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    var updateTime: Long = 0

    /**
     * 项目名
     */
    @SerializedName("projectName")
    var projectName: String? = null

    /**
     * 应用名
     */
    @SerializedName("appName")
    var appName: String? = null

    /**
     * 设备标识
     */
    @SerializedName("deviceMark")
    var deviceMark: String? = null

    /**
     * 查询结果码（getFirstTimeInfo 的 data.resultCode）
     */
    @SerializedName("resultCode")
    var resultCode = 0

    /**
     * 首次使用记录的创建时间（data.ctime）
     */
    @SerializedName("ctime")
    var ctime: String? = null

    /**
     * Lets Gson create instances through a constructor, so properties absent from the JSON keep
     * their initial 0 or null.
     */
    constructor()

    /** What getFirstTimeInfo answers: its result code and the record's creation time. */
    constructor(resultCode: Int, ctime: String?) {
        // Every other field stays at 0 or null. Note that ctime is kept as a String, unlike the
        // Long firstTime.
        this.resultCode = resultCode
        this.ctime = ctime
    }

    override fun toString(): String {
        return "FirstOpenApp(id=$id, userId=$userId, firstTime=$firstTime, updateTime=$updateTime, projectName=$projectName, appName=$appName, deviceMark=$deviceMark)"
    }

    companion object {
        private const val serialVersionUID = -7577734200299454161L
    }
}
