/*
 * Wraps a member-account web service for an Android app: SMS codes, phone and third-party logins,
 * registration, profile and password changes, avatar uploads and one-time first-use reports.
 * Callers get the single BeautyAccount from getInstance and must install a Config through
 * setConfig before any request method runs, since setConfig validates the settings and picks the
 * ApiEndpoints set from the service version. Each request method first checks its callback and
 * config, then validates its arguments and reports bad ones straight to the callback. It then
 * fills a key-sorted parameter map, with phones AES-encrypted and most passwords MD5-hashed, and
 * hands it to RequestHelper with an endpoint path and result class. A few calls build their own
 * OkHttp requests and keep one-time flags in SharedPreferences.
 */
package com.elnenor.beautyaccount

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.config.AppConfig2
import androidx.annotation.Keep
import com.elnenor.beautyaccount.ApiEndpoints
import com.elnenor.beautyaccount.api.ApiEndpointsV1
import com.elnenor.beautyaccount.api.ApiEndpointsV15
import com.elnenor.beautyaccount.api.ApiEndpointsV2
import com.elnenor.beautyaccount.entity.AccountStatusInfo
import com.elnenor.beautyaccount.entity.BindPhoneNumInfo
import com.elnenor.beautyaccount.entity.ChangePasswordInfo
import com.elnenor.beautyaccount.entity.ChangePhoneNumInfo
import com.elnenor.beautyaccount.entity.CheckVerifyCodeInfo
import com.elnenor.beautyaccount.entity.CollectPhoneNumInfo
import com.elnenor.beautyaccount.entity.DeleteAccountInfo
import com.elnenor.beautyaccount.entity.FirstOpenApp
import com.elnenor.beautyaccount.entity.LoginInfo
import com.elnenor.beautyaccount.entity.PhoneNumExistsInfo
import com.elnenor.beautyaccount.entity.PhoneNumInfo
import com.elnenor.beautyaccount.entity.RegisterInfo
import com.elnenor.beautyaccount.entity.RegisterUserInfo
import com.elnenor.beautyaccount.entity.ResetPasswordInfo
import com.elnenor.beautyaccount.entity.ThirdPartyLoginInfo
import com.elnenor.beautyaccount.entity.ThirdPartyMobileLoginInfo
import com.elnenor.beautyaccount.entity.ThirdPartyPocoLoginInfo
import com.elnenor.beautyaccount.entity.UpdateUserInfo
import com.elnenor.beautyaccount.entity.UploadAvatarInfo
import com.elnenor.beautyaccount.entity.UserActivationInfo
import com.elnenor.beautyaccount.entity.UserInfo
import com.elnenor.beautyaccount.entity.VerifyCodeInfo
import com.elnenor.beautyaccount.entity.VerifyPasswordInfo
import com.elnenor.httpprotocol.HttpRequestParamsBuilder
import com.elnenor.httpprotocol.callback.RequestCallback
import com.elnenor.httpprotocol.response.HttpResponseData
import com.elnenor.httpprotocol.utils.HttpUtils
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.TreeMap
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Code outside this module cannot call the internal constructor and gets the shared object from
 * getInstance. config is the only instance field, and it stays null until setConfig runs.
 */
class BeautyAccount internal constructor() : Serializable {

    /**
     * Read by every request method. While it is null, checkCallbackAndConfig throws
     * NullPointerException, so no request can start before setConfig.
     */
    private var config: Config? = null

    /**
     * Marks Int parameters that should hold one of the three language constants. With SOURCE
     * retention it only informs tooling and checks nothing at runtime, which is why
     * setLanguageMode clamps the value itself.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Keep
    annotation class LanguageMode {
        companion object {
            const val CN = 0
            const val EN = 1
            const val ZH_TW = 2
        }
    }

    /**
     * Holds the hosts, app identity, language and service-version settings. Setters return the
     * same Config so calls can be chained, and getApiUrl stays null until checkOnInit has run,
     * which setConfig does.
     */
    class Config : Serializable {
        /**
         * Decides between debugHost and productHost in both appendUrl and getHost. BeautyAccount
         * also reads it to keep separate first-event flag keys for debug runs.
         */
        private var debug = false
        // the member server is reached through the server setting (AppConfig2)
        private var productHost: String? = AppConfig2.getBaseUrl(null) + "/services"
        /**
         * Starts equal to productHost, so unless setDebugHost is called, debug and production
         * requests reach the same server.
         */
        private var debugHost: String? = AppConfig2.getBaseUrl(null) + "/services"
        /**
         * Compared in checkOnInit to choose the endpoint set; the default 2.0 selects
         * ApiEndpointsV2.
         */
        private var serviceVersion = 2.0f
        private var projectName: String? = "jianpin"//项目名
        private var appName: String? = "jianpin_app_android"//平台标识
        private var appVersionName: String? = "3.6.5"//app的版本号
        /**
         * setDeviceId keeps this value when given an empty string. openAppAction and
         * reportFirstEvent send the id only when it is non-empty.
         */
        private var deviceId: String? = "abcd1234"//设备编号
        /**
         * Holds one of the LanguageMode constants; setLanguageMode maps anything outside 0..2 back
         * to CN.
         */
        private var languageMode = LanguageMode.CN
        private var logEnable = false
        /**
         * Assigned only by checkOnInit. Every request method dereferences it with !!, so it must
         * be set before any request.
         */
        private var apiUrl: ApiEndpoints? = null

        /**
         * Joins the active host and the endpoint path with no separator, so the path must begin
         * with its own slash. For example, a productHost ending in /services plus a path /member/x
         * gives .../services/member/x.
         */
        fun appendUrl(url: String): String {
            return if (debug) {
                "$debugHost$url"
            } else {
                "$productHost$url"
            }
        }

        /**
         * Checks the settings and only then assigns apiUrl, so any failed check throws
         * NullPointerException and leaves apiUrl unchanged. Only the host that the current debug
         * flag selects is checked, and deviceId is not checked at all.
         */
        fun checkOnInit() {
            if (debug) {
                if (debugHost.isNullOrEmpty()) throw NullPointerException("host is null")
            } else {
                if (productHost.isNullOrEmpty()) throw NullPointerException("host is null")
            }
            if (projectName.isNullOrEmpty()) throw NullPointerException("projectName is null")
            if (appName.isNullOrEmpty()) throw NullPointerException("appName is null")
            if (appVersionName.isNullOrEmpty()) throw NullPointerException("appVersionName is null")
            // the endpoint set depends on the service version
            apiUrl = if (serviceVersion >= 2.0f) {
                ApiEndpointsV2()
            } else if (serviceVersion >= 1.5f) {
                ApiEndpointsV15()
            } else {
                ApiEndpointsV1()
            }
        }

        fun getApiUrl(): ApiEndpoints? = apiUrl

        fun getAppName(): String? = appName

        fun getAppVersionName(): String? = appVersionName

        fun getDebugHost(): String? = debugHost

        fun getDeviceId(): String? = deviceId

        /**
         * Follows the same debug switch as appendUrl, so both name the same host.
         */
        fun getHost(): String? = if (debug) debugHost else productHost

        fun getLanguageMode(): Int = languageMode

