/*
 * Checks the routes that end in the customer-service chat: the mine row, document export and the
 * video prompt on the huawei channel, and the links in the home WebView. Opening the chat needs
 * both a backend user and a chat client login, which chatSignIn provides. openedChat reads the
 * started chat intent's title and the last message of its conversation; those are the values the
 * tests compare. The web tests call the WebView client's URL override directly and vary the
 * backend data between page loads.
 */
package com.garnodex.hfwssj.ui

import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.chat.MyChatActivity
import com.garnodex.hfwssj.stubs.MediaStoreStub
import com.garnodex.hfwssj.ui.activity.PlayVideoActivity
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.file.DocumentActivity
import com.garnodex.hfwssj.ui.activity.home.FunctionActivity
import com.garnodex.hfwssj.ui.activity.home.HomeActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.AgentInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

class ChatTest : AppTestBase() {
    /**
     * Signs in on the backend and logs the chat client in with the phone and that token; without
     * the chat login no chat intent is started (see nothingOpensWithoutAChatSignIn).
     */
    private fun chatSignIn() = ChatClient.getInstance().login("13800000001", signIn(), null)

    /** The chat intent that was started, with its title and the last message of its conversation. */
    private fun openedChat(): Pair<String, String> {
        // The test fails here when no intent was started or it targets another screen; an empty
        // conversation yields an empty message string.
        val intent = nextStarted()!!
        assertEquals(MyChatActivity::class.java.name, intent.component!!.className)
        val messages = ChatClient.getInstance().chatManager().getConversation(intent.getStringExtra(IntentBuilder.IM_NUMBER))
        return intent.getStringExtra(IntentBuilder.TITLE)!! to (messages.lastOrNull()?.text ?: "")
    }

    @Test
    fun theChatShowsTheConversationThroughTheProfileProvider() {
        chatSignIn()
        val home = launch(HomeActivity::class.java)
        waitUntil { home.findViewById<RecyclerView>(R.id.rvMine).adapter!!.itemCount == 6 }
        clickRow(home.findViewById(R.id.rvMine), "联系客服")
        val intent = nextStarted()!!
        val im = intent.getStringExtra(IntentBuilder.IM_NUMBER)
        // One sent and one received message are seeded before the chat screen is built, so both
        // rows are rendered on setup.
        ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage("你好", im))
        ChatClient.getInstance().chatManager().sendMessage(
            Message(Message.Direct.RECEIVE, im, "13800000001", "您好，请问有什么可以帮您？").apply { agentInfo = AgentInfo("小美", "//img.example/a.png") }
        )
        val chat = Robolectric.buildActivity(MyChatActivity::class.java, intent).setup().get()
        assertEquals("客服", chat.findViewById<TextView>(R.id.toolbar_title).text)
        val rows = chat.findViewById<LinearLayout>(R.id.ll_messages)
        // The last two child views are the two seeded messages; the destructuring expects exactly
        // these two.
        val (sent, received) = (rows.childCount - 2 until rows.childCount).map { rows.getChildAt(it) }
        assertEquals("你好", sent.findViewById<TextView>(R.id.tv_info).text)
        // A sent row shows the user's own number and a non-null avatar.
        assertEquals("13800000001", sent.findViewById<TextView>(R.id.tv_name).text)
        assertNotNull(sent.findViewById<ImageView>(R.id.iv_icon).drawable)
        assertEquals("小美", received.findViewById<TextView>(R.id.tv_name).text)
        // The received row shows the agent's nickname, but its avatar drawable comes from the
        // hd_default_avatar resource rather than from the agent's avatar URL.
        assertEquals(R.drawable.hd_default_avatar, shadowOf(received.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
    }

    @Test
    fun nothingOpensWithoutAChatSignIn() {
        signIn()
        val home = launch(HomeActivity::class.java)
        waitUntil { home.findViewById<RecyclerView>(R.id.rvMine).adapter!!.itemCount == 6 }
        clickRow(home.findViewById(R.id.rvMine), "联系客服")
        // A backend user alone is not enough; without the chat login the row starts nothing.
        assertNull(nextStarted())
    }

    @Test
    fun documentsOverTheQuotaOnHuaweiOpenTheChat() {
        setChannel("huawei")
        chatSignIn()
        // Registers the media stub as the provider for the media authority so the document
        // screen's queries resolve.
        Robolectric.setupContentProvider(MediaStoreStub::class.java, "media")
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        for (name in listOf("a.doc", "b.docx", "c.doc", "d.doc")) File(Environment.getExternalStorageDirectory(), name).writeText(name)
        val screen = launch(DocumentActivity::class.java, Intent(app, DocumentActivity::class.java).putExtra("file", "word"))
        // Lets the list fill before rows are ticked by name.
        settle()
        for (name in listOf("a.doc", "b.docx", "c.doc", "d.doc")) clickRow(screen.findViewById(R.id.recycler), name)
        screen.findViewById<View>(R.id.download).performClick()
        // Ticking all four Word files on the huawei channel opens the chat with a Word-export
        // message, not VipActivity.
        assertEquals("客服" to "Word文件导出", openedChat())
    }

    @Test
    fun thePlayerPromptOnHuaweiOpensTheChatOrLogin() {
        setChannel("huawei")
        chatSignIn()
        // The URL points to no file; the prompt depends only on elapsed time.
        val player = launch(PlayVideoActivity::class.java, Intent(app, PlayVideoActivity::class.java).putExtra("url", "/none.mp4"))
        // Moves the main looper clock 3 seconds forward so the timed prompt is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertEquals("客服", openedChat().first)
        // Opening the chat leaves the player screen open.
        assertFalse(player.isFinishing)
    }

    private fun webPage(): Pair<HomeActivity, WebView> {
        val home = launch(HomeActivity::class.java)
        val web = home.findViewById<WebView>(R.id.webView)
        // Returns only once the WebView has loaded the recover_url held in the backend data, so
        // any change to the data must be made before this call.
        waitUntil { shadowOf(web).lastLoadedUrl == backend.data["recover_url"].asString }
        return home to web
    }

    /**
     * Calls the client's override hook directly; true means the app handled the link itself and
     * false leaves it to the WebView.
     */
    private fun tapLink(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    @Test
    fun webLinksRouteByTokenAndPayStatus() {
        val link = "https://file.example/%E7%85%A7%E7%89%87%E6%81%A2%E5%A4%8D"
        var web = webPage().second
        // Without a user the recover link is handled and leads to login, while an unrelated link
        // returns false.
        assertEquals(true, tapLink(web, link))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(false, tapLink(web, "https://other.example/page"))

        chatSignIn()
        web = webPage().second
        tapLink(web, link)
        // After the chat sign-in, the same link opens the chat with that title and message.
        assertEquals("照片恢复" to "预约照片恢复", openedChat())

        // With recover_pay_status set to 1, the reloaded page sends the link to FunctionActivity
        // with name "照片恢复".
        backend.data.addProperty("recover_pay_status", 1)
        web = webPage().second
        tapLink(web, link)
        val function = nextStarted()!!
        assertEquals(FunctionActivity::class.java.name, function.component!!.className)
        assertEquals("照片恢复", function.getStringExtra("name"))
    }

    @Test
    fun functionScreenOpensVip() {
        val screen = launch(FunctionActivity::class.java, Intent(app, FunctionActivity::class.java).putExtra("name", "照片恢复"))
        // The title is taken from the name extra.
        assertEquals("照片恢复", screen.findViewById<TextView>(R.id.toolbar_title).text)
        screen.findViewById<Button>(R.id.btn_vip).performClick()
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
