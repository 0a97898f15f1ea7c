/*
 * Robolectric tests of the VIP purchase screen. They cover the plans and prices read from the
 * backend, the payment popup and its rows, an Alipay order that stays unpaid, the channel path
 * that hands an order to PayUtil, and the two outcomes of the login flow. Some tests change
 * `backend.data` before `open()` so that the screen reads the altered flags. The backend records
 * each order as unpaid, so these tests check the order rows rather than any membership.
 */
package com.garnodex.hfwssj.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.home.HomeActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.utils.SaveUtil
import com.google.gson.JsonObject
import com.pay.paytypelibrary.PayUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VipTest : AppTestBase() {
    /**
     * Signs in before launching. It then waits until the third plan's day label reads 365天, which
     * shows that the plans have been bound, and settles queued work before the test reads any
     * view.
     */
    private fun open(): VipActivity {
        signIn()
        val vip = launch(VipActivity::class.java)
        waitUntil { vip.findViewById<TextView>(R.id.tv_day3).text == "365天" }
        settle()
        return vip
    }

    private fun VipActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun plansComeFromTheBackendAndSelectionSetsThePrice() {
        val vip = open()
        assertEquals("月度会员", vip.text(R.id.tv_card_1))
        assertEquals("¥30", vip.text(R.id.tv_price_1))
        assertEquals("¥68", vip.text(R.id.tv_hprice_1))
        assertEquals("每天仅需1元", vip.text(R.id.tv_desc_1))
        assertEquals("VIP｜90天会员", vip.text(R.id.newDay2))
        assertEquals("VIP会员中心", vip.text(R.id.toolbar_vip))
        assertEquals(8, vip.findViewById<RecyclerView>(R.id.rvRightNew).adapter!!.itemCount)
        // ¥30.00 before any click shows that the first plan starts out selected.
        assertEquals("¥30.00", vip.text(R.id.newPrice))

        // Clicking the second card moves the price to ¥68.00 and swaps the day-label colours: the
        // selected label turns white and the first goes back to app_ff333333.
        vip.findViewById<View>(R.id.rl_two).performClick()
        assertEquals("¥68.00", vip.text(R.id.newPrice))
        assertEquals(ContextCompat.getColor(vip, R.color.white), vip.findViewById<TextView>(R.id.tv_day2).currentTextColor)
        assertEquals(ContextCompat.getColor(vip, R.color.app_ff333333), vip.findViewById<TextView>(R.id.tv_day1).currentTextColor)
    }

    @Test
    fun popupRowsFollowTheChannelAndTheMethodSwitch() {
        val vip = open()
        vip.findViewById<Button>(R.id.btnNewPurchase).performClick()
        val popup = shadowOf(app).latestPopupWindow
        val view = popup.contentView
        // Opening the popup dims the window to alpha 0.5, and closing it restores 1.
        assertEquals(0.5f, vip.window.attributes.alpha)
        assertEquals("30天会员", view.findViewById<TextView>(R.id.op_time).text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.op_lin_reduction).visibility)
        assertTrue(view.findViewById<ImageView>(R.id.op_aliPay).isSelected)
        // Alipay starts selected and shows 25元 against the plan's 30元. For pay_type 2 the backend
        // subtracts the channel discount, so the discount here is 5, while WeChat shows the full
        // 30元.
        assertEquals("支付宝支付：25元", view.findViewById<Button>(R.id.op_button).text)

        view.findViewById<View>(R.id.op_weChat_payment_item).performClick()
        assertEquals("微信支付：30元", view.findViewById<Button>(R.id.op_button).text)
        assertFalse(view.findViewById<ImageView>(R.id.op_aliPay).isSelected)
        view.findViewById<View>(R.id.op_pay_close).performClick()
        assertFalse(popup.isShowing)
        assertEquals(1f, vip.window.attributes.alpha)
    }

    @Test
    fun popupWithoutDiscountOrAlipay() {
        // Both flags are changed before `open()`. A 0.00 discount hides the reduction row and
        // is_pay_ali 0 hides the Alipay item, which leaves WeChat at full price as the only
        // choice.
        backend.data["pay_channel"].asJsonObject.apply { addProperty("discount", "0.00"); addProperty("is_pay_ali", 0) }
        val vip = open()
        vip.findViewById<Button>(R.id.btnNewPurchase).performClick()
        val view = shadowOf(app).latestPopupWindow.contentView
        assertEquals(View.GONE, view.findViewById<View>(R.id.op_lin_reduction).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.op_aliPay_item).visibility)
        assertEquals("微信支付：30元", view.findViewById<Button>(R.id.op_button).text)
    }

    @Test
    fun anAlipayPaymentStaysUnpaid() {
        val vip = open()
        vip.findViewById<Button>(R.id.btnNewPurchase).performClick()
        // Paying with the default Alipay choice makes the backend record one pay_type 2 order of
        // 30 − 5 = 25.00, still unpaid. No membership is set, so memberTime stays null and
        // SaveUtil.member stays false.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.op_button).performClick()
        waitUntil { toast() == "支付失败" }
        val order = backend.orders.single()
        assertEquals("25.00", order["amount"].asString)
        assertFalse(order["paid"].asBoolean)
        assertNull(backend.users.values.single().memberTime)
        assertFalse(SaveUtil.member)
    }

    /**
     * Sets the channel to huawei and its pay_status before `open()`, so that the purchase button
     * follows this channel's status.
     */
    private fun huaweiChannel(payStatus: String): VipActivity {
        setChannel("huawei")
        backend.data["channels"].asJsonObject["huawei"].asJsonObject.addProperty("pay_status", payStatus)
        val vip = open()
        vip.findViewById<Button>(R.id.btnNewPurchase).performClick()
        return vip
    }

    @Test
    fun channelPathStopsWhenPaused() {
        // Status "false" ends the purchase with a toast before any order is recorded.
        huaweiChannel("false")
        waitUntil { toast() == "暂停会员充值业务！" }
        assertTrue(backend.orders.isEmpty())
    }

    @Test
    fun channelPathHandsTheOrderToTheCashier() {
        // Reset first because lastOrder lives on an object and keeps its value from earlier tests.
        PayUtil.lastOrder = null
        // With status "sand" the order goes through pay/item. Its fields reach CashierPay, where
        // mer_order_no is the backend's order number and mer_key comes from pay_config.
        huaweiChannel("sand")
        waitUntil { PayUtil.lastOrder != null }
        val order = backend.orders.single()
        assertEquals(order["order_no"].asString, PayUtil.lastOrder!!.getString("mer_order_no"))
        assertEquals("stub-mer-key", PayUtil.lastOrder!!.getString("mer_key"))
        assertFalse(order["paid"].asBoolean)
    }

    @Test
    fun loginFlowBackClearsTheToken() {
        signIn()
        // The "login" extra selects the login flow. In that flow, back clears the token, starts
        // LoginActivity and finishes the screen.
        val vip = launch(VipActivity::class.java, Intent(app, VipActivity::class.java).putExtra("login", "login"))
        vip.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertNull(SaveUtil.token)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(vip.isFinishing)
    }

    @Test
    fun loginFlowMovesAMemberOn() {
        val token = signIn()
        // Built through a controller so that the test can later pause and resume this same
        // activity.
        val controller = Robolectric.buildActivity(VipActivity::class.java, Intent(app, VipActivity::class.java).putExtra("login", "login")).setup()
        settle()
        assertFalse(controller.get().isFinishing)
        // Makes the user a member until one day from now, with memberTime in seconds. The screen
        // notices only after the pause and resume, and then moves on to HomeActivity.
        backend.setMembership(token, 1, System.currentTimeMillis() / 1000 + 86400)
        controller.pause().resume()
        waitUntil { controller.get().isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowStarted().component!!.className)
    }

    /**
     * Drains the queue of started intents and returns the last one. If nothing was started,
     * `last!!` throws, because `last` is still null.
     */
    private fun shadowStarted(): Intent {
        var last: Intent? = null
        while (true) last = nextStarted() ?: return last!!
    }
}
