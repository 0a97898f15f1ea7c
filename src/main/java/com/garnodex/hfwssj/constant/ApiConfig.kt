/*
 * Builds each endpoint address by appending a path to BASE_URL. Every property is a getter, so it
 * is rebuilt on each read, and a changed BASE_URL applies to all later requests. BASE_URL must end
 * with a slash, because the paths start without one.
 */
package com.garnodex.hfwssj.constant

/** Addresses of the app's backend. */
object ApiConfig {
    /** The backend's base address: the backend stand-in on this machine (stubs/). */
    var BASE_URL = "http://127.0.0.1:8880/"

    /**
     * Example: login reads BASE_URL followed by api/login.
     */
    val login get() = BASE_URL + "api/login"
    val requestUserDetail get() = BASE_URL + "api/user/detail"
    val requestUserEdit get() = BASE_URL + "api/user/edit"
    val requestLogout get() = BASE_URL + "api/user/logout"
    /**
     * BaseActivity.upRemainNum posts the token here.
     */
    val upRemainNum get() = BASE_URL + "api/user/remain"
    val feedback get() = BASE_URL + "api/feedback"
    val statistics get() = BASE_URL + "api/statistics"
    val requestVipList get() = BASE_URL + "api/vip/list"
    val requestVipSet get() = BASE_URL + "api/vip/set"
    val requestVipData get() = BASE_URL + "api/vip/data"
    val payVersion get() = BASE_URL + "api/pay/version"
    val requestChannel get() = BASE_URL + "api/channel"
    val requestConfig get() = BASE_URL + "api/pay/config"
    val requestPayType get() = BASE_URL + "api/pay/type"
    val requestOrder get() = BASE_URL + "api/pay/order"
    val requestPayItem get() = BASE_URL + "api/pay/item"
    val engineerIndex get() = BASE_URL + "api/engineer"
    val upNum get() = BASE_URL + "api/file/upnum"
    val setRecoverurl get() = BASE_URL + "api/recoverurl"
}
