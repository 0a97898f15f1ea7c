package com.garnodex.hfwssj.utils

import com.garnodex.hfwssj.constant.ApiConfig
import org.json.JSONObject

object AppGlobals {
    /** Records a click (type and name) on the backend. */
    fun setStatistics(type: String, name: String) {
        val json = JSONObject().put("app_id", 165).put("type", type).put("name", name).put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.statistics, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {}

            override fun onError(meg: String?) {
                Logger.d("AppGlobals", "setStatistics meg:$meg")
            }
        })
    }
}
