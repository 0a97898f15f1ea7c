/*
 * Channel reply model: a status and a nullable list of pay_status and isAudit entries.
 */
package com.garnodex.hfwssj.bean

class ChannelBean(val status: Int = 0, val data: List<Data>? = null) {
    class Data(val pay_status: String = "", val isAudit: Int = 0)
}
