/*
 * Posts a new nickname, with the stored token, to the user edit endpoint and closes the screen on
 * success. On failure the screen stays open with the text kept.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.widget.Button
import android.widget.EditText
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.UserEdit
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import com.google.gson.Gson
import org.json.JSONObject

/** Changes the user's name. */
class EditNameActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_edit_name

    override fun initData() {}

    override fun initView() {
        setTop("修改昵称")
        findViewById<Button>(R.id.btn_save).click {
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            // A name of only spaces trims to empty and is refused without a request.
            if (name.isEmpty()) {
                showToastFailure("请输入昵称")
                return@click
            }
            val json = JSONObject().put("token", SaveUtil.token).put("name", name)
            OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    // Only status 1 in the parsed UserEdit counts as saved; SaveUtil is not
                    // updated here.
                    if (Gson().fromJson(data.toString(), UserEdit::class.java).status != 1) {
                        showToastFailure("修改失败")
                        return
                    }
                    showToastSuccess("修改成功")
                    finish()
                }

                // An error reported by OkHttpUtils shows the same failure toast as a refused edit.
                override fun onError(meg: String?) {
                    showToastFailure("修改失败")
                }
            })
        }
    }

    override fun start() {}
}
