/*
 * Sends the trimmed text of et_content, with the user's token, to the feedback endpoint, and
 * closes the screen on a status 1 reply.
 */
package com.garnodex.hfwssj.ui.activity

import android.widget.Button
import android.widget.EditText
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import org.json.JSONObject

/** Sends the user's feedback to the backend. */
class FeedbackActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_feedback

    override fun initData() {}

    override fun initView() {
        // The title depends on SaveUtil.examine; the request sent is the same either way.
        setTop(if (SaveUtil.examine) "意见反馈" else "申诉退款")
        findViewById<Button>(R.id.btn_submit).click {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Text of only spaces trims to empty and is refused before any request.
            if (content.isEmpty()) {
                showToastFailure("请输入内容")
                return@click
            }
            val json = JSONObject().put("token", SaveUtil.token).put("content", content)
            OkHttpUtils.getInstance().postJson(ApiConfig.feedback, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    // Any status other than 1 shows the server's msg, or a default text when msg
                    // is missing, and keeps the screen open for another try.
                    if (data.optInt("status") != 1) {
                        showToastFailure(data.optString("msg", "提交失败"))
                        return
                    }
                    showToastSuccess("感谢您的反馈")
                    finish()
                }

                // An error reported by OkHttpUtils shows a failure toast and leaves the typed text
                // in place.
                override fun onError(meg: String?) {
                    showToastFailure("提交失败")
                }
            })
        }
    }

    override fun start() {}
}
