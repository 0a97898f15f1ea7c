/*
 * Shows one service by the name in the "name" extra, as the title and inside the function_text
 * template, with a button that opens VipActivity.
 */
package com.garnodex.hfwssj.ui.activity.home

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.utils.click

/** One recovery service of the web page: its name, and the way to VIP. */
class FunctionActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_function

    override fun initData() {}

    override fun initView() {
        val name = intent.getStringExtra("name") ?: ""
        setTop(name)
        // A missing extra gives an empty name in both places.
        findViewById<TextView>(R.id.tv_content).text = getString(R.string.function_text, name)
        // This screen stays in the back stack while VipActivity is open.
        findViewById<Button>(R.id.btn_vip).click {
            startActivity(Intent(this, VipActivity::class.java))
        }
    }

    override fun start() {}
}
