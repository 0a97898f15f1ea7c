/*
 * Base for the app's screens. onCreate sets the layout from layoutId and then calls initData,
 * initView and start in that order, so subclasses reach their views only after the layout exists.
 * It also offers shared helpers: a loading dialog built once, toasts, a toolbar title with a back
 * button, window dimming, and two backend calls. requestMember and upRemainNum post the SaveUtil
 * token as JSON and write the server's answers back into SaveUtil, where other screens read them.
 */
package com.garnodex.hfwssj.base

import android.app.ProgressDialog
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.UserDetailBean
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.isNotNull
import com.google.gson.Gson
import org.json.JSONObject

abstract class BaseActivity : AppCompatActivity() {
    val TAG: String = javaClass.simpleName
    private var loading: ProgressDialog? = null

    /** Refuses a second tap on the same view while the first one is still being handled. */
    val operateLock = OperateLock()

    class OperateLock {
        private var lastView: View? = null
        private var lastTime = 0L

        // Returns false only for the same view instance within 1000 ms of its last accepted tap;
        // otherwise it records the view and time and returns true. uptimeMillis is unaffected by
        // changes to the wall clock. Example: taps on A at 0 and 400 ms give true, then false; a
        // tap on B at 400 ms gives true, and A's next tap then passes.
        fun doing(view: View): Boolean {
            val now = SystemClock.uptimeMillis()
            if (view === lastView && now - lastTime < 1000) return false
            lastView = view
            lastTime = now
            return true
        }
    }

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    fun logger(msg: String) = Logger.d(TAG, msg)

    fun showLoading() {
        // The dialog is made on first use and reused after that; show is skipped while the
        // activity is finishing, because its window is going away.
        if (loading == null) loading = ProgressDialog(this).apply { setMessage("加载中...") }
        if (!isFinishing) loading?.show()
    }

    fun hideLoading() {
        // Does nothing if showLoading was never called.
        loading?.dismiss()
    }

    fun hideLoadings() = hideLoading()

    fun showToastSuccess(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    fun showToastFailure(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /** Puts the title into the toolbar; its back button closes the screen. */
    fun setTop(title: String) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setOnClickListener { finish() }
    }

    /** Dims (below 1) or restores (1) this screen's window. */
    fun bgAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    /** Stores the user's membership from the user details. */
    fun requestMember() {
        // With no usable token, the user is marked a non-member at once and no request is made.
        if (!SaveUtil.token.isNotNull()) {
            SaveUtil.member = false
            return
        }
        val json = JSONObject().put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A reply without data leaves every stored value as it was.
                if (bean.data == null) return
                // Membership follows only from member_time being present; the time is not compared
                // with the clock.
                SaveUtil.member = bean.data.member_time != null
                SaveUtil.setMemberNum(bean.data.member_type)
                SaveUtil.setRemainNum(bean.data.remain_num)
            }

            override fun onError(meg: String?) {
                logger("requestMember: $meg")
            }
        })
    }

    /** Spends one use of a member_type 7 user on the server. */
    fun upRemainNum() {
        // Only a reply with status 1 updates the stored remaining count; other replies are ignored
        // and errors are only logged.
        val json = JSONObject().put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.upRemainNum, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                if (data.optInt("status") == 1) SaveUtil.setRemainNum(data.optInt("remain_num"))
            }

            override fun onError(meg: String?) {
                logger("upRemainNum: $meg")
            }
        })
    }
}
