package com.garnodex.hfwssj

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import com.garnodex.hfwssj.base.BaseApplication
import com.garnodex.hfwssj.constant.ApiConfig
import com.garnodex.hfwssj.stubs.BackendStub
import com.garnodex.hfwssj.utils.SaveUtil
import com.google.gson.JsonParser
import com.hyphenate.chat.ChatClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var backend: BackendStub
    val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun startBackend() {
        backend = BackendStub().start()
        ApiConfig.BASE_URL = "http://127.0.0.1:${backend.port}/"
        setChannel("vivo")
        ChatClient.getInstance().logout(false, null)
    }

    @After
    fun stopBackend() = backend.stop()

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Signs a user in on the backend and stores the session as the login screen does; returns the token. */
    fun signIn(mobile: String = "13800000001"): String {
        val body = """{"mobile":"$mobile"}""".toRequestBody("application/json".toMediaType())
        val reply = OkHttpClient().newCall(Request.Builder().url(ApiConfig.login).post(body).build()).execute().body!!.string()
        val json = JsonParser.parseString(reply).asJsonObject
        val token = json["token"].asString
        SaveUtil.setToken(token)
        SaveUtil.userBean = json["data"].toString()
        return token
    }

    /** Lets replies that no view shows arrive. */
    fun settle() = repeat(10) { waitUntil { true }; Thread.sleep(50) }

    /** What the settings page does when the user allows (MODE_ALLOWED) or refuses all-files access. */
    fun allFilesAccess(mode: Int) {
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    fun setChannel(name: String) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("CHANNEL", name)
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Taps the row of a list whose text is [label]. */
    fun clickRow(list: RecyclerView, label: String) =
        rows(list).first { row -> row.findViewById<TextView>(R.id.tv_name)?.text == label }.performClick()

    /** The list's rows, laid out. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The names shown by the list's rows, sorted. */
    fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }.sorted()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
