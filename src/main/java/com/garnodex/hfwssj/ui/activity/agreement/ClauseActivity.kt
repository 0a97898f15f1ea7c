/*
 * Shows a fixed text resource under a title. Subclasses swap both by overriding titleText and
 * textRes.
 */
package com.garnodex.hfwssj.ui.activity.agreement

import android.widget.TextView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity

/** The user agreement. */
open class ClauseActivity : BaseActivity() {
    open val titleText = "用户协议"
    open val textRes = R.string.user_agreement

    override fun layoutId() = R.layout.activity_agreement

    override fun initData() {}

    /**
     * initView runs from onCreate, after construction, so a subclass's overridden values are
     * already set when they are read here.
     */
    override fun initView() {
        setTop(titleText)
        findViewById<TextView>(R.id.tv_content).setText(textRes)
    }

    override fun start() {}
}
