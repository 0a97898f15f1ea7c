/*
 * Pay channel reply model. OrderListCallback reads the first channel's is_pay flags, where 1 means
 * on.
 */
package com.garnodex.hfwssj.bean

class PayDataBean(val status: Int = 0, val channel: List<Channel> = emptyList()) {
    class Channel(
        val pay_wx: String = "",
        val pay_ali: String = "",
        val discount: String = "0.00",
        val is_pay_wx: Int = 0,
        val is_pay_ali: Int = 0
    )
}
