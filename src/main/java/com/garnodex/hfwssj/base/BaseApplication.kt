package com.garnodex.hfwssj.base

import android.app.Application
import android.content.Context
import com.hyphenate.chat.ChatClient

class BaseApplication : Application() {

    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set first in onCreate; reading it before this point throws, because it is lateinit.
        mContext = applicationContext
        // The customer-service chat client is set up once for the whole app.
        ChatClient.getInstance().init(this)
    }
}
