/*
 * Plays the video whose address arrives in the launching intent and, for a logged-in user whose
 * member flag is false, cuts playback off after three seconds with a prompt. onResume queues a
 * delayed message on the handler, onPause cancels it and releases the player, and tapping the
 * overlay queues it again. When the message fires, the handler stops all videos, shows the overlay
 * and opens a dialog. The dialog's text and confirm action depend on the build flavor: one flavor
 * routes to customer-service chat or login, the other to the VIP screen.
 */
package com.garnodex.hfwssj.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.LoginResponse
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.utils.APKVersionCodeUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.isNotNull
import com.garnodex.hfwssj.utils.click
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.OfficialAccount
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.AgentInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.mumu.dialog.MMAlertDialog

class PlayVideoActivity : BaseActivity() {
    /**
     * Source handed to the player in initView; it stays empty when the intent carries no url
     * extra.
     */
    var url = ""
    /**
     * Prompt text chosen per flavor in initView; for any flavor other than the two handled it
     * stays empty, so the dialog shows a blank message.
     */
    var dialogstr = ""

    override fun initData() {
        url = intent.getStringExtra("url") ?: ""
    }

    override fun initView() {
        // Only the text is chosen here; the confirm action is switched on the flavor again inside
        // the handler, so both switches must list the same flavor names.
        when (APKVersionCodeUtils.getFlavor()) {
            "huawei" -> {
                dialogstr="您暂时只能查看3秒视频\n请联系客服"
            }
            "vivo" -> {
                dialogstr="您暂时只能查看3秒视频\n是否前往充值会员"
            }
        }

        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE

        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        // Playback starts on every creation, before any membership check, so a non-member sees the
        // first three seconds until the handler message arrives.
        findViewById<JzvdStd>(R.id.jz_video).setUp(url,"");
        findViewById<JzvdStd>(R.id.jz_video).startVideo();
        findViewById<LinearLayout>(R.id.lin).click {
            // Guests without a token and members schedule nothing here; only an explicit false
            // member flag queues the prompt.
            if(SaveUtil.token.isNotNull()){
                if (SaveUtil.member==false){
                    var message=Message()
                    message.what=1
                    // A tap on the overlay replaces any pending prompt with a new delayed one.
                    handler.removeMessages(1)
                    handler.sendMessageDelayed(message,3000)
                }
            }

        }



    }

    override fun layoutId(): Int {
        return R.layout.activity_play_video
    }

    override fun start() {

    }

