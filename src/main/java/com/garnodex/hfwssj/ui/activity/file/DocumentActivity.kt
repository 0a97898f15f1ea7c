/*
 * Lists the Word, PPT and PDF documents found in shared storage and lets a logged-in user export
 * the list that is currently shown. initData asks for the all-files storage permission through
 * XXPermissions; only after it is fully granted does getDocumentData fill the three lists from
 * MediaStore and pick the starting tab from the "file" extra. The tab clicks and setBgStyle keep
 * state (0 Word, 1 PPT, 2 PDF) and the adapter's list in step. The export button compares the
 * shown count with upfileNum, which start() refreshes on every restart. Depending on that count
 * and membership, it opens a chat or VIP screen, or calls upNum; upNum opens DocumentCopyActivity
 * only when the server answers status 1.
 */
package com.garnodex.hfwssj.ui.activity.file

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.FileInfo
import com.garnodex.hfwssj.bean.LoginResponse
import com.garnodex.hfwssj.bean.UploadVideoResponse
import com.garnodex.hfwssj.bean.UserDetailBean
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.ui.adapter.HomeAdapter
import com.garnodex.hfwssj.utils.APKVersionCodeUtils
import com.garnodex.hfwssj.utils.FileUtil
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import com.garnodex.hfwssj.utils.isNotNull
import com.garnodex.hfwssj.utils.toast
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import com.umeng.analytics.MobclickAgent

import java.io.File

import org.json.JSONObject

