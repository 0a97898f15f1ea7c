/*
 * Cashier order reply model. PayItemCallback passes data to paymentInformation only when status is
 * 1 and data is present; otherwise it shows msg. All Data fields are strings, empty by default.
 */
package com.garnodex.hfwssj.bean

class PayItem(val status: Int = 0, val msg: String? = null, val data: Data? = null) {
    class Data(
        val version: String = "",
        val mer_no: String = "",
        val mer_key: String = "",
        val mer_order_no: String = "",
        val create_time: String = "",
        val expire_time: String = "",
        val order_amt: String = "",
        val notify_url: String = "",
        val return_url: String = "",
        val create_ip: String = "",
        val goods_name: String = "",
        val store_id: String = "",
        val product_code: String = "",
        val clear_cycle: String = "",
        val pay_extra: String = "",
        val sign: String = ""
    )
}
