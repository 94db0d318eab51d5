/*
 * Records a flag through BeautyAccount.saveFlag once the server confirms a request. It runs on
 * OkHttp's thread and uses neither a wrapped callback nor a handler.
 */
package com.elnenor.beautyaccount

import android.content.Context
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class SaveFlagCallback constructor(val account: BeautyAccount, val context: Context, val flagKey: String): HandlerCallback() {

    override fun onFailure(call: Call, e: IOException) {

    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 200) {
            val responseStr = response.body?.string()
            if (responseStr != null) {
                try {
                    val responseJsonObj = JSONObject(responseStr)
                    val code = responseJsonObj.optInt("code")
                    // Codes 200 and 50239 both save the flag. Other codes, a non-200 HTTP status,
                    // network errors and bad JSON all leave it unset.
                    if (code == 200 || code == 50239) {
                        account.saveFlag(context, flagKey, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
