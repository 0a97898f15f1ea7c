/*
 * Shows one engineer's profile and lets a signed-in user send a request to them, then opens a
 * customer-service chat. initView does all the work: it reads the engineer from the launching
 * intent's JSON and the user from SaveUtil, fills the profile views and two lists, and wires the
 * submit button. The button checks three form fields, posts them with the stored token, and on
 * success registers a chat avatar/nickname provider, sends an opening text message and starts
 * MyChatActivity. The chat path runs only if ChatClient reports an earlier login.
 */
package com.garnodex.hfwssj.ui.activity.engineers

import android.content.Intent
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.EngineerBean
import com.garnodex.hfwssj.bean.LoginResponse
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.ui.adapter.EvaluateAdapter
import com.garnodex.hfwssj.ui.adapter.WordsAdapter
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper

import kotlinx.android.synthetic.main.activity_engineers_info.*

import org.json.JSONObject

class EngineersInfoActivity : BaseActivity() {
    /**
     * Filled only from the "info" extra; later reads in initView and in the success callback
     * assume it was set.
     */
    lateinit var engineer:EngineerBean.DataDean.SwitchDean.EngineerDean
    /**
     * Parsed from the JSON string SaveUtil keeps; the chat profile provider reads its avatar for
     * messages the user sent.
     */
    lateinit var userBean: LoginResponse.UserBean
    override fun initView() {
        // The toolbar is styled only inside this intent check, together with the engineer parsing.
        if (intent != null){
          val  engineerJson = intent.getStringExtra("info")
            if (engineerJson!=null)
                // Gson maps the extra's JSON straight onto EngineerDean, so its field names must
                // match the keys the sender wrote.
                engineer = Gson().fromJson(engineerJson,EngineerBean.DataDean.SwitchDean.EngineerDean::class.java)
            setTop("工程师详情")
            toolbar_left_image_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.bgg_color))
            toolbar_title.setTextColor(ContextCompat.getColor(this, R.color.black))
        }

        // With no saved user the login screen is started and this activity finishes; userBean
        // stays unset in that case.
        if (!SaveUtil.userBean.isNullOrEmpty()) {
            userBean = Gson().fromJson(SaveUtil.userBean, LoginResponse.UserBean::class.java)
        } else {
            startActivity(Intent(this ,LoginActivity::class.java))
            finish()
        }

        // engineer is assigned only when the "info" extra is present; without it this first read
        // throws because the lateinit property was never initialized.
        Glide.with(this).load(engineer.avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar).into(engineers_info_avatar)
        engineers_info_name.text = engineer.name
        engineers_info_level.text = engineer.position
        engineers_info_content.text = "擅长：${engineer.major}"
        engineers_info_satisfaction.text = "满意度：${engineer.score}"
        engineers_info_content2.text = engineer.service_description
        tv_year.text = "${engineer.worktime}"
        tv_server_num.text = "${engineer.clientnum}"
        tv_min.text = "${engineer.responsetime}"
        tv_description.text = engineer.introduction

        // Evaluation labels are laid out two per row.
        recyclerViewPinjia.layoutManager = GridLayoutManager(this,2)
        // Turned off so the list passes no nested-scroll events to its parent; the same is done
        // for the message list below.
        recyclerViewPinjia.isNestedScrollingEnabled = false
        val evaluateAdapter = EvaluateAdapter()
        evaluateAdapter.setList(engineer.evaluate_label)
        recyclerViewPinjia.adapter = evaluateAdapter

        recyclerViewLiuYan.layoutManager = LinearLayoutManager(this)
        recyclerViewLiuYan.isNestedScrollingEnabled = false
        val wordsAdapter = WordsAdapter()
        wordsAdapter.setList(engineer.evaluate_user)
        recyclerViewLiuYan.adapter = wordsAdapter
        engineers_info_btn.click {
            // Fields are trimmed before checking, so a value of only spaces, such as "  ", becomes
            // "" and shows the same toast as an empty one.
            val mobile = engineers_info_phone.text.toString().trim()
            if (mobile.isEmpty()){
                showToastFailure("请填写必要信息")
                return@click
            }
            // Checks run in order phone, QQ, content; the first empty field stops the click with a
            // toast and nothing is sent.
            val qq = engineers_info_qq.text.toString().trim()
            if (qq.isEmpty()){
                showToastFailure("请填写必要信息")
                return@click
            }
            val content = engineers_info_content1.text.toString().trim()
            if (content.isEmpty()){
                showToastFailure("请填写必要信息")
                return@click
            }
            // The loading indicator is shown only when a request is made.
            if (!SaveUtil.token.isNullOrEmpty()){
                showLoading()
                val params = JSONObject()
                // The token goes in the JSON body with the three form values, not in a header.
                params.put("token",SaveUtil.token)
                params.put("mobile",mobile)
                params.put("qq",qq)
                params.put("content",content)
                OkHttpUtils.getInstance().postJson(ApiConfig.engineerIndex,params.toString(),object:OkHttpUtils.HttpCallBack{
                    // Either outcome hides the loading indicator first, so it never stays on after
                    // the request ends.
                    override fun onError(meg: String?) {
                        hideLoading()
                        showToastFailure("提交失败")
                    }

                    // The response body is not read; a call to onSuccess alone starts the chat,
                    // and only when ChatClient has an earlier login, otherwise the click ends
                    // silently.
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        if (ChatClient.getInstance().isLoggedInBefore()){
                            // Registered on every successful submit; for a received message the
                            // view shows agent details, for any other message the current user's
                            // avatar.
                            UIProvider.getInstance().setUserProfileProvider { context, message, view, textView ->
                                if (message.direct() == Message.Direct.RECEIVE){
                                    val agentInfo = MessageHelper.getAgentInfo(message)
                                    val info = message.officialAccount
                                    if (textView!=null){
                                        //默认设置座席工号
                                        textView.text = message.from()
                                        if (agentInfo!=null&&!TextUtils.isEmpty(agentInfo.nickname)){
                                            //如果坐席用户信息不为空，且不为空字符串，显示坐席昵称
                                            textView.text = agentInfo.nickname
                                        }
                                    }
                                    if (view!=null){
                                        // The default avatar is set first so it stays when neither
                                        // the official account image nor the agent avatar exists.
                                        view.setImageResource(R.drawable.hd_default_avatar)
                                        if (info!=null&&!TextUtils.isEmpty(info.img)){
                                            //如果官方账号头像不为空，优先设置
                                            var url = info.img
                                            if (!TextUtils.isEmpty(url)) {
                                                // A value without a scheme gets "http:" put in
                                                // front, so one starting with two slashes becomes a
                                                // full http URL; values already starting with
                                                // "http", including https, are left as they are.
                                                if (!url.startsWith("http")) {
                                                    url = "http:$url"
                                                }
                                                Glide.with(context).load(url)
                                                    .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL))
                                                    .into(view)
                                            }
                                        }
                                        // This load is started after the official account image
                                        // into the same view, and Glide's newer request on a view
                                        // replaces the older one, so the agent avatar wins and is
                                        // cropped to a circle.
                                        if (agentInfo!=null&&!TextUtils.isEmpty(agentInfo.avatar)){
                                            //如果坐席用户信息不为空，且不为空字符串，优先设置坐席头像
                                            var url = agentInfo.avatar
                                            if (!TextUtils.isEmpty(url)) {
                                                if (!url.startsWith("http")) {
                                                    url = "http:$url"
                                                }
                                                Glide.with(context).load(url)
                                                    .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop())
                                                    .into(view)
                                            }
                                        }
                                    }
                                }else{//用户信息
                                    Glide.with(context).load(userBean.avatar)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar).into(view)
                                }
                            }
                            // The chat screen is MyChatActivity, titled with the engineer's
                            // position and showing user nicknames.
                            val build = IntentBuilder(this@EngineersInfoActivity).setTargetClass(MyChatActivity::class.java).setServiceIMNumber("YOUR_SERVICE_IM_NUMBER").
                            setTitleName(engineer.position).setShowUserNick(true).build()
                            // The opening text is the booking word plus the engineer's position,
                            // sent to the same service number the chat intent uses before the
                            // screen opens.
                            val msg =  Message.createTxtSendMessage("预约${engineer.position}","YOUR_SERVICE_IM_NUMBER")
                            ChatClient.getInstance().chatManager().sendMessage(msg)
                            startActivity(build)
                        }
                    }


                })
            } else {
                // Without a saved token nothing is posted and no loading indicator is shown.
                showToastFailure("请先登录")
            }
        }

    }

    /**
     * Left empty; all setup runs in initView.
     */
    override fun start() {
    }

    override fun initData() {
    }

    /**
     * Names the layout whose views the synthetic properties in this class refer to.
     */
    override fun layoutId(): Int {
      return R.layout.activity_engineers_info
    }

    companion object {
        /**
         * Kept in the companion object, so all instances of this activity share one value.
         */
        var num = 0
    }
}