        /**
         * Maps the mode to a locale tag. CN, and any value the other two branches do not match,
         * gives zh-CN.
         */
        fun getLanguageModeString(): String {
            return when (languageMode) {
                LanguageMode.EN -> "en-US"
                LanguageMode.ZH_TW -> "zh-TW"
                else -> "zh-CN"
            }
        }

        fun getProductHost(): String? = productHost

        fun getProjectName(): String? = projectName

        fun getServiceVersion(): Float = serviceVersion

        fun isDebug(): Boolean = debug

        fun isLogEnable(): Boolean = logEnable

        fun setAppName(appName: String): Config {
            this.appName = appName
            return this
        }

        fun setAppVersionName(appVersionName: String): Config {
            this.appVersionName = appVersionName
            return this
        }

        /**
         * Changing debug after setConfig switches hosts for later requests. It does not re-run the
         * host check in checkOnInit and does not recompute apiUrl.
         */
        fun setDebug(debug: Boolean): Config {
            this.debug = debug
            return this
        }

        fun setDebugHost(debugHost: String): Config {
            this.debugHost = debugHost
            return this
        }

        /**
         * An empty id is ignored, and the earlier deviceId, initially the built-in default, is
         * kept.
         */
        fun setDeviceId(deviceId: String): Config {
            if (deviceId.isEmpty()) {
                return this
            }
            this.deviceId = deviceId
            return this
        }

        /**
         * Out-of-range input is clamped to CN. setLanguageMode(2) stores ZH_TW, while 3 or -1
         * stores 0, after which getLanguageModeString returns zh-CN.
         */
        fun setLanguageMode(@LanguageMode languageMode: Int): Config {
            this.languageMode = if (languageMode < 0 || languageMode >= 3) {
                0
            } else languageMode
            return this
        }

        fun setLogEnable(logEnable: Boolean): Config {
            this.logEnable = logEnable
            return this
        }

        fun setProductHost(productHost: String): Config {
            this.productHost = productHost
            return this
        }

        fun setProjectName(projectName: String): Config {
            this.projectName = projectName
            return this
        }

        /**
         * Only takes effect when checkOnInit runs afterwards, because apiUrl is chosen there.
         * Called after setConfig, it leaves the earlier endpoint set in place.
         */
        fun setServiceVersion(serviceVersion: Float): Config {
            this.serviceVersion = serviceVersion
            return this
        }

        companion object {
            private const val serialVersionUID = 1042683018370056425L
        }
    }

    companion object {
        private const val serialVersionUID = 7120856571636322740L

        /**
         * Exposed as a plain static field for Java callers. BeautyAccount itself obtains clients
         * through RequestHelper.getHttpClientInstance.
         */
        @JvmField
        var okHttpClient: OkHttpClient? = null

        /**
         * Content type of the JSON body that reportFirstEvent posts.
         */
        internal val jsonMediaType = "application/json; charset=utf-8".toMediaType()

        /**
         * Bound to the main looper, so anything posted through it runs on the UI thread.
         * getFirstOpenAppInfo hands it to FirstOpenCallback to deliver results.
         */
        internal val mainHandler = Handler(Looper.getMainLooper())

        /**
         * SYNCHRONIZED lazy initialisation creates the object on first access, and at most once
         * even when several threads read it at the same moment.
         */
        private val sInstance: BeautyAccount by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BeautyAccount()
        }

