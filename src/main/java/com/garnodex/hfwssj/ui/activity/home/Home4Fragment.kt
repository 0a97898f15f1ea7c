/*
 * Drives the account tab: it builds a menu list, shows the user's avatar, nickname and membership
 * line, and sends taps to login, membership, feedback, agreement, support chat and account
 * actions. Each onResume calls start(), which fetches the user detail when a token is saved or
 * resets the header and rebuilds the menu when none is. It also calls getChannel(), which fetches
 * the audit flag and replaces the menu. mList is shared by both menu builders, the adapter and the
 * item click handler, so whichever callback runs last decides the rows and their order.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseApplication
import com.garnodex.hfwssj.base.BaseFragment
import com.garnodex.hfwssj.bean.ChannelBean
import com.garnodex.hfwssj.bean.PublicBean
import com.garnodex.hfwssj.bean.UserDetailBean
import com.garnodex.hfwssj.bean.UserEdit
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.FeedbackActivity
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.agreement.ClauseActivity
import com.garnodex.hfwssj.ui.activity.agreement.PrivateActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.ui.adapter.MineAdapter
import com.garnodex.hfwssj.ui.view.BaseDialog
import com.garnodex.hfwssj.utils.APKVersionCodeUtils
import com.garnodex.hfwssj.utils.DateUtil
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.OkHttpUtils.HttpCallBack
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.isNotNull
import com.garnodex.hfwssj.utils.click
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import com.mumu.dialog.MMAlertDialog
import com.umeng.analytics.MobclickAgent

import org.json.JSONObject

/**
 * Keeps the user id and avatar URL from the last successful user detail response, for use by
 * account deletion and by the outgoing side of the support chat.
 */
class Home4Fragment : BaseFragment() {
    /**
     * Set only inside start()'s success callback, so it stays 0 until a detail response arrives;
     * requestLogout() sends whatever value it holds.
     */
    private var userId: Int = 0
    /**
     * Rebuilt in place by initList() and getChannel(), then handed to the adapter and read by
     * position in the click listener, so it must match what was last passed to setList().
     */
    private val mList: MutableList<PublicBean> = ArrayList()
    private var mAdapter = MineAdapter()
    /**
     * The logged-in user's avatar URL, set by start(); the support chat uses it as the avatar for
     * messages the user sends.
     */
    private var imgStr: String = ""

    companion object {
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    /**
     * Runs on every return to the fragment, so a login or logout made in another screen shows up
     * here. The analytics onResume call is paired with onPause below to measure time on the page.
     */
    override fun onResume() {
        super.onResume()
        start()
        getChannel()
        MobclickAgent.onResume(getActivity()); //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(getActivity())
    }

    /**
     * Gives a first menu from locally saved flags; getChannel()'s server response may replace it
     * once it arrives.
     */
    override fun initData() {
        initList()
    }

    /**
     * Builds the menu from saved state only. The first row depends on SaveUtil.getExamine(), and
     * the two account rows are added only when a token is saved. Example: examine true and no
     * token gives four rows: feedback, support, privacy, user agreement. Uses view!!, so it must
     * only run while the fragment's view exists.
     */
    fun initList() {
        mList.clear()
        if (SaveUtil.getExamine()) {
            mList.add(PublicBean(R.drawable.img_mine_feed, "意见反馈"))
        } else {

            mList.add(PublicBean(R.drawable.img_mine_feed, "申诉退款"))

        }
        mList.add(PublicBean(R.drawable.img_mine_kefu, "联系客服"))
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_user, "用户协议"))

        // Deletion and logout rows need a session, so a logged-out user gets four rows instead of
        // six.
        if (SaveUtil.getToken().isNotNull()) {
            mList.add(PublicBean(R.drawable.img_mine_exit, "注销账户"))
            mList.add(PublicBean(R.drawable.img_mine_exit, "退出账户"))
        }

