/*
 * WeChat order reply model; OrderCallback builds it for pay type 1 and hands it to wxPay.
 */
package com.garnodex.hfwssj.bean

class WeChatBean(val status: Int = 0, val data: Data = Data()) {
    class Data(
        val appId: String = "",
        val partnerId: String = "",
        val prepayId: String = "",
        val nonceStr: String = "",
        val timeStamp: String = "",
        val packageValue: String = "",
        val sign: String = ""
    )
}
