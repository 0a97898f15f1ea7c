/*
 * Loads the engineer list from the server and shows it in a RecyclerView, and opens a detail
 * screen when an engineer is tapped. start() posts the saved token and phone content as JSON
 * through OkHttpUtils. On a success status it refills the shared mList and hands it to the
 * adapter. initView wires up the toolbar, the list and the item click, which passes the chosen
 * engineer to EngineersInfoActivity as a JSON string.
 */
package com.garnodex.hfwssj.ui.activity.engineers

import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dahui.sjhfz.ui.adapter.EngineersAdapter
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.EngineerBean
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.SaveUtil
import com.garnodex.hfwssj.utils.click
import com.google.gson.Gson

import org.json.JSONObject

class EngineersListActivity : BaseActivity() {
    /**
     * Created with the activity and attached in initView. It only gets rows when start()'s success
     * callback calls setList.
     */
    private var mAdapter = EngineersAdapter()
    override fun layoutId(): Int {
        return R.layout.activity_engineers_list
    }

    override fun start() {
        showLoading()
        // Without a token no request is sent, so the loading indicator is hidden again.
        if (SaveUtil.getToken().isNullOrEmpty()) {
            hideLoading()
            showToastFailure("请先登录")
        } else {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("content", SaveUtil.getPhoneContent())
            // The request body carries two fields, "token" and "content". Both callbacks hide the
            // loading indicator that start() showed.
            OkHttpUtils.getInstance().postJson(ApiConfig.engineerIndex, json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        // Gson maps the whole response onto EngineerBean. The rows are read from
                        // data.switchX.engineer.
                        val engineerBean = Gson().fromJson<EngineerBean>(data.toString(), EngineerBean::class.java)
                        Logger.e("aa", data.toString())
                        hideLoading()
                        // The indicator is hidden before this check, so a status other than 1
                        // leaves the indicator off and the previously shown list in place.
                        if (engineerBean.status != 1) return
                        // Clearing first means a repeated start() replaces the rows instead of
                        // appending duplicates.
                        mList.clear()
                        engineerBean.data.switchX.engineer.forEach { engineer ->
                            mList.add(engineer)
                        }
                        mAdapter.setList(mList)
                        mAdapter.notifyDataSetChanged()
                    }

                    // A failure only hides the indicator. No message is shown and the current list
                    // stays as it is.
                    override fun onError(meg: String?) {
                        hideLoading()
                    }
                })
        }

    }

    override fun initView() {
        setTop("工程师列表")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,
            R.color.bgg_color))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,
            R.color.text_color))
        click(findViewById<ImageButton>(R.id.toolbar_left_image_back)) {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.engineers_recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.engineers_recyclerView).adapter = mAdapter
        // The tapped item is serialized back to JSON under the "info" extra. The receiving screen
        // has to parse it as the same EngineerDean type.
        mAdapter.setOnItemClickListener(object : EngineersAdapter.OnItemClickListener {
            override fun onItemClick(
                pos: Int,
                item: EngineerBean.DataDean.SwitchDean.EngineerDean,
            ) {
                startActivity(
                    Intent(this@EngineersListActivity,
                        EngineersInfoActivity::class.java).putExtra("info",
                        Gson().toJson(item)))
            }

        })
    }

    override fun initData() {
    }

    companion object {
        /**
         * This list lives in the companion object, so every instance of this activity shares it
         * and it outlasts any single activity. Each successful response replaces its contents.
         */
        private val mList =
            ArrayList<EngineerBean.DataDean.SwitchDean.EngineerDean>()
    }
}