        mAdapter.setList(mList)
        // Exact string match on the build flavor. For that flavor the membership entry is removed
        // from the layout (GONE), while the time line is hidden but keeps its space (INVISIBLE).
        val huawei = "huawei".equals(APKVersionCodeUtils.getFlavor())
        if (huawei) {
            view!!.findViewById<RelativeLayout>(R.id.rl_go_vip).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvTime).visibility = View.INVISIBLE

        } else {
            view!!.findViewById<RelativeLayout>(R.id.rl_go_vip).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
        }
    }

    /**
     * Wires the header, the membership entry, the logout button and the menu list. Each entry that
     * needs an account checks the saved token when it is clicked, not at setup, so a login or
     * logout made later is still respected.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {

        view!!.findViewById<RelativeLayout>(R.id.rl_top).click {
            if (SaveUtil.getToken().isNotNull()) {
                val map = java.util.HashMap<String, String>()
                map["name"] = "设置"
                MobclickAgent.onEvent(activity, "user_click", map)
                startActivity(Intent(activity, InformationActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_go_vip).click {
            if (SaveUtil.getToken().isNotNull()) {
                val map = java.util.HashMap<String, String>()
                map["name"] = "会员"
                MobclickAgent.onEvent(activity, "user_click", map)
                startActivity(Intent(activity, VipActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        initClick()

        // This is the same adapter instance that initList() and getChannel() call setList() on, so
        // their later rebuilds update this list.
        view!!.findViewById<RecyclerView>(R.id.rvMine).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvMine).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val map = java.util.HashMap<String, String>()
            // The position indexes mList directly. This works because mList is the list handed to
            // mAdapter.setList(), so the rows and mList stay in the same order.
            map["name"] = mList[position].content
            MobclickAgent.onEvent(activity, "user_click", map)
            // Dispatch goes by row label, not position, so reordering rows needs no change here. A
            // label must still be spelled the same here and in both builders.
            when (mList[position].content) {
                "会员专属权益" -> {
                    if (SaveUtil.getToken().isNotNull()) {
                        startActivity(Intent(activity, VipActivity::class.java))
                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "意见反馈", "申诉退款" -> {
                    if (SaveUtil.getToken().isNotNull()) {
                        startActivity(Intent(activity, FeedbackActivity::class.java))
                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "联系客服" -> {
                    if (SaveUtil.getToken().isNotNull()) {
                        // The chat opens only when the chat client reports an earlier login;
                        // otherwise the tap ends after the analytics event.
                        if (ChatClient.getInstance().isLoggedInBefore()) {
                            /*为聊天界面设置header image*/
                            UIProvider.getInstance()
                                .setUserProfileProvider { context, message, imageView, textView ->
                                    if (message.direct() === Message.Direct.RECEIVE) {
                                        // For incoming messages, the agent info and the channel
                                        // info decide the name and the avatar shown beside each
                                        // message.
                                        val agentInfo = MessageHelper.getAgentInfo(message)
                                        val channelInfo = message.officialAccount
                                        // Name: the sender id is set first, then replaced by the
                                        // agent nickname when one is present.
                                        if (textView != null) {
                                            textView.setText(message.from())
                                            if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                                                textView.setText(agentInfo.nickname)
                                            }
                                        }
                                        // Avatar: default drawable first, then the channel image,
                                        // then the agent avatar. Glide drops an earlier request
                                        // when a new one targets the same view, so an agent avatar
                                        // takes precedence over the channel image.
                                        if (imageView != null) {
                                            imageView.setImageResource(R.drawable.hd_default_avatar)
                                            if (channelInfo != null && !TextUtils.isEmpty(channelInfo.img)) {
                                                //从查询出的客服信息中获取头像图片的地址
                                                var avatar = channelInfo.img
                                                if (!TextUtils.isEmpty(avatar)) {
                                                    if (!avatar.startsWith("http")) {
                                                        avatar = "http:$avatar"
                                                    }
                                                    Glide.with(context).load(avatar)
                                                        .apply(
                                                            RequestOptions
                                                                .placeholderOf(R.drawable.hd_default_avatar)
                                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        )
                                                        .into(imageView)
                                                }
                                            }
                                            if (agentInfo != null && !TextUtils.isEmpty(agentInfo.avatar)) {
                                                var avatar = agentInfo.avatar
                                                if (TextUtils.isEmpty(avatar)) {
                                                    // This return@ label leaves only the profile
                                                    // provider lambda, not the click handler.
                                                    return@setUserProfileProvider
                                                }
                                                if (!avatar.startsWith("http")) {
                                                    avatar = "http:$avatar"
                                                }
                                                //使用glide设置头像,如果url返回404则会显示默认头像
                                                Glide.with(context).load(avatar).apply(
                                                    RequestOptions
                                                        .placeholderOf(R.drawable.hd_default_avatar)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .circleCrop()
                                                ).into(imageView)
                                            }
                                        }
                                    } else {
                                        // Messages the user sends show the user's own avatar from
                                        // imgStr, with the default drawable as placeholder.
                                        Glide.with(context).load(imgStr)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.hd_default_avatar)
                                            .into(imageView)
                                    }
                                }
                            // Opens MyChatActivity for the given service channel, with agent
                            // nicknames shown; the channel id and title are passed unchanged.
                            val builder = IntentBuilder(activity)
                                .setTargetClass(MyChatActivity::class.java)
                                .setServiceIMNumber("kefuchannelimid_203156").setTitleName("客服")
                                .setShowUserNick(true)

                            startActivity(builder.build())
                        }
                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }

                }
                "用户协议" -> {
                    startActivity(Intent(activity, ClauseActivity::class.java))
                }
                "隐私协议" -> {
                    startActivity(Intent(activity, PrivateActivity::class.java))
                }
                "注销账户" -> {
                    // Deletion asks for confirmation first. The left button only dismisses; the
                    // right one calls requestLogout(), which ends the session only if the server
                    // answers with status 1.
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要注销当前账号？",
                        "取消",
                        "确定",
                        false,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            requestLogout()
                            dialog.dismiss()
                        }
                    )
                }
                "退出账户" -> {//环信客户端退出登录
                    // Local logout: the chat client logs out, the token is cleared, start() then
                    // takes its no-token branch to reset the header and drop the account rows, and
                    // LoginActivity opens with CLEAR_TOP.
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要退出当前账号？",
                        "取消",
                        "退出",
                        false,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            ChatClient.getInstance().logout(false, null)
                            // Must come before start(); with the old token still saved, start()
                            // would fetch the user detail again instead of resetting the views.
                            SaveUtil.setToken(null)
                            start()
                            startActivity(
                                Intent(
                                    activity,
                                    LoginActivity::class.java
                                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                            dialog.dismiss()
                        }
                    )
                }
                else -> {
                }
            }
        }
    }

    // Request body for logging, with the token left out
    private fun withoutToken(json: JSONObject): JSONObject {
        // The string round trip makes a separate object, so removing the key from the copy leaves
        // the original, token included, for the request body.
        val copy = JSONObject(json.toString())
        copy.remove("token")
        return copy
    }

    /**
     * Asks the server for channel state for this app and build flavor, saves the first entry's
     * audit flag, and rebuilds the menu. It runs only with a token, so the rebuilt list always
     * includes both account rows. A missing or empty data array leaves the current menu unchanged,
     * and errors are ignored.
     */
    private fun getChannel() {
        if (isNotNull(SaveUtil.getToken())) {

            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("app_id", 165)
            json.put("code", APKVersionCodeUtils.getFlavor())
            Logger.d("test", "判断会员+++++ json:${withoutToken(json)}")
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.requestChannel, json.toString(), object : HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "判断会员+++++ data:$data")
                        val channelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                        if (!channelBean.data.isNullOrEmpty()) {
                            // Saved so that the next initList() picks the same first row without
                            // waiting for this request.
                            SaveUtil.setExamine(channelBean.data[0].isAudit)
                            mList.clear()
                            // Example: isAudit 1 gives the feedback label; any other value gives
                            // the refund appeal label.
                            if (channelBean.data[0].isAudit == 1) {
                                mList.add(PublicBean(R.drawable.img_mine_feed, "意见反馈"))
                            } else {

                                mList.add(PublicBean(R.drawable.img_mine_feed, "申诉退款"))

                            }
                            // The order here differs from initList(): support comes after the two
                            // agreements. Row positions therefore change when this response
                            // replaces the local list.
                            mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
                            mList.add(PublicBean(R.drawable.img_mine_user, "用户协议"))

                            mList.add(PublicBean(R.drawable.img_mine_kefu, "联系客服"))
                            mList.add(PublicBean(R.drawable.img_mine_exit, "注销账户"))
                            mList.add(PublicBean(R.drawable.img_mine_exit, "退出账户"))


                            mAdapter.setList(mList)
                        }

                    }

                    override fun onError(meg: String?) {}
                })


        }

    }

    /**
     * Sets up the standalone logout button and the version label.
     */
    private fun initClick() {


        view!!.findViewById<Button>(R.id.logout).click {
            // Uses a plain null check, unlike the isNotNull() checks used elsewhere in this
            // fragment.
            if (SaveUtil.getToken() != null){
                BaseDialog.create(
                    activity, "是否退出当前帐户", "",
                    "确定",
                    View.OnClickListener {
                        // Resets the header by hand instead of calling start(), so the menu rows
                        // stay as they were until the next onResume rebuilds them.
                        ChatClient.getInstance().logout(false, null)
                        SaveUtil.setToken(null)
                        Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default)
                            .into(view!!.findViewById<ImageView>(R.id.head_view))
                        view?.findViewById<TextView>(R.id.tvName)?.text = "昵称：暂未登录"
                        view?.findViewById<TextView>(R.id.tvTime)?.text = "会员有效期：暂无开通会员"
                        startActivity(
                            Intent(activity, LoginActivity::class.java).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                        )

                    },
                    "取消",
                    null,
                    true,
                    true,
                    false
                ).show()

            }

        }

        view!!.findViewById<TextView>(R.id.edition).text =
            "版本号:V" + APKVersionCodeUtils.getVerName(activity)
    }


    /**
     * Sends the token and userId to the account deletion endpoint. On status 1 it clears the
     * token, calls start() to show the logged-out state, opens login, then logs out of the chat
     * client. Any other status, or an error, leaves the session as it is.
     */
    private fun requestLogout() {
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("id", userId)
            Logger.d("test", "注销账户 json:${withoutToken(json)}")
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.requestLogout, json.toString(), object : HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "注销账户 data:$data")
                        val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                        // A status other than 1 returns here, leaving the token and the views as
                        // they are.
                        if (userEdit.status != 1) return
                        SaveUtil.setToken(null)
                        start()
                        startActivity(Intent(activity, LoginActivity::class.java))
                        ChatClient.getInstance().logout(false, null)
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "注销账户 meg:$meg")
                    }
                })
        }
    }

    /**
     * Sends a new nickname and, on status 1, updates the name label. With org.json, putting a null
     * value removes the key, so the body carries only the token and the name.
     */
    private fun editName(content: String) {
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("name", content)
            json.put("avatar", null)
            Logger.d("test", "用户详情 json:${withoutToken(json)}")
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.requestUserEdit, json.toString(), object : HttpCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                        if (userEdit.status != 1) return
                        // Checks the token again because a logout may have happened while the
                        // request was in flight.
                        if (SaveUtil.getToken().isNotNull()) {
                            view?.findViewById<TextView>(R.id.tvName)?.text = "昵称：$content"

                        }

                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
        }
    }

    /**
     * With a token, it fetches the user detail and fills the avatar, nickname and membership line,
     * storing userId and imgStr for later calls; this branch leaves the menu to getChannel().
     * Without a token, it shows the logged-out header and rebuilds the menu through initList().
     */
    override fun start() {
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            Logger.d("test", "用户详情 json:${withoutToken(json)}")
            OkHttpUtils.getInstance()
                .postJson(ApiConfig.requestUserDetail, json.toString(), object : HttpCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                        // A response without data changes nothing, so the header keeps its
                        // previous content.
                        if (userDetailBean.data == null) return
                        // The safe call skips the update if the view no longer exists when the
                        // response arrives.
                        view?.findViewById<ImageView>(R.id.head_view)?.let {
                            Glide.with(BaseApplication.mContext).load(userDetailBean.data.avatar).into(it)
                        }
                        view?.findViewById<TextView>(R.id.tvName)?.text = "昵称：${userDetailBean.data.name}"
                        userId = userDetailBean.data.id
                        imgStr = userDetailBean.data.avatar
                        // Member type 7 shows a remaining use count; for example, remain_num 3
                        // gives "还剩3次使用次数". Other types show the expiry time, or an upgrade prompt
                        // when member_time is null.
                        if (userDetailBean.data.member_type == 7) {
                            view?.findViewById<TextView>(R.id.tvTime)?.text = "还剩" + userDetailBean.data.remain_num + "次使用次数"

                        } else {
                            if (userDetailBean.data.member_time != null) {
                                // member_time is multiplied by 1000 before formatting, so a value
                                // of 5 reaches DateUtil.TimeYMDHM as "5000".
                                view?.findViewById<TextView>(R.id.tvTime)?.text =
                                    DateUtil.TimeYMDHM((userDetailBean.data.member_time * 1000L).toString())

                            } else {
                                view?.findViewById<TextView>(R.id.tvTime)?.text =
                                    "升级VIP，享受更多专属特权"

                            }


                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
        } else {
            // Logged-out header: default avatar, login prompt and upgrade text. initList() then
            // rebuilds the menu without the account rows.
            Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default).into(
                view!!.findViewById<ImageView>(R.id.head_view)
            )
            view?.findViewById<TextView>(R.id.tvName)?.text = "请先登录"
            view?.findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
            initList()

        }

    }

}
