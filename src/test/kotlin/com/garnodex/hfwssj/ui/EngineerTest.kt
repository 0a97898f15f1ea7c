/*
 * Tests the engineer list, the engineer details screen and booking. Engineer data comes from
 * backend.data["engineers"], and the details screen receives the first entry's JSON as its "info"
 * extra, as the list passes it on a tap. Details need a signed-in user. A booking needs every
 * field filled; it is stored by the backend and then opens a chat titled with the engineer's role.
 */
package com.garnodex.hfwssj.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.ui.activity.engineers.EngineersInfoActivity
import com.garnodex.hfwssj.ui.activity.engineers.EngineersListActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EngineerTest : AppTestBase() {
    /**
     * JSON text of the first engineer entry, in the form the list hands to the details screen.
     */
    private val first get() = backend.data["engineers"].asJsonArray[0].toString()

    private fun details(): EngineersInfoActivity =
        launch(EngineersInfoActivity::class.java, Intent(app, EngineersInfoActivity::class.java).putExtra("info", first))

    private fun EngineersInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theListShowsTheEngineersAndPassesTheTappedOne() {
        signIn()
        val screen = launch(EngineersListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.engineers_recyclerView)
        // The list fills from a backend reply, so its two rows are awaited.
        waitUntil { list.adapter!!.itemCount == 2 }
        // With every backend user removed, restarting and settling must still leave both loaded
        // rows in place.
        backend.users.clear()
        screen.start()
        settle()
        assertEquals(2, list.adapter!!.itemCount)
        clickRow(list, "刘工")
        val info = nextStarted()!!
        assertEquals(EngineersInfoActivity::class.java.name, info.component!!.className)
        // The extra passed for the tapped row carries that engineer's job title.
        assertTrue(info.getStringExtra("info")!!.contains("文档恢复工程师"))
        screen.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun detailsShowTheEngineer() {
        signIn()
        val screen = details()
        assertEquals("张工", screen.text(R.id.engineers_info_name))
        assertEquals("擅长：手机照片、聊天记录恢复", screen.text(R.id.engineers_info_content))
        assertEquals("满意度：99%", screen.text(R.id.engineers_info_satisfaction))
        assertEquals("3200", screen.text(R.id.tv_server_num))
        // The first engineer has 4 ratings and 2 messages listed.
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.recyclerViewPinjia).adapter!!.itemCount)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recyclerViewLiuYan).adapter!!.itemCount)
    }

    @Test
    fun detailsWithoutAUserGoToLogin() {
        // Without a user, opening details starts LoginActivity.
        details()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun anEmptyFieldSendsNothing() {
        signIn()
        val screen = details()
        screen.findViewById<EditText>(R.id.engineers_info_phone).setText("13800000001")
        screen.findViewById<EditText>(R.id.engineers_info_content1).setText("恢复照片")
        // The QQ field is left empty, so the toast appears and nothing is booked even after
        // pending work settles.
        screen.findViewById<View>(R.id.engineers_info_btn).performClick()
        assertEquals("请填写必要信息", toast())
        settle()
        assertTrue(backend.bookings.isEmpty())
    }

    @Test
    fun aBookingReachesTheBackendAndOpensTheChat() {
        val token = signIn()
        ChatClient.getInstance().login("13800000001", token, null)
        val screen = details()
        screen.findViewById<EditText>(R.id.engineers_info_phone).setText("13800000001")
        screen.findViewById<EditText>(R.id.engineers_info_qq).setText("12345")
        screen.findViewById<EditText>(R.id.engineers_info_content1).setText("恢复照片")
        screen.findViewById<View>(R.id.engineers_info_btn).performClick()
        waitUntil { backend.bookings.size == 1 }
        // The stored booking carries the QQ number typed into the form.
        assertEquals("12345", backend.bookings[0]["qq"].asString)
        waitUntil { true }
        val chat = nextStarted()!!
        assertEquals(MyChatActivity::class.java.name, chat.component!!.className)
        assertEquals("高级数据恢复工程师", chat.getStringExtra(IntentBuilder.TITLE))
        val sent = ChatClient.getInstance().chatManager().getConversation(chat.getStringExtra(IntentBuilder.IM_NUMBER)).last()
        // The chat's last message is the title prefixed with "预约".
        assertEquals("预约高级数据恢复工程师", sent.text)
    }
}