        @JvmStatic
        fun getInstance() = sInstance
    }


    /**
     * Throws instead of reporting through the callback, because a missing callback has nowhere to
     * report to. Every public request method calls this first, so using one before setConfig fails
     * at once.
     */
    private fun checkCallbackAndConfig(callback: RequestCallback<*>?) {
        config ?: throw NullPointerException("config is null")
        callback ?: throw NullPointerException("callback is null")
    }

    fun getConfig(): Config? = config

    /**
     * The config is stored before checkOnInit validates it. If validation throws, this instance
     * still holds the Config with apiUrl unset, and later request methods fail at getApiUrl()!!.
     */
    fun setConfig(config: Config) {
        this.config = config
        config.checkOnInit()
    }

    /**
     * 获取验证码
     */
    fun getSmsVerifyCode(zoneNum: String?, phone: String?, type: String?, callback: RequestCallback<VerifyCodeInfo>) {
        // Validation failures call callback.onFailure directly on the calling thread and return
        // before any request is built. A type outside the four accepted values, such as login,
        // fails the same way with code -1.
        checkCallbackAndConfig(callback)
        if ((zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true && type?.isNotEmpty() == true).not()) {
            return callback.onFailure(-1, "参数错误")
        }
        if (type != "find"
                && type != "register"
                && type != "bind_mobile"
                && type != "unbind_mobile") {
            return callback.onFailure(-1, "参数错误")
        }
        // Parameters go into a TreeMap ordered by StringComparator, so their order depends on the
        // keys and not on insertion order. Most request methods below follow the same pattern.
        val params = TreeMap<String, Any?>(StringComparator())
        // zoneNum is sent as a number. A non-numeric value such as +86 makes toInt throw
        // NumberFormatException on the caller's thread instead of reaching the callback, while 86
        // becomes the Int 86.
        params["zoneNum"] = zoneNum?.toInt()
        // The phone number is AES-encrypted through HttpUtils before it is sent, as most methods
        // here do with phone numbers.
        params["phone"] = HttpUtils.aesEncrypt(phone)
        params["type"] = type
        val mConfig = config!!
        // The path comes from the endpoint set chosen in checkOnInit, and appendUrl prefixes the
        // active host. executeRequest receives this full URL, whereas the requestAsync calls below
        // receive the bare path.
        val url = mConfig.getApiUrl()!!.getSendSmsVerifyCodePath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, VerifyCodeInfo::class.java, DataCallback(callback))
    }

    /**
     * Shorthand for getSmsVerifyCode with a fixed type. The find and bind_mobile variants that
     * follow work the same way.
     */
    fun getSmsVerifyCodeOnRegister(zoneNum: String?, phone: String?, callback: RequestCallback<VerifyCodeInfo>) {
        getSmsVerifyCode(zoneNum, phone, "register", callback)
    }

    fun getSmsVerifyCodeOnFind(zoneNum: String?, phone: String?, callback: RequestCallback<VerifyCodeInfo>) {
        getSmsVerifyCode(zoneNum, phone, "find", callback)
    }

    fun getSmsVerifyCodeOnBindPhoneNum(zoneNum: String?, phone: String?, callback: RequestCallback<VerifyCodeInfo>) {
        getSmsVerifyCode(zoneNum, phone, "bind_mobile", callback)
    }

    /**
     * 绑定手机号时获取验证码
     */
    fun getSmsVerifyCodeOnBindPhoneNum(zoneNum: String?, phone: String?, type: String?, userId: String?, callback: RequestCallback<VerifyCodeInfo>) {
        // Unlike the three-type overload, this one does not limit type to the four known values,
        // and it also requires userId. userId is sent as a Long, so a non-numeric id throws
        // NumberFormatException.
        checkCallbackAndConfig(callback)
        val b = (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true &&
                type?.isNotEmpty() == true && userId?.isNotEmpty() == true)
        if (b.not()) return callback.onFailure(-1, "参数错误")

        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum?.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        params["type"] = type
        params["userId"] = userId?.toLong()
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getSendSmsVerifyCodeForBindPhonePath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, VerifyCodeInfo::class.java, DataCallback(callback))
    }

    /**
     * 注册
     * @param callback 结果回调
     */
    fun register(zoneNum: String?, phone: String?, password: String?, verifyCode: String?, needType: Boolean, callback: RequestCallback<RegisterInfo>) {
        // zoneNum, phone and verifyCode are required; password is not.
        checkCallbackAndConfig(callback)
        val b = (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true &&
                verifyCode?.isNotEmpty() == true)
        if (b.not()) return callback.onFailure(-1, "参数错误")

        val mConfig = config!!
        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum?.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        // A null or empty password sends no pwd key at all; otherwise only its MD5 hash is sent.
        if (password?.isNotEmpty() == true) {
            params["pwd"] = HttpUtils.md5(password)
        }
        params["verifyCode"] = verifyCode
        // needType true adds needType=pwd, while false leaves the key out entirely rather than
        // sending an empty value.
        if (needType) params["needType"] = "pwd"
        val url = mConfig.getApiUrl()!!.registerByPhonePath!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, RegisterInfo::class.java, DataCallback(callback))
    }

    /**
     * 同步注册
     */
    fun syncRegister(zoneNum: String?, phone: String?, password: String?, verifyCode: String?, needType: Boolean): RegisterInfo? {
        // A local ResultCallback collects the outcome in place of a caller's callback. It still
        // goes through checkCallbackAndConfig, so a missing config throws, while invalid arguments
        // return null.
        val resultCallback = ResultCallback()
        checkCallbackAndConfig(resultCallback)
        val b = (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true &&
                verifyCode?.isNotEmpty() == true)
        if (b.not()) {
            resultCallback.onFailure(-1, "参数错误")
            return null
        }

        val mConfig = config!!
        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum?.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        if (password?.isNotEmpty() == true) {
            params["pwd"] = HttpUtils.md5(password)
        }
        params["verifyCode"] = verifyCode
        if (needType) params["needType"] = "pwd"
        val url = mConfig.getApiUrl()!!.registerByPhonePath!!
        // Passes false as the first executeRequest argument where the callback methods pass true,
        // then reads resultCallback.result as soon as the call returns. A value comes back only if
        // executeRequest has delivered it by then; if result is still null, the cast yields null.
        RequestHelper.executeRequest(false, mConfig, mConfig.appendUrl(url), params, null, RegisterInfo::class.java, DataCallback(resultCallback))
        return resultCallback.result as RegisterInfo?
    }

    /**
     * 登陆:手机号密码
     */
    fun loginByPhoneNum(zoneNum: String?, phone: String?, password: String?, callback: RequestCallback<LoginInfo>) {
        checkCallbackAndConfig(callback)

        val b = (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true && password?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum?.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        // The password is MD5-hashed through HttpUtils; the plain text never goes into params.
        params["password"] = HttpUtils.md5(password)
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.loginByPhonePath!!
        // Wraps the callback in ErrorCodeCallback instead of the DataCallback that the other login
        // calls use.
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, LoginInfo::class.java, ErrorCodeCallback(callback))
    }

    /**
     * 第三方登陆：微信
     */
    fun thirdPartyWechatLogin(openId: String?, accessToken: String?, refreshToken: String?, expiresIn: Long, unionId: String?, callback: RequestCallback<ThirdPartyLoginInfo>) {
        // Wechat is the only wrapper here that forwards unionId. The fixed tags weixin_open,
        // google, sina and huawei go out as the partner parameter.
        thirdPartyLogin(openId, accessToken, refreshToken, expiresIn, "weixin_open", unionId, null, null, callback)
    }

    /**
     * 第三方登陆：谷歌
     */
    fun thirdPartyGoogleLogin(openId: String, accessToken: String, refreshToken: String?, expiresIn: Long, callback: RequestCallback<ThirdPartyLoginInfo>) {
        thirdPartyLogin(openId, accessToken, refreshToken, expiresIn, "google", null, null, null, callback)
    }

    /**
     * 第三方登陆：微博
     */
    fun thirdPartySinaLogin(openId: String, accessToken: String, expiresIn: Long, callback: RequestCallback<ThirdPartyLoginInfo>) {
        thirdPartyLogin(openId, accessToken, null, expiresIn, "sina", null, null, null, callback)
    }

    /**
     * 第三方登陆：华为
     */
    fun thirdPartyHuaweiLogin(openId: String, accessToken: String, disPlayName: String?, photoUrl: String?, callback: RequestCallback<ThirdPartyLoginInfo>) {
        // Huawei passes no refresh token and a zero expiresIn. It is the only wrapper that
        // forwards a display name and photo URL.
        thirdPartyLogin(openId, accessToken, null, 0L, "huawei", null, disPlayName, photoUrl, callback)
    }

    /**
     * All provider wrappers end here. Only openId, accessToken and partner are required, and the
     * optional strings are added only when non-empty, so no empty value goes out under those keys.
     */
    fun thirdPartyLogin(openId: String?, accessToken: String?, refreshToken: String?, expiresIn: Long, partner: String?, unionId: String?, displayName: String?, photoUrl: String?, callback: RequestCallback<ThirdPartyLoginInfo>) {
        checkCallbackAndConfig(callback)

        val b = (openId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && partner?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["openid"] = openId
        params["accessToken"] = accessToken
        if (refreshToken?.isNotEmpty() == true && (partner != "sina")) {
            // sina logins send no refreshToken
            params["refreshToken"] = refreshToken
        }
        // expiresIn is always sent, including the 0 that Huawei logins pass.
        params["expiresIn"] = expiresIn
        params["partner"] = partner
        if (unionId?.isNotEmpty() == true) params["unionid"] = unionId
        if (displayName?.isNotEmpty() == true) params["disPlayName"] = displayName
        if (photoUrl?.isNotEmpty() == true) params["photoUrl"] = photoUrl
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.partnerDoLoginPath!!
        // Goes through requestAsync with the bare endpoint path, not through executeRequest with
        // appendUrl.
        RequestHelper.requestAsync(mConfig, url, params, ThirdPartyLoginInfo::class.java, DataCallback(callback))
    }

    /**
     * 重置密码
     */
    fun resetPassword(zoneNum: String?, phone: String?, password: String?, verifyCode: String?, callback: RequestCallback<ResetPasswordInfo>) {
        checkCallbackAndConfig(callback)

        // All four values are required. The new password is sent only as an MD5 hash, and the
        // phone is encrypted.
        val b = (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true && password?.isNotEmpty() == true && verifyCode?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum?.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        params["password"] = HttpUtils.md5(password)
        params["verifyCode"] = verifyCode
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getForgetPasswordPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, ResetPasswordInfo::class.java, DataCallback(callback))
    }

    /**
     * 检查账号用户状态
     * id:查询的用户id
     * accessToken:发起查询用户的token
     */
    fun checkAccountStatus(userId: String?, accessToken: String?, callback: RequestCallback<AccountStatusInfo>) {
        checkCallbackAndConfig(callback)

        // Both values must be non-empty. userId is converted to Long before sending.
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId?.toLong()
        params["accessToken"] = accessToken
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getAccountApplicationStatusPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, AccountStatusInfo::class.java, DataCallback(callback))
    }

    /**
     * 检查用户激活状态
     */
    fun checkUserActivationStatus(userId: String?, callback: RequestCallback<UserActivationInfo>) {
        checkCallbackAndConfig(callback)

        if (userId?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // userId goes out here as the raw string, unlike checkAccountStatus, which converts it to
        // Long.
        params["userId"] = userId
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUserActivationStatusPath()!!
        RequestHelper.requestAsync(mConfig, url, params, UserActivationInfo::class.java, DataCallback(callback))
    }

    /**
     * 提交注销申请
     * id:注销人id
     * accessToken:授权标识
     * details:详情说明(可选)
     */
    fun deleteAccount(userId: String?, accessToken: String?, details: String?, status: String?, callback: RequestCallback<HttpResponseData<DeleteAccountInfo>>) {
        checkCallbackAndConfig(callback)

        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId?.toLong()
        params["accessToken"] = accessToken
        // A missing details or status is filled with a fixed default, so the server always
        // receives both keys; status defaults to the string 0.
        params["details"] = details ?: "不喜欢"
        params["status"] = status ?: "0"
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getDelAccountApplicationPath()!!
        // callback expects the HttpResponseData envelope, so it is passed on without a
        // DataCallback wrapper.
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, DeleteAccountInfo::class.java, callback)
    }

    /**
     * 获取用户信息
     * userId: 用户id
     * accessToken: 用户登录凭证
     */
    fun getUserInfo(userId: String?, accessToken: String?, callback: RequestCallback<UserInfo>) {
        checkCallbackAndConfig(callback)

        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId?.toLong()
        params["accessToken"] = accessToken

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUserInfoPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, UserInfo::class.java, DataCallback(callback))
    }

    /**
     * 绑定手机号
     */
    fun bindPhoneNum(userId: String?, accessToken: String?, zoneNum: String?, phone: String?, verifyCode: String?, password: String?, oneKeyLoginToken: String?, callback: RequestCallback<BindPhoneNumInfo>) {
        checkCallbackAndConfig(callback)

        // A non-empty oneKeyLoginToken switches validation. With a token, only userId and
        // accessToken are required; without one, zoneNum, phone and verifyCode are required as
        // well. For example, a token with a null phone passes, while no token and an empty
        // verifyCode fails with -1.
        val isOneKeyLogin = (oneKeyLoginToken?.isNotEmpty() == true)
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true)
                && (isOneKeyLogin || (phone?.isNotEmpty() == true && zoneNum?.isNotEmpty() == true && verifyCode?.isNotEmpty() == true))
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId?.toLong()
        params["accessToken"] = accessToken
        // Each optional value is added only when it is non-null, so in one-key mode the phone
        // fields may be absent. A given password is sent as its MD5 hash.
        zoneNum?.let { params["zoneNum"] = it.toInt() }
        phone?.let { params["phone"] = HttpUtils.aesEncrypt(it) }
        verifyCode?.let { params["verifyCode"] = it }
        password?.let { params["password"] = HttpUtils.md5(it) }
        oneKeyLoginToken?.let { params["oneKeyLoginToken"] = it }

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.bindPhonePath!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, BindPhoneNumInfo::class.java, DataCallback(callback))
    }

    /**
     * 修改绑定手机号
     */
    fun changeBindPhoneNum(userId: String?, accessToken: String?, oldZoneNum: String?, oldPhone: String?, verifyCodeOld: String?,
                           newZoneNum: String?, newPhone: String?, verifyCode: String?, bCheckMobileOld: Boolean, callback: RequestCallback<ChangePhoneNumInfo>) {
        checkCallbackAndConfig(callback)

        // oldZoneNum, oldPhone, newZoneNum, newPhone and verifyCode are all required, while
        // verifyCodeOld is optional.
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && oldZoneNum?.isNotEmpty() == true && oldPhone?.isNotEmpty() == true
                && newZoneNum?.isNotEmpty() == true && newPhone?.isNotEmpty() == true && verifyCode?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // userId and both zone numbers go out as strings here, unlike the Long and Int conversions
        // elsewhere. Both phone numbers are AES-encrypted.
        params["userId"] = userId
        params["accessToken"] = accessToken
        params["oldZoneNum"] = oldZoneNum
        params["oldPhone"] = HttpUtils.aesEncrypt(oldPhone)
        verifyCodeOld?.let { params["verifyCodeOld"] = it }
        params["newZoneNum"] = newZoneNum
        params["newPhone"] = HttpUtils.aesEncrypt(newPhone)
        // Stored as a Boolean value, not as a string.
        params["bCheckMobileOld"] = bCheckMobileOld
        params["verifyCode"] = verifyCode

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getModifyBindPhonePath()!!
        RequestHelper.requestAsync(mConfig, url, params, ChangePhoneNumInfo::class.java, DataCallback(callback))
    }

    /**
     * 获取第三方手机信息
     */
    fun thirdPartyMobileOneClickLoginGetPhoneNum(token: String?, callback: RequestCallback<PhoneNumInfo>) {
        checkCallbackAndConfig(callback)

        // Only the token is required, and it is sent unchanged.
        if (token?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["token"] = token

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.oneKeyLoginPhoneNumberPath!!
        RequestHelper.requestAsync(mConfig, url, params, PhoneNumInfo::class.java, DataCallback(callback))
    }

    /**
     * 第三方后台调起第三方手机号码登陆
     */
    fun thirdPartyMobileOneClickLogin(openId: String?, token: String?, callback: RequestCallback<ThirdPartyMobileLoginInfo>) {
        checkCallbackAndConfig(callback)

        if (token?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // openId is optional and goes under the lowercase key openid only when non-null; the token
        // is the only required value.
        openId?.let {
            params["openid"] = it
        }
        params["token"] = token

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getOneKeyLoginByPhonePath()!!
        RequestHelper.requestAsync(mConfig, url, params, ThirdPartyMobileLoginInfo::class.java, DataCallback(callback))
    }

    /**
     * 一键登陆(移动)
     */
    fun thirdPartyYiXunYunLogin(accessToken: String?, callback: RequestCallback<ThirdPartyMobileLoginInfo>) {
        checkCallbackAndConfig(callback)

        if (accessToken?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // The accessToken argument is sent under the key token.
        params["token"] = accessToken

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getOneKeyLoginPath()!!
        RequestHelper.requestAsync(mConfig, url, params, ThirdPartyMobileLoginInfo::class.java, DataCallback(callback))
    }

    /**
     * 通过手机号获取用户信息
     */
    fun getUserInfoByPhoneNum(zoneNum: String?, phone: String?, userId: String?, accessToken: String?, callback: RequestCallback<UserInfo>) {
        checkCallbackAndConfig(callback)

        // All four values are required. zoneNum becomes an Int, userId a Long, and the phone is
        // encrypted.
        val b = (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true && userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum?.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        params["userId"] = userId?.toLong()
        params["accessToken"] = accessToken

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUserInfoByPhonePath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, UserInfo::class.java, DataCallback(callback))
    }

    /**
     * 检测手机号码是否存在
     */
    fun checkPhoneNumExists(zoneNum: String?, phone: String?, callback: RequestCallback<PhoneNumExistsInfo>) {
        checkCallbackAndConfig(callback)

        if (phone?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // zoneNum is optional and sent as the raw string. The encrypted phone is sent under the
        // key username.
        if (zoneNum?.isNotEmpty() == true) params["zoneNum"] = zoneNum
        params["username"] = HttpUtils.aesEncrypt(phone)

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getCheckMobileExistsPath()!!
        RequestHelper.requestAsync(mConfig, url, params, PhoneNumExistsInfo::class.java, DataCallback(callback))
    }

    /**
     * 一键登陆(移动) 获取手机号码
     */
    fun thirdPartyYiXunYunGetPhoneNum(accessToken: String?, callback: RequestCallback<PhoneNumInfo>) {
        checkCallbackAndConfig(callback)
        if (accessToken?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["token"] = accessToken
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getOneKeyLoginPhonePath()!!
        RequestHelper.requestAsync(mConfig, url, params, PhoneNumInfo::class.java, DataCallback(callback))
    }

    /**
     * 验证验证码
     *
     * type == find 找回
     * type == register 注册
     * type == bind_mobile 绑定手机号码
     * type == unbind_mobile 解绑手机号码
     */
    fun checkSmsVerifyCode(zoneNum: String?, phone: String?, verifyCode: String?, type: String?, callback: RequestCallback<CheckVerifyCodeInfo>) {
        checkCallbackAndConfig(callback)
        // The checks return on any null or empty value, so from here on zoneNum and the others are
        // known non-null, and toInt is called without a safe call.
        if (zoneNum?.isNotEmpty() != true || phone?.isNotEmpty() != true || verifyCode?.isNotEmpty() != true || type?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        // Accepts the same four types as getSmsVerifyCode; anything else fails with -1.
        if (type != "find"
                && type != "register"
                && type != "bind_mobile"
                && type != "unbind_mobile") {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["zoneNum"] = zoneNum.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)
        params["verifyCode"] = verifyCode
        params["type"] = type
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getCheckSmsVerifyCodePath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, CheckVerifyCodeInfo::class.java, DataCallback(callback))
    }


    /**
     * Shorthands that call checkSmsVerifyCode with a fixed type.
     */
    fun checkSmsVerifyCodeOnRegister(zoneNum: String?, phone: String?, verifyCode: String?, callback: RequestCallback<CheckVerifyCodeInfo>) {
        checkSmsVerifyCode(zoneNum, phone, verifyCode, "register", callback)
    }

    fun checkSmsVerifyCodeOnFind(zoneNum: String?, phone: String?, verifyCode: String?, callback: RequestCallback<CheckVerifyCodeInfo>) {
        checkSmsVerifyCode(zoneNum, phone, verifyCode, "find", callback)
    }

    fun checkSmsVerifyCodeOnBindPhoneNum(zoneNum: String?, phone: String?, verifyCode: String?, callback: RequestCallback<CheckVerifyCodeInfo>) {
        checkSmsVerifyCode(zoneNum, phone, verifyCode, "bind_mobile", callback)
    }

    /**
     * 注册用户详细信息
     */
    fun registerUserDetailInfo(userId: String?, accessToken: String?, nickName: String?,
                               userIcon: String?, sex: String?, birthdayYear: String?,
                               birthdayMonth: String?, birthdayDay: String?, callback: RequestCallback<RegisterUserInfo>) {
        checkCallbackAndConfig(callback)

        // nickName and userIcon are required alongside the credentials. sex and the birthday parts
        // are sent as strings, and only when non-empty.
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && nickName?.isNotEmpty() == true && userIcon?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // userId!! cannot fail after the validation above. toLong can still throw for a
        // non-numeric id.
        params["userId"] = userId!!.toLong()
        params["accessToken"] = accessToken
        params["nickName"] = nickName
        params["userIcon"] = userIcon
        if (sex?.isNotEmpty() == true) params["sex"] = sex//性别
        if (birthdayYear?.isNotEmpty() == true) params["birthdayYear"] = birthdayYear // 生日年份
        if (birthdayMonth?.isNotEmpty() == true) params["birthdayMonth"] = birthdayMonth //生日月份
        if (birthdayDay?.isNotEmpty() == true) params["birthdayDay"] = birthdayDay //生日日期

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getRegisterUserInfoPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, RegisterUserInfo::class.java, DataCallback(callback))
    }

    /**
     * 用户注册:用户密码/昵称/头像
     */
    fun registerUserInfo(userId: String?, accessToken: String?, pwd: String?, nickName: String?,
                         userIcon: String?, callback: RequestCallback<RegisterUserInfo>) {
        checkCallbackAndConfig(callback)

        // Uses the same endpoint as registerUserDetailInfo, but can also set a password, which is
        // sent as its MD5 hash when non-empty.
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && nickName?.isNotEmpty() == true && userIcon?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId!!.toLong()
        params["accessToken"] = accessToken
        if (pwd?.isNotEmpty() == true) {
            params["pwd"] = HttpUtils.md5(pwd)
        }
        params["nickName"] = nickName
        params["userIcon"] = userIcon

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getRegisterUserInfoPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, RegisterUserInfo::class.java, DataCallback(callback))
    }

    /**
     * 采集手机号
     */
    fun collectPhoneNum(userId: String?, accessToken: String?, zoneNum: String?, phone: String?, callback: RequestCallback<HttpResponseData<CollectPhoneNumInfo>>) {
        checkCallbackAndConfig(callback)
        // All four values are required. The callback expects HttpResponseData, so it is passed on
        // unwrapped, as in deleteAccount.
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true) && (zoneNum?.isNotEmpty() == true && phone?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId!!.toLong()
        params["accessToken"] = accessToken
        params["zoneNum"] = zoneNum!!.toInt()
        params["phone"] = HttpUtils.aesEncrypt(phone)

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getXfPhonePath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, CollectPhoneNumInfo::class.java, callback)
    }

    /**
     * POCO账号登陆
     */
    fun thirdPartyPocoLogin(account: String?, pwd: String?
                            , zoneNum: String? // 传入手机号时的国际区号,为空时使用86
                            , type: String? //登陆类型 mobile:手机号码登陆 email:邮箱登陆 id:POCO ID登陆 name：POCO用户名登陆
                            , callback: RequestCallback<ThirdPartyPocoLoginInfo>) {

        checkCallbackAndConfig(callback)
        // account, pwd and type are required, while zoneNum only matters for mobile logins.
        val b = (account?.isNotEmpty() == true && pwd?.isNotEmpty() == true) && type?.isNotEmpty() == true
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        val enAccount = HttpUtils.aesEncrypt(account)
        // type picks the key that carries the encrypted account: mobile gives phone plus zoneNum,
        // email gives email, id gives pocoId, and name gives username. Any other type adds no
        // account key, yet password and type are still sent.
        when (type) {
            "mobile" -> {
                params["phone"] = enAccount
                params["zoneNum"] = if (zoneNum?.isNotEmpty() == true) zoneNum else "86"
            }
            "email" -> params["email"] = enAccount
            "id" -> params["pocoId"] = enAccount
            "name" -> params["username"] = enAccount
        }
        // The password here is AES-encrypted, unlike the MD5 hash used by the other login and
        // password methods.
        params["password"] = HttpUtils.aesEncrypt(pwd)
        params["type"] = type

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getPocoLoginPath()!!
        RequestHelper.requestAsync(mConfig, url, params, ThirdPartyPocoLoginInfo::class.java, DataCallback(callback))
    }

    /**
     * 上报用户打开app的行为
     */
    fun openAppAction(userId: String?, accessToken: String?, isDayOpenFirst: Boolean, callback: RequestCallback<Int>) {
        checkCallbackAndConfig(callback)
        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId!!.toLong()
        params["accessToken"] = accessToken
        params["dayFirst"] = if (isDayOpenFirst) "true" else "false"//当天第一次打开app
        // deviceMark comes from Config and is omitted when empty.
        val deviceId = config?.getDeviceId()
        if (deviceId?.isNotEmpty() == true) {
            params["deviceMark"] = deviceId
        }

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUserLoginActionPath()!!
        // The response data is parsed as a plain Int.
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, Int::class.java, DataCallback(callback))
    }

    /**
     * 刷新token
     */
    fun refreshToken(userId: String?, refreshToken: String?, callback: RequestCallback<LoginInfo>) {
        checkCallbackAndConfig(callback)
        if (userId?.isNotEmpty() != true || refreshToken?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // After the check, userId is known non-null and toLong is called directly; a non-numeric
        // id throws.
        params["userId"] = userId.toLong()
        params["refreshToken"] = refreshToken

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getRefreshTokenPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, LoginInfo::class.java, DataCallback(callback))
    }

    /**
     * 获取用户首次打开app的信息
     */
    fun getFirstOpenAppInfo(userId: String?, callBack: RequestCallback<FirstOpenApp>) {
        checkCallbackAndConfig(callBack)
        if (userId?.isNotEmpty() != true) {
            // Unlike the other methods, validation failure reports the message user is null rather
            // than the shared argument-error text.
            return callBack.onFailure(-1, "user is null")
        }
        val mConfig = config!!
        // Uses a HashMap rather than the sorted TreeMap. The sign is computed over userId and
        // projectName before the sign key itself is added, so the signature does not cover itself.
        val params = HashMap<String, Any?>()
        params["userId"] = userId
        params["projectName"] = mConfig.getProjectName()
        params["sign"] = HttpUtils.signParams(params)!!
        // The URL is built from AppConfig2's base URL and a fixed path, not from the Config hosts
        // or ApiEndpoints, so debug mode and setProductHost have no effect on it.
        val host = AppConfig2.getBaseUrl(null) + "/"
        val url = "${host}services/member/getFirstTimeInfo"
        // The signed parameters are turned into the URL of a GET request by
        // HttpRequestParamsBuilder.buildUrl.
        val formattedUrl = HttpRequestParamsBuilder.buildUrl(url, params)
        val req = Request.Builder()
                .url(formattedUrl!!)
                .get()
                .build()
        val call = RequestHelper.getHttpClientInstance(mConfig).newCall(req)
        // enqueue returns at once. The outcome reaches callBack later, on the main thread, through
        // FirstOpenCallback.
        call.enqueue(FirstOpenCallback(callBack, mainHandler))
    }

    /**
     * Turns OkHttp callbacks, which arrive off the main thread, into RequestCallback calls posted
     * to the handler, so every outcome reaches the caller on the main thread. Network errors give
     * code -1 and non-2xx responses give the HTTP code and message. A body that is not JSON, or
     * lacks data.ctime or data.resultCode, gives -1 with the exception message.
     */
    private class FirstOpenCallback(private val callback: RequestCallback<FirstOpenApp>, private val handler: Handler) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            handler.post { callback.onFailure(-1, e.message ?: "unknown") }
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful.not()) {
                handler.post { callback.onFailure(response.code, response.message) }
                return
            }
            try {
                // The response body can be read only once. Anything that is not a JSON object with
                // a data object holding a string ctime and an int resultCode ends in the catch
                // below.
                val jo = JSONObject(response.body?.string())
                val data = jo.getJSONObject("data")
                val ctime = data.getString("ctime")
                val resultCode = data.getInt("resultCode")
                handler.post { callback.onSuccess(FirstOpenApp(resultCode, ctime)) }
            } catch (e: Exception) {
                handler.post { callback.onFailure(-1, e.message ?: "format is not correct") }
            }
        }
    }

    /**
     * 完成首次登陆的上传
     */
    fun firstLogin(context: Context, userId: String?, isEncryptedParams: Boolean) {
        // Throws if setConfig has not run. In debug mode the flag key gets a _debug suffix, so
        // debug and production runs each report once.
        val mConfig = config ?: throw NullPointerException("config is null")
        if (context == null) throw NullPointerException("context is null")
        val preKey = if (mConfig.isDebug()) "firstLogin_debug" else "firstLogin"
        // The application context is passed on because the network callback in reportFirstEvent
        // keeps it until the response arrives, which can outlive an Activity.
        val applicationContext = context.applicationContext
        reportFirstEvent(applicationContext, userId, isEncryptedParams, preKey)
    }

    /**
     * 完成首次启动app的上传
     */
    fun firstOpenApp(context: Context, userId: String?, isEncryptedParams: Boolean) {
        // Same flow as firstLogin but with its own flag key. The two events are therefore tracked
        // separately, while they share the stored first-open timestamp.
        val mConfig = config ?: throw NullPointerException("config is null")
        if (context == null) throw NullPointerException("context is null")
        val preKey = if (mConfig.isDebug()) "isFirstOpen_debug" else "isFirstOpen"
        val applicationContext = context.applicationContext
        reportFirstEvent(applicationContext, userId, isEncryptedParams, preKey)
    }

    /**
     * 上报首次事件，成功后记下标记，之后不再上报
     */
    private fun reportFirstEvent(context: Context, userId: String?, isEncryptedParams: Boolean, preKey: String) {
        // A stored true means a previous report got a successful response, and the method returns
        // without sending anything.
        val uploaded = getFlag(context, preKey, false, Boolean::class.java) as Boolean
        if (uploaded) {
            return
        }
        // firstOpenTimestamp is shared by both events and both debug modes and is written only
        // once. If firstOpenApp runs first at time T, a later firstLogin also sends ctime T.
        var firstOpenTime = getFlag(context, "firstOpenTimestamp", 0L, Long::class.java) as Long
        if (firstOpenTime == 0L) {
            firstOpenTime = System.currentTimeMillis()
            saveFlag(context, "firstOpenTimestamp", firstOpenTime)
        }
        // Values are text: ctime is the millisecond timestamp as a string, and isEnc is 1 or 0.
        val params = HashMap<String, Any?>()
        params["osType"] = "android"
        params["appName"] = config!!.getAppName()
        params["version"] = config!!.getAppVersionName()
        params["ctime"] = firstOpenTime.toString()
        params["isEnc"] = if (isEncryptedParams) "1" else "0"
        val deviceId = config?.getDeviceId()
        // The same device id is sent under both device and deviceMark.
        if (deviceId?.isNotEmpty() == true) {
            params["device"] = deviceId
            params["deviceMark"] = deviceId
        }
        if (userId?.isNotEmpty() == true) {
            params["userId"] = userId
        }
        // The signature is computed over the map before sign is put into it.
        params["sign"] = HttpUtils.signParams(params)
        var json: JSONObject? = null
        // If building the JSON throws, the report is dropped without any request, and the flag
        // stays unset.
        try {
            json = JSONObject(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (json == null) return
        // Uses the fixed AppConfig2 host and path, as getFirstOpenAppInfo does, independent of the
        // Config hosts.
        val host = AppConfig2.getBaseUrl(null) + "/"
        val url = "${host}services/member/addOrUpdateFirstTimeInfo"
        val body = json.toString().toRequestBody(jsonMediaType)
        val req = Request.Builder().url(url).post(body).build()
        RequestHelper.getHttpClientInstance(config!!).newCall(req).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // the flag stays unset, so the event is sent again next time
            }

            // Only a 2xx response sets the flag. Any other response leaves it unset, as a network
            // failure does, so the next call sends the event again.
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    saveFlag(context, preKey, true)
                }
            }
        })
    }

    /**
     * Reads from the BeautyAccountFlags preferences, where mode 0 is MODE_PRIVATE. Only Boolean
     * and Long are supported; any other class, or a null context, returns defaultValue without
     * reading. defaultValue must match clazz, or the cast throws ClassCastException.
     */
    private fun getFlag(context: Context?, key: String, defaultValue: Any?, clazz: Class<*>): Any? {
        if (context == null) {
            return defaultValue
        }
        val sharedPreferences = context.getSharedPreferences("BeautyAccountFlags", 0)
        if (clazz == Boolean::class.java || clazz == Boolean::class.javaPrimitiveType) {
            return sharedPreferences.getBoolean(key, defaultValue as Boolean)
        }
        if (clazz == Long::class.java || clazz == Long::class.javaPrimitiveType) {
            return sharedPreferences.getLong(key, defaultValue as Long)
        }
        return defaultValue
    }

    /**
     * For a boxed value, javaClass is the wrapper class, so the javaObjectType comparisons are the
     * ones that match. Values of other types open an editor but write nothing. apply stores the
     * change in memory at once and writes it to disk in the background.
     */
    internal fun saveFlag(context: Context?, key: String, value: Any?) {
        if (context != null && value != null) {
            val editor = context.getSharedPreferences("BeautyAccountFlags", 0).edit()
            val clazz: Class<*> = value.javaClass
            if (clazz == Boolean::class.javaObjectType || clazz == Boolean::class.javaPrimitiveType) {
                editor.putBoolean(key, value as Boolean)
            } else if (clazz == Long::class.javaObjectType || clazz == Long::class.javaPrimitiveType) {
                editor.putLong(key, value as Long)
            }
            editor.apply()
        }
    }

    /**
     * 修改用户头像
     */
    fun uploadUserAvatar(userId: String?, accessToken: String?, filePath: String?, callback: RequestCallback<UploadAvatarInfo>) {
        checkCallbackAndConfig(callback)

        // userId, accessToken and filePath are required, and the file must exist. Both failures
        // are reported to the callback synchronously with -1.
        if ((userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && filePath?.isNotEmpty() == true).not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val file = File(filePath!!)
        if (file.exists().not()) {
            return callback.onFailure(-1, "文件不存在")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId?.toLong()
        params["accessToken"] = accessToken

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUploadHeadPhotoPath()!!
        // The map returned by RequestHelper.buildParamsForInstance is written out as text form
        // parts, one per entry, using toString on each value.
        var signedParams = RequestHelper.buildParamsForInstance(mConfig, params)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The image part is named userIcon and keeps the file's own name. Its media type comes
        // from getImageMimeType and is null when that returns null.
        builder.addFormDataPart("userIcon", file.name, file.asRequestBody(RequestHelper.getImageMimeType(file.absolutePath, mConfig.isLogEnable())?.toMediaType()))
        if (signedParams.isNotEmpty()) {
            for ((k, v) in signedParams) {
                builder.addFormDataPart(k, v.toString())
            }
        }
        // uploadAvatar receives both the plain params and the finished multipart body.
        RequestHelper.uploadAvatar(mConfig, url, params, builder.build(), DataCallback(callback))
    }

    /**
     * 修改用户头像
     */
    @Throws(IOException::class)
    fun uploadUserAvatarFromUri(context: Context?, userId: String?, accessToken: String?, uriString: String?, callback: RequestCallback<UploadAvatarInfo>) {
        checkCallbackAndConfig(callback)

        if (context == null || userId?.isNotEmpty() != true || accessToken?.isNotEmpty() != true || uriString?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        // Any exception while opening the Uri, such as for a malformed or inaccessible one, is
        // swallowed and treated as a missing file.
        val mInputStream = try {
            val contentResolver = context.contentResolver
            contentResolver.openInputStream(Uri.parse(uriString))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (mInputStream == null) return callback.onFailure(-1, "文件不存在")

        // An available() of 0 or less is taken as an empty source: the stream is closed and the
        // case is reported as a missing file.
        if (mInputStream.available() <= 0) {
            try {
                mInputStream.close()
            } catch (e: Exception) {
            }
            return callback.onFailure(-1, "文件不存在")
        }

        var bytes: ByteArray? = null
        try {
            // The whole content is read into memory, so the image is held in full before upload.
            bytes = mInputStream.readBytes()
            mInputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            mInputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // inJustDecodeBounds makes BitmapFactory fill only outWidth, outHeight and outMimeType,
        // without allocating pixels. Data it cannot decode leaves outMimeType null.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // the stream can be read only once, so the bounds come from the bytes read
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        }

        // Only logs and never rejects. A 2000x800 image triggers the warning, while a 1024x1024
        // one does not.
        if (config!!.isLogEnable() && (options.outWidth > 1024 || options.outHeight > 1024)) {
            Log.w("BeautyAccount", "uploadUserAvatarFromUri: image size is over 1024x1024, size=${options.outWidth}X${options.outHeight}")
        }

        if (bytes == null || bytes.isEmpty()) {
            return callback.onFailure(-1, "文件不存在")
        }
        // The name is the current time in milliseconds plus an extension. An outMimeType of
        // image/png gives .png, and any other or null type gives .jpg.
        val fileName = "${System.currentTimeMillis()}${if (options.outMimeType?.contains("png", true) == true) ".png" else ".jpg"}"
        val params = TreeMap<String, Any?>(StringComparator())
        // userId is known non-null after the earlier check, so toLong is called directly.
        params["userId"] = userId.toLong()
        params["accessToken"] = accessToken

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUploadHeadPhotoPath()!!
        var signedParams = RequestHelper.buildParamsForInstance(mConfig, params)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The bytes are sent with outMimeType as their media type, which is null when decoding
        // found no type.
        builder.addFormDataPart("userIcon", fileName, bytes.toRequestBody(options.outMimeType?.toMediaType()))
        if (signedParams.isNotEmpty()) {
            for ((k, v) in signedParams) {
                builder.addFormDataPart(k, v.toString())
            }
        }
        RequestHelper.uploadAvatar(mConfig, url, params, builder.build(), DataCallback(callback))
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userId: String?, accessToken: String?, userInfo: UserInfo?, callback: RequestCallback<UpdateUserInfo>) {
        checkCallbackAndConfig(callback)
        if (userId?.isNotEmpty() != true || accessToken?.isNotEmpty() != true) {
            return callback.onFailure(-1, "参数错误")
        }
        // A null userInfo gets its own error message, separate from the credential check.
        if (userInfo == null) {
            return callback.onFailure(-1, "userInfo为空")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId
        params["accessToken"] = accessToken
        // Only fields that differ from their empty values are sent. zoneNum 0, birthday parts of 0
        // or below, locationId 0 and null or empty strings are left out, so this call cannot set
        // any of them to zero or empty. Numbers go out as strings.
        if (userInfo.zoneNum != 0) params["zoneNum"] = userInfo.zoneNum.toString() // 国际区号
        // mobile is sent as given, without the AES encryption applied to phone numbers elsewhere.
        // The avatar is sent under the key userIcon.
        userInfo.mobile?.takeIf { it.isNotEmpty() }?.let { params["mobile"] = it }//手机号
        userInfo.nickname?.takeIf { it.isNotEmpty() }?.let { params["nickname"] = it }//昵称/用户名
        userInfo.avatar?.takeIf { it.isNotEmpty() }?.let { params["userIcon"] = it }//头像
        userInfo.sex?.takeIf { it.isNotEmpty() }?.let { params["sex"] = it }//性别
        if (userInfo.birthdayYear > 0) params["birthdayYear"] = userInfo.birthdayYear.toString() // 生日年份
        if (userInfo.birthdayMonth > 0) params["birthdayMonth"] = userInfo.birthdayMonth.toString() // 生日月份
        if (userInfo.birthdayDay > 0) params["birthdayDay"] = userInfo.birthdayDay.toString() // 生日日期
        userInfo.birthdayPeriod?.takeIf { it.isNotEmpty() }?.let { params["birthdayPeriod"] = it }
        if (userInfo.locationId != 0L) params["locationId"] = userInfo.locationId.toString() // 所在地区编号
        userInfo.signature?.takeIf { it.isNotEmpty() }?.let { params["signature"] = it }//个性签名
        userInfo.userSpace?.takeIf { it.isNotEmpty() }?.let { params["userSpace"] = it } // 用户空间

        val pwdHash = params["pwdHash"]?.toString()
        if (pwdHash?.isNotEmpty() == true) {
            params["pwdHash"] = HttpUtils.md5(pwdHash)//用户密码更新
        }
        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getUpdateUserInfoPath()!!
        RequestHelper.requestAsync(mConfig, url, params, UpdateUserInfo::class.java, DataCallback(callback))
    }

    /**
     * 修改密码
     */
    fun changePassword(userId: String?, accessToken: String?, oldPassword: String?, newPassword: String?, callback: RequestCallback<HttpResponseData<ChangePasswordInfo>>) {
        checkCallbackAndConfig(callback)

        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && oldPassword?.isNotEmpty() == true && newPassword?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId!!.toLong()
        params["accessToken"] = accessToken
        // Both passwords are sent only as MD5 hashes. The callback expects HttpResponseData and is
        // passed on unwrapped.
        params["oldPwd"] = HttpUtils.md5(oldPassword)
        params["newPwd"] = HttpUtils.md5(newPassword)

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getChangePasswordPath()!!
        RequestHelper.executeRequest(true, mConfig, mConfig.appendUrl(url), params, null, ChangePasswordInfo::class.java, callback)
    }

    /**
     * 验证当前用户密码
     * userId:验证人id
     * accessToken:授权标识
     * pwd:当前账号密码
     */
    fun verifyPassword(userId: String?, accessToken: String?, password: String?, callback: RequestCallback<HttpResponseData<VerifyPasswordInfo>>) {
        checkCallbackAndConfig(callback)

        val b = (userId?.isNotEmpty() == true && accessToken?.isNotEmpty() == true && password?.isNotEmpty() == true)
        if (b.not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        // userId is sent as a string here. The request goes through requestAsync with the
        // unwrapped callback.
        params["userId"] = userId
        params["accessToken"] = accessToken
        params["pwd"] = HttpUtils.md5(password)

        val mConfig = config!!
        val url = mConfig.getApiUrl()!!.getVerifyPasswordPath()!!
        RequestHelper.requestAsync(mConfig, url, params, VerifyPasswordInfo::class.java, callback)
    }

    /**
     * 绑定微信登陆
     */
    fun bindWechatOauthLogin(userId: String?, userAuthToken: String?, openId: String?, wechatAccessToken: String?, unionId: String?, refreshToken: String?, callback: RequestCallback<BindPhoneNumInfo>) {
        checkCallbackAndConfig(callback)
        // All six values are required, and any one that is null or empty fails with -1.
        if ((userId?.isNotEmpty() == true && userAuthToken?.isNotEmpty() == true &&
                        openId?.isNotEmpty() == true && wechatAccessToken?.isNotEmpty() == true && unionId?.isNotEmpty() == true &&
                        refreshToken?.isNotEmpty() == true).not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId
        params["accessToken"] = userAuthToken

        // The Wechat credentials are nested as a JSONObject under the access key, separate from
        // the user's own credentials at the top level.
        val accessParams = TreeMap<String, Any?>(StringComparator())
        accessParams["openid"] = openId
        accessParams["accessToken"] = wechatAccessToken
        accessParams["unionid"] = unionId
        accessParams["refreshToken"] = refreshToken
        params["access"] = JSONObject(accessParams)

        val mConfig = config!!
        // The endpoint set is not used for the path. This line only asserts that checkOnInit has
        // set it, and throws NullPointerException otherwise.
        mConfig.getApiUrl()!!
        // The path is fixed here rather than taken from ApiEndpoints, so changing the service
        // version does not change it.
        RequestHelper.requestAsync(mConfig, "/member/bindWeixinOauthLogin", params, BindPhoneNumInfo::class.java, DataCallback(callback))
    }

    /**
     * 解绑微信登陆
     */
    fun unbindWechatOauthLogin(userId: String?, userAuthToken: String?, callback: RequestCallback<BindPhoneNumInfo>) {
        checkCallbackAndConfig(callback)
        if ((userId?.isNotEmpty() == true && userAuthToken?.isNotEmpty() == true).not()) {
            return callback.onFailure(-1, "参数错误")
        }
        val params = TreeMap<String, Any?>(StringComparator())
        params["userId"] = userId
        params["accessToken"] = userAuthToken

        val mConfig = config!!
        // As in bindWechatOauthLogin, only the non-null assertion matters here, and the path below
        // is fixed.
        mConfig.getApiUrl()!!
        RequestHelper.requestAsync(mConfig, "/member/unbindWeixinOauthLogin", params, BindPhoneNumInfo::class.java, DataCallback(callback))
    }

    /**
     * 选择语言
     *
     * @param language 语言类型
     */

    fun changeLanguage(@LanguageMode language: Int) {
        // Does nothing before setConfig. Otherwise setLanguageMode clamps the value, so 7 becomes
        // CN.
        config?.setLanguageMode(language)
    }
}