class DocumentActivity: BaseActivity() {
override fun layoutId(): Int =R.layout.activity_document
    /**
     * Request code that onRequestPermissionsResult compares against; nothing in this class
     * reassigns it from 0.
     */
    private var PERMISSION_STATUS = 0
    /**
     * Export quota copied from the user-detail response in start(); it stays 0 until a fetch
     * succeeds.
     */
    private var upfileNum=0
   /**
    * Index of the visible tab: 0 Word, 1 PPT, 2 PDF. It is always set together with setBgStyle
    * using the same index, and it picks the text sent to the chat.
    */
   private var state= 0;
   /**
    * Value of the "file" extra. "word", "ppt" and "pdf" choose the first tab and the analytics
    * name. Any other value, or null, leaves the adapter empty and no tab highlighted.
    */
   private var fileType:String?=null
     /**
      * The three lists are filled only by getDocumentData, which appends and never clears them, so
      * each call adds its rows again.
      */
     private val wordData=ArrayList<FileInfo>()
     private val pptData=ArrayList<FileInfo>()
     private val pdfData=ArrayList<FileInfo>()
     /**
      * Shows whichever of the three lists is current; its getList() is exactly what the export
      * button counts and what upNum serializes.
      */
     private var mAdapter = HomeAdapter()
    private var permissionFlag = true
    /**
     * Reads the requested type, then hands all loading to the permission callback; nothing is
     * listed until that callback runs.
     */
    override fun initData() {
        fileType =intent?.getStringExtra("file")
     showLoading()
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(object: OnPermissionCallback {
                    override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                    ) {
                        // A partial grant returns here, so the lists stay empty and no tab is
                        // selected.
                        if (!allGranted) {
                            return
                        }
                       // The arguments 1, 3 and 4 match getDocumentData's cases for Word, PPT and
                       // PDF. The queries run before setList below, so the adapter receives filled
                       // lists.
                       getDocumentData(1);
                        getDocumentData(3);
                        getDocumentData(4);
                        // Applies the same list, state and style that the matching tab click in
                        // initView would apply.
                        when(fileType){
                            "word"->{
                                state=0
                                logger("onGranted: +++++++++++++" + wordData.size);
                                mAdapter.setList(wordData);
                                setBgStyle(0)
                                findViewById<View>(R.id.allV).visibility=View.GONE
                                findViewById<View>(R.id.wxV).visibility=View.GONE
                                findViewById<View>(R.id.qqV).visibility=View.GONE

                            }
                            "ppt"->{
                                state=1
                                logger("onGranted: +++++++++++++" + pdfData.size);
                                mAdapter.setList(pptData);
                                setBgStyle(1)
                                findViewById<View>(R.id.allV).visibility=View.GONE
                                findViewById<View>(R.id.wxV).visibility=View.GONE
                                findViewById<View>(R.id.qqV).visibility=View.GONE
                            }
                            "pdf"->{
                                state=2
                                logger("onGranted: +++++++++++++" + pdfData.size);
                                mAdapter.setList(pdfData);
                                setBgStyle(2)
                                findViewById<View>(R.id.allV).visibility=View.GONE
                                findViewById<View>(R.id.wxV).visibility=View.GONE
                                findViewById<View>(R.id.qqV).visibility=View.GONE
                            }
                        }

                    }

                    // never is true when the permission was denied permanently; only then is the
                    // system settings page for this app opened.
                    override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                    ) {
                        if(never){
                            toast(this@DocumentActivity,"请打开存储权限")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(this@DocumentActivity,permissions)
                        }else{
                            toast(this@DocumentActivity,"请打开存储权限")
                        }
                    }
                })

        hideLoading()

    }

    /**
     * Wires the list, the three tabs, the export button and the item listeners; the lists
     * themselves are filled later in initData.
     */
    override fun initView() {

        setTop("文件选择")
        findViewById<RecyclerView>(R.id.recycler).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter=mAdapter
        // allTV is hidden, yet its click opens DocumentCopyActivity with no extras.
        findViewById<TextView>(R.id.allTV).visibility=View.GONE
        findViewById<TextView>(R.id.allTV).click {
            val intent= Intent(this,DocumentCopyActivity::class.java)
            startActivity(intent)
        }
        // The all, wx and qq layouts serve as the Word, PPT and PDF tabs, in that order.
        findViewById<LinearLayout>(R.id.all).click {
            mAdapter.setList(wordData);
            state=0
            setBgStyle(0)
            findViewById<View>(R.id.allV).visibility=View.GONE
            findViewById<View>(R.id.wxV).visibility=View.GONE
            findViewById<View>(R.id.qqV).visibility=View.GONE
        }
        findViewById<LinearLayout>(R.id.wx).click {
            mAdapter.setList(pptData);
            state=1
            setBgStyle(1)
            findViewById<View>(R.id.allV).visibility=View.GONE
            findViewById<View>(R.id.wxV).visibility=View.GONE
            findViewById<View>(R.id.qqV).visibility=View.GONE
        }
        findViewById<LinearLayout>(R.id.qq).click {
            mAdapter.setList(pdfData);
            state=2
            setBgStyle(2)
            findViewById<View>(R.id.allV).visibility=View.GONE
            findViewById<View>(R.id.wxV).visibility=View.GONE
            findViewById<View>(R.id.qqV).visibility=View.GONE
        }
        // Without a token every tap goes to LoginActivity. With a token, the quota and membership
        // check below decides the path.
        findViewById<Button>(R.id.download).click {
            if (SaveUtil.token.isNotNull()){
                // upfileNum is the quota fetched in start(). Non-members whose list count is above
                // it are stopped. For example, with a quota of 3 and 5 items, 3 - 5 = -2 < 0, so the
                // flavor branch runs. With 3 items it does not, and upNum is called instead.
                if (upfileNum-mAdapter.getList().size<0&&!SaveUtil.member){
                    // The first flavor opens the support chat with a canned request, and the
                    // second opens VipActivity. Any other flavor does nothing.
                    when(APKVersionCodeUtils.getFlavor()){
                        "huawei"->{ //       判断是否登录
                            if (SaveUtil.token.isNotNull()){
                                // If the chat client has never logged in, this branch does
                                // nothing.
                                if (ChatClient.getInstance().isLoggedInBefore) {
                                    // Installed before the chat opens, so message rows take
                                    // nicknames and avatars from showUserProfile.
                                    UIProvider.getInstance()
                                            .setUserProfileProvider { context, message, avatarView, nicknameView ->
                                                showUserProfile(context, message, avatarView, nicknameView)
                                            }
                                    val intent = IntentBuilder(this)
                                            .setTargetClass(MyChatActivity::class.java)
                                            .setServiceIMNumber("kefuchannelimid_203156")
                                            .setTitleName("客服")
                                            .setShowUserNick(true)
                                            .build()
                                    // Maps state to the request text: 0 Word, 1 PPT, 2 PDF, and
                                    // any other value a generic export.
                                    var str = "";
                                    if (state == 0) {
                                        str = "Word文件导出";
                                    }else if(state == 1){
                                        str = "PPT文件导出";
                                    }else if(state == 2){
                                        str = "PDF文件导出";
                                    }else{
                                        str = "文件导出";
                                    }
                                    // The text goes to the same service IM number the intent
                                    // targets, and it is sent before the chat screen starts.
                                    val message: Message = Message.createTxtSendMessage(str, "kefuchannelimid_203156");
                                    // 每条消息创建成功后，都需要调用此方法进行发送
                                    ChatClient.getInstance().chatManager().sendMessage(message);
                                    //启动会话界面
                                    startActivity(intent);
                                }
                            }else{
                                startActivity(Intent(this, LoginActivity::class.java));
                            }



                        }
                        "vivo"->{
                            val intent=Intent(this,VipActivity::class.java)
                            startActivity(intent)
                        }
                    }



                }else{
                    // An empty list only shows a toast. Otherwise the count is sent, e.g. 3 listed
                    // files gives upNum(3).
                    if (mAdapter.getList().size>0){
                        upNum(mAdapter.getList().size)
                    }else{
                        toast(this,"请选择文件")
                    }

                }
            }else{
                startActivity(Intent(this, LoginActivity::class.java));
            }



        }
        // A plain item click does nothing here; a long click only shows a toast.
        mAdapter.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            override fun onItemClick(
                    pos: Int,
                    item: FileInfo,
                    data: Boolean
            ) {
            }
        })
        mAdapter.setLongItemClickListener(object: HomeAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                toast(this@DocumentActivity,"暂无实现预览效果")
            }
        })
    }
    /**
     * Fills a chat row's nickname and avatar. For received messages the nickname starts as the
     * sender id and is replaced by a non-empty agent nickname. The avatar starts as the default
     * drawable, then the official-account image, then the agent image. For own messages it loads
     * the stored user's avatar.
     */
    private fun showUserProfile(
        context: Context?,
        message: Message,
        avatarView: ImageView?,
        nicknameView: TextView?
    ) {
        if (message.direct() === Message.Direct.RECEIVE) {
            val agentInfo =
                MessageHelper.getAgentInfo(message)
            val officialAccount = message.officialAccount
            if (nicknameView != null) {
                nicknameView.text = message.from()
                if (agentInfo != null && !TextUtils.isEmpty(agentInfo.nickname)) {
                    nicknameView.text = agentInfo.nickname
                }
            }
            if (avatarView != null) {
                avatarView.setImageResource(R.drawable.hd_default_avatar)

                if (officialAccount != null && !TextUtils.isEmpty(officialAccount.img)) {
                    var avatar = officialAccount.img;
                    if (!TextUtils.isEmpty(avatar) ) {
                        if (!avatar.startsWith("http")) {
                            avatar = "http:$avatar"
                        }
                        Glide.with(context!!).load(avatar)
                            .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(avatarView)
                    }
                }
                // The agent avatar is loaded after the official account avatar into the same view,
                // so when both exist the agent's circle-cropped image wins.
                if (agentInfo != null && !TextUtils.isEmpty(agentInfo.avatar)) {
                var avatar = agentInfo.avatar;
                if (!TextUtils.isEmpty(avatar) ) {
                    if (!avatar.startsWith("http")) {
                        avatar = "http:$avatar"
                    }
                    Glide.with(context!!).load(avatar)
                        .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop())
                        .into(avatarView)
                }



                }
            }
        } else {
            // display your own infos here
            if (!TextUtils.isEmpty(SaveUtil.userBean)) {
                // SaveUtil.userBean holds the user as JSON; Gson parses it into
                // LoginResponse.UserBean, and only its avatar is used. The nickname view is not
                // touched for own messages.
                val userBean: LoginResponse.UserBean = Gson().fromJson(
                    SaveUtil.userBean,
                    LoginResponse.UserBean::class.java
                )
                Glide.with(context).load(userBean.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.hd_default_avatar)
                    .into(
                        avatarView!!
                    )
            }
        }
    }
    /**
     * Refreshes the quota each time the activity comes back from being stopped, e.g. after
     * VipActivity, so the next export check uses the current value.
     */
    override fun onRestart() {
        super.onRestart()
        start()
    }
    /**
     * Posts the token and the count to ApiConfig.upNum. Only status 1 continues to analytics and
     * DocumentCopyActivity; other statuses and errors are just logged. Without a token nothing is
     * sent.
     */
    fun upNum(size:Int) {
        if (SaveUtil.token.isNotNull()){
            val json = JSONObject()
            json.put("token", SaveUtil.token);
            json.put("upfile_num", size);
            Logger.d("test", "upvideo_num json:" + json);
            OkHttpUtils.getInstance().postJson(ApiConfig.upNum, json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "upvideo_num data:" + data);
                        val response: UploadVideoResponse =
                            Gson().fromJson(
                                data.toString(),
                                UploadVideoResponse::class.java
                            )
                        when (response.status) {
                            1 -> {
                                // The event name follows fileType; a null or other fileType sends
                                // the event with an empty map.
                                val map:MutableMap<String,String> = HashMap()
                                when(fileType){
                                    "word"->{
                                        map["name"] = "word—立即导出"
                                    }
                                    "ppt"->{
                                        map["name"] = "ppt—立即导出"
                                    }
                                    "pdf"->{
                                        map["name"] = "pdf—立即导出"
                                    }
                                }
                                MobclickAgent.onEvent(this@DocumentActivity, "file_click", map)
                                val intent= Intent(this@DocumentActivity,DocumentCopyActivity::class.java)
                                // The whole shown list goes out as a JSON array under "file", and
                                // the type string goes under "map".
                                intent.putExtra("file", Gson().toJson(mAdapter.getList()))
                                intent.putExtra("map",fileType)
                                startActivity(intent)
                            }
                            else -> {

                            }
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:" + meg);
                    }
                })
        }
    }
    /**
     * Posts the token to ApiConfig.requestUserDetail and copies data.upfile_num into upfileNum. A
     * null data object leaves the previous quota in place.
     */
    override fun start() {
    // With no token, upfileNum stays at its last value, which is 0 before any successful fetch.
    if (SaveUtil.token.isNotNull()){
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        Logger.d("test", "用户详情 json:" + json)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:" + data)
                        val userDetailBean: UserDetailBean = Gson().fromJson(data.toString(),
                                UserDetailBean::class.java)
                        if (userDetailBean.data==null)
                            return
                        upfileNum=userDetailBean.data.upfile_num
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:" + meg)
                    }
                })
    }

}

    //递归遍历该路径文件夹下的图片类型文件
    fun DirAndroid(dirFile: File) {
        // Walks the tree depth first. A directory whose listing is null is skipped.
        if (dirFile.exists()) {
            val dirs: Array<File?>? = dirFile.listFiles();
            if (dirs == null) {
                return;
            }
            for (child in dirs) {
                if (child!!.isDirectory()) {
                    DirAndroid(child); //文件夹内遍历

                }else{
                    val filename = child.getName();
                    // The extension check is case-sensitive, so "a.JPG" is not matched.
                    if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".bmp")
                        || filename.endsWith(".gif") || filename.endsWith(".png") ||
                        filename.endsWith(".icon") || filename.endsWith(".emf") || filename.endsWith(".tif")
                        || filename.endsWith(".wmf")) {
                        // Rebuilds the child path and adds a separator only when one is missing,
                        // e.g. "/sdcard/DCIM" and "a.png" give "/sdcard/DCIM/a.png".
                        if (dirFile.getPath().endsWith(File.separator)) {
                            val file = File(dirFile.getPath() + child.name);
                            FileUtil.getFileInfoFromFile(file);
                        } else {
                            val file =
                                File(dirFile.getPath() + File.separator + child.name);
                            FileUtil.getFileInfoFromFile(file);
                        }
                    }
                }
            }
        }
    }
    /**
     * Queries MediaStore's external files table for rows whose _data path ends with the type's
     * extensions, using SQL LIKE, e.g. "/sdcard/Download/a.docx" matches '%.docx'. selectType 1 is
     * Word, 3 is PPT and 4 is PDF.
     */
    fun getDocumentData(selectType:Int) {
            var projection = arrayOf("_id", "mime_type", "_size", "date_modified", "_data");
            var selection = ""
            when(selectType){
                //word
                1->{
                    selection = "(_data LIKE '%.doc' or _data LIKE '%.docx')";
                }
                ///ppt
                3->{
                    selection = "(_data LIKE '%.ppt' or _data LIKE '%.pptx')";
                }
                ///PDF
                4->{
                    selection = "(_data LIKE '%.pdf')";
                }
            }

            var cursor = contentResolver.query(
                MediaStore.Files.getContentUri("external"), projection, selection, null, null
            );
            // Only the file path column is read from each row.
            val pathIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            while (cursor.moveToNext()) {
                val path = cursor.getString(pathIndex);
                val file = File(path);
                // Each path becomes a FileInfo via FileUtil and is appended to the list chosen by
                // the same selectType.
                val fileinfo = FileUtil.getFileInfoFromFile(file);
                when(selectType){
                    //word
                    1->{
                        wordData.add(fileinfo)
                    }
                    ///ppt
                    3->{
                        pptData.add(fileinfo)
                    }
                    ///PDF
                    4->{
                        pdfData.add(fileinfo)
                    }
                }

            }
            // Closed after the loop, once every row has been copied into the lists.
            cursor.close();
        logger("getDocumentData: +++++++++++++++++" + wordData.size);
        logger("getDocumentData: +++++++++++++++++" + pptData.size);
        logger("getDocumentData: +++++++++++++++++" + pdfData.size);

    }
    /**
     * Acts only on the request code stored in PERMISSION_STATUS. Success needs the array to be
     * non-empty and the first five results to be granted.
     */
    override  fun onRequestPermissionsResult(requestCode:Int, permissions:Array< String>,grantResults:IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                //用户同意使用权限
                permissionFlag = true;
            } else {
                logger("用户不同意，向用户展示该权限作用: +++++++++++++++++");
            }
        }
    }

    /**
     * Highlights one tab: the selected one gets the main background and white text, the other two
     * a white background and black text. Any index other than 0, 1 or 2 changes nothing.
     */
    fun setBgStyle( index:Int) {
        when(index){
            0->{
                findViewById<LinearLayout>(R.id.all).setBackgroundResource(R.drawable.shap_main_6)
                findViewById<LinearLayout>(R.id.wx).setBackgroundResource(R.drawable.shap_white_6)
                findViewById<LinearLayout>(R.id.qq).setBackgroundResource(R.drawable.shap_white_6)
                findViewById<TextView>(R.id.tv_word).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.tv_ppt).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.tv_pdf).setTextColor(ContextCompat.getColor(this,R.color.black))

            }
            1->{
                findViewById<LinearLayout>(R.id.all).setBackgroundResource(R.drawable.shap_white_6)
                findViewById<LinearLayout>(R.id.wx).setBackgroundResource(R.drawable.shap_main_6)
                findViewById<LinearLayout>(R.id.qq).setBackgroundResource(R.drawable.shap_white_6)
                findViewById<TextView>(R.id.tv_word).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.tv_ppt).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.tv_pdf).setTextColor(ContextCompat.getColor(this,R.color.black))
            }
            2->{
                findViewById<LinearLayout>(R.id.all).setBackgroundResource(R.drawable.shap_white_6)
                findViewById<LinearLayout>(R.id.wx).setBackgroundResource(R.drawable.shap_white_6)
                findViewById<LinearLayout>(R.id.qq).setBackgroundResource(R.drawable.shap_main_6)
                findViewById<TextView>(R.id.tv_word).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.tv_ppt).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.tv_pdf).setTextColor(ContextCompat.getColor(this,R.color.white))
            }
        }


    }

}
