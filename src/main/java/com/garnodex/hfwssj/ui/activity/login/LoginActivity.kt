/*
 * Signs the user in with a mobile number alone. login posts the number with a fixed app_id. On a
 * status 1 reply that carries user data, it stores the token, the user as JSON and the membership
 * flag in SaveUtil, then logs in to the chat client. It then opens VipActivity or HomeActivity and
 * finishes. The loading dialog is shown before the request and hidden in both callbacks.
 */
package com.garnodex.hfwssj.ui.activity.login

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.LoginResponse
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.home.HomeActivity
import com.garnodex.hfwssj.utils.APKVersionCodeUtils
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import org.json.JSONObject

/** Signs in with a mobile number. */
class LoginActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_login

    override fun initData() {}

    override fun initView() {
        setTop("登录")
        findViewById<Button>(R.id.btn_login).click {
            val mobile = findViewById<EditText>(R.id.et_mobile).text.toString().trim()
            // A number of only spaces trims to empty and is refused before any request; no other
            // format check is made.
            if (mobile.isEmpty()) {
                showToastFailure("请输入手机号")
                return@click
            }
            login(mobile)
        }
    }

    override fun start() {}

    private fun login(mobile: String) {
        showLoading()
        // app_id is the same fixed number in every login request.
        val json = JSONObject().put("mobile", mobile).put("app_id", 165)
        OkHttpUtils.getInstance().postJson(ApiConfig.login, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                val response = Gson().fromJson(data.toString(), LoginResponse::class.java)
                val user = response.data
                // A reply with status 1 but no data is also a failure; the server's msg is shown
                // when present.
                if (response.status != 1 || user == null) {
                    showToastFailure(response.msg ?: "登录失败")
                    return
                }
                // Stored first, so the screen opened next and BaseActivity's requests find the
                // token.
                SaveUtil.setToken(response.token)
                SaveUtil.userBean = Gson().toJson(user)
                // As in requestMember, membership follows only from member_time being present.
                SaveUtil.member = user.member_time != null
                // The chat login gets the reply's mobile and token with a null callback, so its
                // result is not checked here.
                ChatClient.getInstance().login(user.mobile, response.token, null)
                // A non-member on a channel that shows VIP goes on to buy it first.
                if (!SaveUtil.member && APKVersionCodeUtils.getFlavor() != "huawei") {
                    startActivity(Intent(this@LoginActivity, VipActivity::class.java).putExtra("login", "login"))
                } else {
                    startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                }
                // Finishing after either start removes the login screen from the back stack.
                finish()
            }

            // Errors hide the dialog too, so it never stays open after a failed request.
            override fun onError(meg: String?) {
                hideLoading()
                showToastFailure("登录失败")
            }
        })
    }
}
