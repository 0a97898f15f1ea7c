// Stand-in for the Sandpay cashier library (billing, not served): it takes the order and answers
// unpaid. No payment is ever made.
package com.pay.paytypelibrary

import android.app.Activity
import android.widget.Toast
import org.json.JSONObject
import java.io.Serializable

class OrderInfo : Serializable {
    var tokenId = ""
    var tradeNo = ""
    var sandTn = ""
    var tradeUrl = ""
    var wxAppId = ""
    var ghOriId = ""
    var pathUrl = ""
    var miniProgramType = "0"
}

object PayUtil {
    /** The last order handed to the cashier. */
    var lastOrder: JSONObject? = null

    fun CashierPay(activity: Activity, json: String) {
        lastOrder = JSONObject(json)
        Toast.makeText(activity, "收银台不可用，订单未支付", Toast.LENGTH_SHORT).show()
    }
}
