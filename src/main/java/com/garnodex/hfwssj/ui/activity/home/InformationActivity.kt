/*
 * Shows the user's profile screen. On each resume, start posts the saved token to the user-detail
 * endpoint and fills in the name and phone from the response's data object. The screen also opens
 * EditNameActivity and FeedbackActivity, and SaveUtil.examine chooses the feedback row's label.
 * editName posts a new name with the token and updates the name label only if the server replies
 * with status 1.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.UserDetailBean
import com.garnodex.hfwssj.bean.UserEdit
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.FeedbackActivity
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import com.garnodex.hfwssj.utils.isNotNull
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_information.*
import org.json.JSONObject

class InformationActivity : BaseActivity() {
    override fun initView() {
        setName.click {
            val intent = Intent(this, EditNameActivity::class.java)
            startActivity(intent)
        }

        toolbar_back.click {
            finish()
        }
        // Only the label text depends on examine; both labels open the same FeedbackActivity.
        if (SaveUtil.examine){
            feedBackTv.text = "意见反馈"
        }else{
            feedBackTv.text = "申诉退款"
        }

        feedBack.click {
            val intent = Intent(this, FeedbackActivity::class.java)
            startActivity(intent )
        }
    }

    override fun layoutId(): Int = R.layout.activity_information

    override fun onResume() {
        super.onResume()
        // Re-fetches the profile every time the screen comes back to the foreground, for example
        // after EditNameActivity or FeedbackActivity closes.
        start()
    }

    /**
     * 修改姓名
     * @param content String
     */
    private fun editName(content: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("name", content)
        // Android's JSONObject.put removes the key when the value is null, so the request body has
        // no avatar field.
        json.put("avatar", null)

        // Logs a copy with the token replaced by "***", while the request still sends the real
        // token.
        Logger.d("test", "用户详情 json:${JSONObject(json.toString()).put("token", "***")}")

        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestUserEdit,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val bean: UserEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                    // The label shows the content that was submitted, not a value from the
                    // response, and only when the status is 1 and isNotNull(SaveUtil.token) holds.
                    if (bean.status == 1) {
                        if (isNotNull(SaveUtil.token))
                            tvName?.text = "用户名称：$content"
                    }
                }

                // Failures are only logged, and the name label keeps its previous text.
                override fun onError(meg: String?) {
                    Logger.d("test", "用户详情 meg:$meg")
                }
            })
    }


    override fun start() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)

        Logger.d("test", "用户详情 json:${JSONObject(json.toString()).put("token", "***")}")

        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestUserDetail,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    // When the response has no data object, both text views keep their earlier
                    // values.
                    if (bean.data == null) return
                    tvName?.text = bean.data.name
                    tvPhone.text = bean.data.mobile
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户详情 meg:$meg")
                }
            })

    }

    override fun initData() {
    }
}
