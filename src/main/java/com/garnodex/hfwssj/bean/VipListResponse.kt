/*
 * VIP plan list model: each DataBean gives an id, prices as strings, day_time, title and avg.
 */
package com.garnodex.hfwssj.bean

class VipListResponse(val status: Int = 0, val data: List<DataBean>? = null) {
    class DataBean(
        val id: Int = 0,
        val money: String = "",
        val originalMoney: String = "",
        val day_time: Int = 0,
        val title: String = "",
        val avg: String = ""
    )
}
