/*
 * Shows a customer-service conversation, reading the IM number, the title and the show-nick flag
 * from the launching intent. Each onResume rebuilds the list, inflating one item_chat_message row
 * per message, with the sender id as the name and the message text beneath it.
 */
package com.garnodex.hfwssj.chat

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder

/** The customer-service chat: the conversation with the service IM number of the intent. */
class MyChatActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_chat

    override fun initData() {}

    override fun initView() {
        setTop(intent.getStringExtra(IntentBuilder.TITLE) ?: "")
    }

    override fun onResume() {
        super.onResume()
        showMessages()
    }

    private fun showMessages() {
        val showNick = intent.getBooleanExtra(IntentBuilder.SHOW_NICK, false)
        val list = findViewById<LinearLayout>(R.id.ll_messages)
        // Clearing first makes each onResume redraw the conversation instead of appending
        // duplicate rows.
        list.removeAllViews()
        for (message in ChatClient.getInstance().chatManager().getConversation(intent.getStringExtra(IntentBuilder.IM_NUMBER))) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_chat_message, list, false)
            val nick = row.findViewById<TextView>(R.id.tv_name)
            nick.text = message.from() ?: ""
            row.findViewById<TextView>(R.id.tv_info).text = message.text
            // When a profile provider is set, it may fill in the avatar and, only if SHOW_NICK was
            // true, the name view. Without a provider, the sender id stays as the name.
            UIProvider.getInstance().userProfileProvider
                ?.setNickAndAvatar(this, message, row.findViewById<ImageView>(R.id.iv_icon), if (showNick) nick else null)
            list.addView(row)
        }
    }

    override fun start() {}
}