    /**
     * Runs on every return to the foreground and posts a fresh 3000 ms message for a non-member,
     * because onPause removed the old one; without a token neither branch runs and the overlay
     * keeps its layout visibility.
     */
    override fun onResume() {
        super.onResume()
        if(SaveUtil.token.isNotNull()){
            if (SaveUtil.member==false){
                var message=Message()
                message.what=1
                handler.sendMessageDelayed(message,3000)

            }else{
                // Members get the overlay hidden, so it can never be tapped and the prompt is
                // never scheduled for them.
                findViewById<LinearLayout>(R.id.lin).visibility = View.GONE
            }
        }
    }
    override fun onBackPressed() {
        // When the player reports that it handled back, the activity stays open; otherwise the
        // default back behavior runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending message and callback, so a queued prompt cannot open a
        // dialog on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Releasing on pause stops playback in the background. This also means any running video
        // is torn down before a started activity covers this one. The pending prompt is dropped;
        // onResume posts a new one.
        handler.removeMessages(1)
        Jzvd.releaseAllVideos()
    }
   /**
    * Created during construction on the main thread, so the no-argument Handler binds to the main
    * looper and handleMessage runs on the UI thread, where views can be touched and dialogs shown.
    */
   private val handler=object : Handler(){
       @SuppressLint("HandlerLeak")
       override fun handleMessage(msg: Message) {
           super.handleMessage(msg)
           // Only what == 1 is used: it stops playback, reveals the overlay whose tap re-queues
           // the prompt, and opens the dialog.
           if (msg.what==1){
               Jzvd.releaseAllVideos();
               findViewById<LinearLayout>(R.id.lin).visibility = View.VISIBLE
               // The listeners follow the button order: the first, for cancel, only dismisses; the
               // second handles confirm.
               MMAlertDialog.showDialog(this@PlayVideoActivity, "提示", dialogstr, "取消", "确定", false, DialogInterface.OnClickListener { dialog, which ->
                   dialog.dismiss()
               }, DialogInterface.OnClickListener { dialog, which ->
                   when (APKVersionCodeUtils.getFlavor()) {
                       "huawei" -> {
                           // Without a token, confirm opens login; with a token but a chat client
                           // that has never logged in, confirm only dismisses the dialog.
                           if (SaveUtil.token.isNotNull()) {
                               if (ChatClient.getInstance().isLoggedInBefore) {
                                   // The profile provider is installed before the chat opens, so
                                   // message rows get names and avatars: received messages use
                                   // agent and account data, sent ones the saved user.
                                   UIProvider.getInstance()
                                           .setUserProfileProvider { context, message, imageView, textView ->
                                               if (message.direct() == com.hyphenate.chat.Message.Direct.RECEIVE) {
                                                   val agentInfo: AgentInfo? =
                                                           MessageHelper.getAgentInfo(message)
                                                   val account: OfficialAccount? =
                                                           message.officialAccount
                                                   if (textView != null) {
                                                       // The sender id is the fallback name; a non-empty
                                                       // agent nickname overwrites it.
                                                       textView.text = message.from()
                                                       if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                                                           textView.text = agentInfo.nickname
                                                       }
                                                   }
                                                   if (imageView != null) {
                                                       // The default avatar stays when neither the account
                                                       // nor the agent supplies a URL.
                                                       imageView.setImageResource(R.drawable.hd_default_avatar) //默认头像
                                                       if (account != null && !TextUtils.isEmpty(
                                                                       account.getImg()
                                                               )
                                                       ) { //如果公众号有录入图片URL，则显示
                                                           val url = account.getImg()
                                                           if (!TextUtils.isEmpty(url)) {
                                                               Glide.with(context).load(
                                                                               if (url.startsWith("http")) url else "http:$url"
                                                                       ).apply(
                                                                               RequestOptions.placeholderOf(R.drawable.hd_default_avatar) //默认头像
                                                                                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                       ).into(imageView)
                                                           }
                                                       }
                                                       // This request targets the same view after the
                                                       // account image, so a present agent avatar replaces
                                                       // it, because Glide cancels the earlier request for
                                                       // that target.
                                                       if (agentInfo != null && !TextUtils.isEmpty(agentInfo.avatar)) { //如果坐席有录入头像URL，则显示
                                                           val url = agentInfo.avatar
                                                           if (!TextUtils.isEmpty(url)) {
                                                               Glide.with(context).load(
                                                                               if (url.startsWith("http")) url else "http:$url"
                                                                       ).apply(
                                                                               RequestOptions.placeholderOf(R.drawable.hd_default_avatar) //默认头像
                                                                                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                                       .circleCrop()
                                                                       ).into(imageView)
                                                           }
                                                       }
                                                   }
                                               } else {
                                                   //发送者头像
                                                   if (TextUtils.isEmpty(SaveUtil.userBean)) {
                                                   } else {
                                                       // The saved user JSON is parsed again on each call,
                                                       // that is, once for every outgoing message row
                                                       // bound.
                                                       var userInfoBean=Gson().fromJson(
                                                               SaveUtil.userBean,
                                                               LoginResponse.UserBean::class.java
                                                       )
                                                       Glide.with(context).load(userInfoBean.avatar).diskCacheStrategy(
                                                                       DiskCacheStrategy.ALL
                                                               )
                                                               .placeholder(R.drawable.hd_default_avatar)//默认头像
                                                               .into(imageView)
                                                   }
                                               }
                                           }

                                   // Opens the chat screen hosted by MyChatActivity, titled with a
                                   // fixed name and showing user nicknames.
                                   startActivity(
                                           IntentBuilder(this@PlayVideoActivity) //需要设定获得聊天界面的类
                                                   .setTargetClass(MyChatActivity::class.java) //设置绑定的客服号id
                                                   .setServiceIMNumber("YOUR_KEFU_IM_NUMBER")
                                                   //设置会话界面title
                                                   .setTitleName("客服")
                                                   //设置ui标识用户昵称
                                                   .setShowUserNick(true)
                                                   .build())
                               }
                           } else {
                               startActivity(Intent(this@PlayVideoActivity, LoginActivity::class.java))
                           }

                   }
                       "vivo" -> {
                           // This flavor ignores login state and goes straight to the VIP screen.
                           startActivity(Intent(this@PlayVideoActivity, VipActivity::class.java))

                       }
                   }
                   // Dismissal follows every confirm outcome, including flavors with no branch.
                   dialog.dismiss()
               })

           }
       }
   }

}
