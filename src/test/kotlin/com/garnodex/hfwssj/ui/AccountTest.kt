/*
 * Drives the account screens under Robolectric: home tiles, login, the mine header and rows,
 * account cancellation, sign-out, name editing, feedback and the privacy page. Each test clicks
 * real views, then checks three things: the intent reported by nextStarted, the fake backend's
 * recorded state and values stored through SaveUtil and the chat client. Tests that need a user
 * call signIn first and use the value it returns as the backend token. setChannel is called before
 * a screen is launched so that the screen takes the channel-dependent route. waitUntil gates every
 * assertion that depends on a backend reply.
 */
package com.garnodex.hfwssj.ui

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.ui.activity.FeedbackActivity
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.agreement.PrivateActivity
import com.garnodex.hfwssj.ui.activity.engineers.EngineersListActivity
import com.garnodex.hfwssj.ui.activity.file.PhotoActivity
import com.garnodex.hfwssj.ui.activity.home.EditNameActivity
import com.garnodex.hfwssj.ui.activity.home.HomeActivity
import com.garnodex.hfwssj.ui.activity.home.InformationActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.utils.SaveUtil
import com.hyphenate.chat.ChatClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class AccountTest : AppTestBase() {
    /**
     * Reads the TextView with this id under the given root as a String, so assertions compare it
     * against plain literals whatever CharSequence type the view holds.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun tilesRecordTheClickAndOpenTheirScreen() {
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.ll_home_qq_img).performClick()
        // nextStarted yields a nullable intent, so the !! fails the test at once when the tile
        // started nothing.
        val photo = nextStarted()!!
        assertEquals(PhotoActivity::class.java.name, photo.component!!.className)
        assertEquals("qqimg", photo.getStringExtra("file"))
        // The statistics entry for the QQ photo category only appears after the backend call
        // completes, so it is polled rather than asserted right after the click.
        waitUntil { backend.statistics["img/QQ照片"] == 1 }

        // With no user signed in this tile leads to LoginActivity; the next tile is clicked only
        // after signIn so it reaches the engineers list instead.
        home.findViewById<View>(R.id.rl_gcs).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn()
        home.findViewById<View>(R.id.rl_ltjl).performClick()
        assertEquals(EngineersListActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun loginNeedsANumberAndSendsANonMemberToVip() {
        val login = launch(LoginActivity::class.java)
        // An empty number must stop at the toast without creating any backend user.
        login.findViewById<Button>(R.id.btn_login).performClick()
        assertEquals("请输入手机号", toast())
        assertTrue(backend.users.isEmpty())

        login.findViewById<EditText>(R.id.et_mobile).setText("13900000002")
        login.findViewById<Button>(R.id.btn_login).performClick()
        // The screen finishes only after the login reply is handled, so waiting on isFinishing
        // orders the checks below after the reply.
        waitUntil { login.isFinishing }
        // single() also proves exactly one user was created, and its key is the token saved
        // locally.
        assertEquals(backend.users.keys.single(), SaveUtil.token)
        assertTrue(SaveUtil.userBean!!.contains("13900000002"))
        assertTrue(ChatClient.getInstance().isLoggedInBefore)
        val next = nextStarted()!!
        // On the default channel a user who is not a member is sent to VipActivity with the extra
        // login set to "login".
        assertEquals(VipActivity::class.java.name, next.component!!.className)
        assertEquals("login", next.getStringExtra("login"))
    }

    @Test
    fun loginOnHuaweiGoesHome() {
        // The channel must be set before launch; under huawei the same login leads home instead of
        // to VipActivity.
        setChannel("huawei")
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_mobile).setText("13900000003")
        login.findViewById<Button>(R.id.btn_login).performClick()
        waitUntil { login.isFinishing }
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun mineHeaderFollowsTheUser() {
        var home = launch(HomeActivity::class.java)
        assertEquals("请先登录", text(home.window.decorView, R.id.tvName))
        val rows = home.findViewById<RecyclerView>(R.id.rvMine)
        // Signed out, the mine list has 4 rows; after sign-in it has 6 (checked below).
        assertEquals(4, rows.adapter!!.itemCount)

        val token = signIn("13800001234")
        // Membership 7 with remainNum 5 should show as five remaining uses in the header and be
        // stored as 7 and 5 in SaveUtil, while the member flag stays false.
        backend.setMembership(token, 7, null, remainNum = 5)
        // Relaunched so the header is built from the new user rather than the signed-out state.
        home = launch(HomeActivity::class.java)
        waitUntil { text(home.window.decorView, R.id.tvTime) == "还剩5次使用次数" }
        assertEquals("昵称：用户1234", text(home.window.decorView, R.id.tvName))
        assertEquals(6, home.findViewById<RecyclerView>(R.id.rvMine).adapter!!.itemCount)
        assertEquals("版本号:V1.0.0", text(home.window.decorView, R.id.edition))
        assertEquals(7 to 5, SaveUtil.getMemberNum() to SaveUtil.getRemainNum())
        assertFalse(SaveUtil.member)

        setChannel("huawei")
        home = launch(HomeActivity::class.java)
        // The go-VIP row is hidden on the huawei channel even for a signed-in user.
        assertEquals(View.GONE, home.findViewById<View>(R.id.rl_go_vip).visibility)
    }

    @Test
    fun cancellingTheAccountEndsItsToken() {
        val token = signIn()
        // The chat client logs in with the phone number and the backend token, so the test can
        // later check that cancellation logs it out.
        ChatClient.getInstance().login("13800000001", token, null)
        val home = launch(HomeActivity::class.java)
        // The 6-row list proves the signed-in rows have loaded before a row is picked by its
        // label.
        waitUntil { home.findViewById<RecyclerView>(R.id.rvMine).adapter!!.itemCount == 6 }
        clickRow(home.findViewById(R.id.rvMine), "注销账户")
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The token is cleared only once the backend reply arrives, hence the wait.
        waitUntil { SaveUtil.token == null }
        // Cancelling deletes the backend user, unlike signing out, which keeps it (next test).
        assertTrue(backend.users.isEmpty())
        assertFalse(ChatClient.getInstance().isLoggedInBefore)
        assertEquals("请先登录", text(home.window.decorView, R.id.tvName))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun signingOutClearsTheToken() {
        ChatClient.getInstance().login("13800000001", signIn(), null)
        val home = launch(HomeActivity::class.java)
        waitUntil { home.findViewById<RecyclerView>(R.id.rvMine).adapter!!.itemCount == 6 }
        clickRow(home.findViewById(R.id.rvMine), "退出账户")
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { SaveUtil.token == null }
        // After sign-out the list falls back to the 4 signed-out rows while the backend still
        // holds the user.
        assertEquals(4, home.findViewById<RecyclerView>(R.id.rvMine).adapter!!.itemCount)
        assertFalse(ChatClient.getInstance().isLoggedInBefore)
        assertEquals(1, backend.users.size)
    }

    @Test
    fun theLogoutButtonAsksThenSignsOut() {
        signIn()
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.logout).performClick()
        waitUntil { true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // This path clears the token without waiting on the backend, so it is checked right after
        // the click.
        assertNull(SaveUtil.token)
        // The header text here differs from the one shown at launch without a user ("请先登录").
        assertEquals("昵称：暂未登录", text(home.window.decorView, R.id.tvName))
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Masking checks only the CLEAR_TOP bit, so other flags on the intent do not affect the
        // assertion.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun aNameEditShowsOnReturn() {
        signIn("13800005678")
        // The controller is kept so the screen can be paused and resumed after the edit.
        val controller = Robolectric.buildActivity(InformationActivity::class.java).setup()
        val info = controller.get()
        waitUntil { text(info.window.decorView, R.id.tvPhone) == "13800005678" }
        info.findViewById<View>(R.id.setName).performClick()
        assertEquals(EditNameActivity::class.java.name, nextStarted()!!.component!!.className)

        // The recorded intent is only checked, so the edit screen is launched directly.
        val edit = launch(EditNameActivity::class.java)
        edit.findViewById<Button>(R.id.btn_save).performClick()
        // Saving an empty name stops at the toast.
        assertEquals("请输入昵称", toast())
        edit.findViewById<EditText>(R.id.et_name).setText("小王")
        edit.findViewById<Button>(R.id.btn_save).performClick()
        waitUntil { edit.isFinishing }
        // Pause then resume makes the info screen reload, which is how the saved name reaches it.
        controller.pause().resume()
        waitUntil { text(info.window.decorView, R.id.tvName) == "小王" }
    }

    @Test
    fun feedbackNeedsTextAndReachesTheBackend() {
        signIn()
        val feedback = launch(FeedbackActivity::class.java)
        feedback.findViewById<Button>(R.id.btn_submit).performClick()
        assertEquals("请输入内容", toast())
        feedback.findViewById<EditText>(R.id.et_content).setText("找不到照片")
        feedback.findViewById<Button>(R.id.btn_submit).performClick()
        waitUntil { feedback.isFinishing }
        // Exactly one feedback entry, with the typed text, reaches the backend after the empty
        // attempt was refused.
        assertEquals(listOf("找不到照片"), backend.feedback)
    }

    @Test
    fun agreementShowsItsText() {
        val screen = launch(PrivateActivity::class.java)
        assertEquals("隐私协议", text(screen.window.decorView, R.id.toolbar_title))
        // The body must equal the privacy_policy string resource.
        assertEquals(screen.getString(R.string.privacy_policy), text(screen.window.decorView, R.id.tv_content))
        screen.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertTrue(screen.isFinishing)
    }
}
