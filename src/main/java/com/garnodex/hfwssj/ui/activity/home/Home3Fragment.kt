/*
 * A fragment that shows a web page in a WebView and turns taps on links under one fixed host into
 * either a customer-service chat or FunctionActivity. Each onResume refetches the page address and
 * pay status through getUrl and the user's avatar through getUser, both asynchronously. getUrl
 * loads the returned url and, for a logged-in user, stores pay_status in payStatus, which the link
 * handler reads to pick the destination. getUser stores the avatar in imgStr, which the chat
 * profile provider set in goUser shows on the user's own messages. Intercepted links need a token;
 * without one the login screen opens instead.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseFragment
import com.garnodex.hfwssj.bean.Recoverurl
import com.garnodex.hfwssj.bean.UserDetailBean
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.URLEncodeing
import com.garnodex.hfwssj.utils.isNotNull
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import kotlinx.android.synthetic.main.layout_home_3.*
import org.json.JSONObject

class Home3Fragment : BaseFragment() {

    companion object {
        fun newInstance() = Home3Fragment()
    }

    /**
     * Avatar address of the current user, filled by getUser and shown beside outgoing chat
     * messages; it stays empty until a response with non-null data arrives.
     */
    var imgStr = ""

    /**
     * Both requests run asynchronously, so their callbacks may finish in either order.
     */
    override fun onResume() {
        super.onResume()
        getUrl()
        getUser()
    }

    /**
     * In the shown code only getUrl's success callback calls loadUrl, so the page appears only
     * after a response with status 1; this default address is never loaded by itself.
     */
    var urls = "https://file.example/ym/index.html"
    var payStatus: Int = 2
    /**
     * Sets up the WebView once: JavaScript and DOM storage on, zoom off, stale cache preferred
     * over network, and a link handler that intercepts the fixed host.
     */
    override fun initView() {
        val webSettings = webView.settings
        //    开启 DOM storage 功能
        webSettings.domStorageEnabled = true
        //    设置自适应屏幕，两者合用
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        //    缩放操作
        webSettings.setSupportZoom(false) //支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false //隐藏原生的缩放控件

        //    缓存模式如下：
        //    LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //    LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
        //    LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        //    LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        //不允许访问文件
        webSettings.allowFileAccess = false
        // 支持通过JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 支持自动加载图片
        webSettings.loadsImagesAutomatically = true
        // 设置默认编码
        webSettings.defaultTextEncodingName = "utf-8"

// 支持JS操作
        webSettings.javaScriptEnabled = true

        webSettings.setAppCacheEnabled(true)

        //允许js自动播放音频
        webSettings.mediaPlaybackRequiresUserGesture = false
        // This chrome client is replaced by the one set at the end of initView.
        webView.webChromeClient = object : WebChromeClient() {}
        //WebViewClient就是帮助WebView处理各种通知、请求事件的
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++${url}")
                if (url!!.contains("https://file.example/")) {
                    if (SaveUtil.token.isNotNull()) {
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++${url}")
                        val name = url.replace("https://file.example/", "")
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++${name}")
                        val decodedName = URLEncodeing.toURLDecoder(name)
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++${decodedName}")
                        Logger.d(TAG, "shouldOverrideUrlLoading: +++++++++++${payStatus}")
                        // payStatus is 2 unless a logged-in getUrl response set it from pay_status; 2
                        // routes to customer-service chat, any other value opens FunctionActivity
                        // with the name.
                        if (payStatus == 2) {
                            goUser(decodedName)
                        } else {
                            val intent = Intent(activity, FunctionActivity::class.java)
                            intent.putExtra("name", decodedName)
                            startActivity(intent)
                        }
                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    // Returning true keeps the WebView from loading the link itself, whether chat,
                    // FunctionActivity or login was opened.
                    return true
                }
                // Links outside the host get the default handling.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }

        // Returning true from onConsoleMessage marks page console output as handled, and onJsAlert
        // keeps the default alert behavior.
        webView.setWebChromeClient(object : WebChromeClient() {

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            public override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return true
            }
        })
    }

    /**
     * Posts app_id 165 with the current token, which may be empty. A response with status 1
     * replaces urls and loads it, and any other status leaves the page unchanged.
     */
    fun getUrl() {
        val jsonObject = JSONObject()
        jsonObject.put("app_id", 165)
        jsonObject.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.setRecoverurl, jsonObject.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getUrl data:" + data)
                val recoverurl = Gson().fromJson(data.toString(), Recoverurl::class.java)
                if (recoverurl.status == 1) {
                    urls = recoverurl.url
                    // The safe call skips loading when the synthetic view is gone because the
                    // callback arrived after the view was destroyed.
                    webView?.loadUrl(urls)
                    // pay_status is only taken while a token exists, so a logged-out user keeps
                    // the last payStatus value.
                    if (SaveUtil.token.isNotNull()) {
                        payStatus = recoverurl.pay_status
                    }
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "getUrl meg:" + meg)
            }
        })
    }

    /**
     * Does nothing unless the chat client reports an earlier login. Otherwise it installs a
     * profile provider that draws names and avatars in the chat list, sends a text message of "预约"
     * plus str to the service number, and then opens MyChatActivity titled with str.
     */
    fun goUser(str: String) {
        if (ChatClient.getInstance().isLoggedInBefore) {
            UIProvider.getInstance().setUserProfileProvider { context, message, avatarView, textView ->
                if (message.direct() == Message.Direct.RECEIVE) {
                    val agentInfo = MessageHelper.getAgentInfo(message)
                    val officialAccount = message.officialAccount
                    if (textView != null) {
                        textView.text = message.from()
                        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                            textView.text = agentInfo.nickname
                        }
                    }


                    if (avatarView != null) {
                        avatarView.setImageResource(R.drawable.hd_default_avatar)
                        if (!TextUtils.isEmpty(officialAccount?.img)) {
                            var img = officialAccount?.img
                            if (!TextUtils.isEmpty(img)) {
                                img = if (img!!.startsWith("http")) img else "http:$img"
                                Glide.with(context).load(img)
                                        .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(avatarView)
                            }
                        }
                        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.avatar)) {
                            var img = agentInfo.avatar
                            if (!TextUtils.isEmpty(img)) {
                                img = if (img!!.startsWith("http")) img else "http:$img"
                                Glide.with(context).load(img)
                                        .apply(
                                                RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .circleCrop()
                                        )
                                        .into(avatarView)
                            }
                            // 显示机器人或人工客服的头像
                            return@setUserProfileProvider
                        }
                    }
                } else {

                    // Messages sent by the user show imgStr, and the placeholder appears while it
                    // loads or when imgStr is empty.
                    Glide.with(context).load(imgStr)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.hd_default_avatar)
                            .into(avatarView)
                }
            }


            val intent = IntentBuilder(activity)
                    .setTargetClass(MyChatActivity::class.java)
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER") // 指定内置咨询组
                    .setTitleName(str) // 设置标题
                    .setShowUserNick(true)
                    .build()

            // The message is queued before the chat screen opens, so the conversation already
            // holds the request when MyChatActivity starts.
            var message = Message.createTxtSendMessage("预约$str", "YOUR_SERVICE_IM_NUMBER")
            ChatClient.getInstance().chatManager().sendMessage(message)

            startActivity(intent)
        }
    }

    /**
     * getUser also runs on every onResume, so the avatar request may be sent twice when the
     * fragment first appears.
     */
    override fun start() {
        getUser()
    }

    /**
     * Without a token no request is made and imgStr keeps its previous value.
     */
    fun getUser() {
        if (isNotNull(SaveUtil.token)) {
            val jsonObject = JSONObject()
            jsonObject.put("token", SaveUtil.token)
            Logger.d("test", "用户详情 json:" + jsonObject)
            OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, jsonObject.toString(), object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:" + data)
                    val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    // A response without a data object leaves imgStr unchanged.
                    userDetailBean.data?.apply {
                        imgStr = avatar
                    }
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户详情 meg:" + meg)
                }
            })
        }
    }

    override fun initData() {

    }

    /**
     * The synthetic webView reference used throughout comes from this layout.
     */
    override fun layoutId(): Int {
        return R.layout.layout_home_3
    }

}
