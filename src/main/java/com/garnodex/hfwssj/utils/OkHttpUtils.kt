package com.garnodex.hfwssj.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Posts JSON to the backend and answers on the main thread. */
class OkHttpUtils private constructor() {
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    private val handler = Handler(Looper.getMainLooper())

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    companion object {
        private val okHttpUtils by lazy { OkHttpUtils() }
        fun getInstance() = okHttpUtils
    }

    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string() }
                val data = try {
                    if (response.isSuccessful) JSONObject(body ?: "") else null
                } catch (e: Exception) {
                    null
                }
                handler.post {
                    if (data != null) callBack.onSuccess(data) else callBack.onError("HTTP ${response.code}: $body")
                }
            }
        })
    }
}
