package com.garnodex.hfwssj.ui.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseApplication
import com.garnodex.hfwssj.bean.PayDataBean
import com.garnodex.hfwssj.bean.PayItem
import com.garnodex.hfwssj.bean.WeChatBean
import com.garnodex.hfwssj.ui.view.CustomPopWindow
import com.garnodex.hfwssj.utils.Logger
import com.garnodex.hfwssj.utils.OkHttpUtils
import com.garnodex.hfwssj.utils.StringUtil.ifMoney
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// The parts of VipActivity's purchase flow: server replies, pay popup clicks and the Alipay result.

/** The order reply of requestOrder: WeChat (1) pays with its pay request, Alipay (2) with the order string. */
class OrderCallback(private val payType: Int, private val activity: VipActivity) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        // The loading dialog is hidden on every reply, before the status is checked.
        activity.hideLoading()
        if (data.optInt("status") != 1) {
            activity.showToastFailure(data.optString("msg", "下单失败"))
            return
        }
        // A status-1 reply with any other pay type does nothing.
        when (payType) {
            1 -> activity.wxPay(Gson().fromJson(data.toString(), WeChatBean::class.java))
            // "data" must be present: getString throws when it is missing, unlike optString.
            2 -> activity.executePay(data.getString("data"))
        }
    }

    override fun onError(meg: String?) {
        activity.hideLoading()
        Logger.d("test", "获取订单信息 meg:$meg")
    }
}

/**
 * The pay methods for the merchant that requestChannel chose: Alipay when it is on, else WeChat;
 * then the merchant's order path, as requestConfig does for pay version 2.
 */
class OrderListCallback(private val payType: String, private val activity: VipActivity, private val id: Int) :
    OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        // Only the first channel counts; an empty list means no method is on.
        val channel = Gson().fromJson(data.toString(), PayDataBean::class.java).channel.firstOrNull()
        // When both methods are on, Alipay wins.
        val method = when {
            channel?.is_pay_ali == 1 -> 2
            channel?.is_pay_wx == 1 -> 1
            else -> 0
        }
        if (method == 0) {
            activity.hideLoading()
            activity.showToastFailure("已暂停支付业务")
        } else if (payType == "primeval" || payType == "alipay") {
            activity.requestOrder(id, payType, method)
        } else {
            activity.payItem(id, payType, method)
        }
    }

    override fun onError(meg: String?) {
        activity.hideLoading()
        Logger.d("test", "获取支付信息 meg:$meg")
    }
}

/** The cashier order of payItem, handed to the cashier by paymentInformation. */
class PayItemCallback(private val code: String, private val activity: VipActivity, private val payType: Int) :
    OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        val item = Gson().fromJson(data.toString(), PayItem::class.java)
        // Both status 1 and data are needed; otherwise the server's msg is shown.
        if (item.status == 1 && item.data != null) {
            activity.paymentInformation(item.data)
        } else {
            activity.showToastFailure(item.msg ?: "下单失败")
        }
    }

    override fun onError(meg: String?) {
        Logger.d("test", "支付下单 $code/$payType meg:$meg")
    }
}

/**
 * Closes the pay popup without paying.
 */
class PopCloseListener(private val popWindow: CustomPopWindow, private val activity: VipActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        popWindow.dismiss()
    }
}

/** Selects Alipay in the pay popup: its price is the plan's less the channel's discount. */
class AliPayItemClick(private val contentView: View, private val activity: VipActivity, private val type: Ref.IntRef) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // mMoney and discount must both parse as numbers. For example, 30 less 5.00 gives "25.0",
        // which ifMoney then formats for display.
        val price = ifMoney((activity.mMoney.toDouble() - activity.vipDataBean.channel[0].discount.toDouble()).toString())
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = false
        contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：${price}元"
        contentView.findViewById<TextView>(R.id.op_price).text = price
        // PayButtonClick reads this value when the user pays.
        type.element = 2
    }
}

/** Selects WeChat in the pay popup, at the plan's price. */
class WeChatItemClick(private val contentView: View, private val activity: VipActivity, private val type: Ref.IntRef) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = false
        // WeChat shows the plan price with no discount.
        contentView.findViewById<Button>(R.id.op_button).text = "微信支付：${ifMoney(activity.mMoney)}元"
        contentView.findViewById<TextView>(R.id.op_price).text = ifMoney(activity.mMoney)
        type.element = 1
    }
}

/** Closes the popup and goes on with the selected method (3: none, which requestConfig refuses). */
class PayButtonClick(private val popWindow: CustomPopWindow, private val activity: VipActivity, private val type: Ref.IntRef) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The popup closes before the request, so a second tap cannot reach this button.
        popWindow.dismiss()
        val channel = activity.vipDataBean.channel[0]
        // Each method maps to its merchant from the first channel; any other value sends "sand".
        activity.requestConfig(type.element, when (type.element) {
            1 -> channel.pay_wx
            2 -> channel.pay_ali
            else -> "sand"
        })
    }
}

/** Shows the Alipay result (what 0); only resultStatus 9000 is a payment. */
class PayHandler : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        // Messages with any other what code are ignored.
        if (msg.what != 0) return
        val result = msg.obj as? Map<*, *>
        // The status is compared as the string "9000"; a missing or non-map result counts as
        // failure.
        val text = if (result?.get("resultStatus") == "9000") "支付成功" else "支付失败"
        // Uses the application context, so the handler holds on to no screen.
        Toast.makeText(BaseApplication.mContext, text, Toast.LENGTH_SHORT).show()
    }
}
