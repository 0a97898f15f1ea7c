package com.garnodex.hfwssj.utils

import android.content.Context
import com.garnodex.hfwssj.base.BaseApplication
import com.garnodex.hfwssj.bean.LoginResponse
import com.google.gson.Gson

/** The app's stored values, kept in SharedPreferences. */
object SaveUtil {
    private val sp get() = BaseApplication.mContext.getSharedPreferences("save_util", Context.MODE_PRIVATE)

    var token: String?
        @JvmName("token") get() = sp.getString("token", null)
        @JvmName("token") set(value) = sp.edit().putString("token", value).apply()

    fun getToken(): String? = token

    fun setToken(value: String?) {
        token = value
    }

    var member: Boolean
        get() = sp.getBoolean("member", false)
        set(value) = sp.edit().putBoolean("member", value).apply()

    /** The logged-in user, as the JSON of LoginResponse.UserBean. */
    var userBean: String?
        get() = sp.getString("userBean", null)
        set(value) = sp.edit().putString("userBean", value).apply()

    /** True when the channel is in review (isAudit 1). */
    val examine: Boolean
        @JvmName("examine") get() = sp.getInt("examine", 0) == 1

    fun getExamine(): Boolean = examine

    fun setExamine(isAudit: Int) = sp.edit().putInt("examine", isAudit).apply()

    fun getMemberNum(): Int = sp.getInt("member_type", 0)

    fun setMemberNum(memberType: Int) = sp.edit().putInt("member_type", memberType).apply()

    fun getRemainNum(): Int = sp.getInt("remain_num", 0)

    fun setRemainNum(remainNum: Int) = sp.edit().putInt("remain_num", remainNum).apply()

    /** The logged-in user's mobile number. */
    fun getPhoneContent(): String =
        userBean?.let { Gson().fromJson(it, LoginResponse.UserBean::class.java).mobile } ?: ""
}
