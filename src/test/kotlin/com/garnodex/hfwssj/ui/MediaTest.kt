/*
 * Tests the photo and video lists per source and the video player's prompt for users who are not
 * members. Setup writes images, videos and an mp3 into folders of external storage that the
 * sources read. The names helper opens a list screen with a source and returns it with its listed
 * names. play registers a one-minute clip with ShadowMediaPlayer, launches the player and advances
 * the clock three seconds, after which the prompt shows for users who are not members.
 */
package com.garnodex.hfwssj.ui

import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.ui.activity.PlayVideoActivity
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.file.PhotoActivity
import com.garnodex.hfwssj.ui.activity.file.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

class MediaTest : AppTestBase() {
    private val storage get() = Environment.getExternalStorageDirectory()

    @Before
    fun files() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        for (name in listOf("Tencent/QQ_Images/q.jpg", "Pictures/WeiXin/w.png", "tencent/MicroMsg/WeiXin/v.mp4", "DingTalk/d.mp4", "Music/m.mp3")) {
            File(storage, name).apply { parentFile!!.mkdirs() }.writeText(name)
        }
    }

    /**
     * Bounded by PhotoActivity so VideoActivity can be opened through the same helper.
     */
    private fun <T : PhotoActivity> names(cls: Class<T>, source: String): Pair<T, List<String>> {
        val screen = launch(cls, Intent(app, cls).putExtra("file", source))
        return screen to names(screen.findViewById(R.id.recycler))
    }

    @Test
    fun photosAreListedPerSource() {
        val (qq, qqNames) = names(PhotoActivity::class.java, "qqimg")
        assertEquals(listOf("q.jpg"), qqNames)
        assertEquals("QQ照片", qq.findViewById<TextView>(R.id.toolbar_title).text)
        // allimg lists both images; the mp3 and the videos never appear in photo lists.
        assertEquals(listOf("q.jpg", "w.png"), names(PhotoActivity::class.java, "allimg").second)
        val (album, albumNames) = names(PhotoActivity::class.java, "img")
        assertEquals(emptyList<String>(), albumNames)
        // The img source finds nothing here, and the empty view is shown.
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun aVideoTapStartsThePlayer() {
        assertEquals(listOf("d.mp4"), names(VideoActivity::class.java, "ddVideo").second)
        val (screen, wx) = names(VideoActivity::class.java, "wxVideo")
        assertEquals(listOf("v.mp4"), wx)
        screen.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        val play = nextStarted()!!
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        // The player receives the absolute path of the tapped video as its url extra.
        assertEquals(File(storage, "tencent/MicroMsg/WeiXin/v.mp4").path, play.getStringExtra("url"))
    }

    private fun play(): PlayVideoActivity {
        val path = File(storage, "DingTalk/d.mp4").path
        // MediaInfo of 60 000 ms duration with no preparation delay lets the player prepare at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val player = launch(PlayVideoActivity::class.java, Intent(app, PlayVideoActivity::class.java).putExtra("url", path))
        // Advances the main looper 3 seconds, the span after which the prompt shows for users who
        // are not members.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return player
    }

    @Test
    fun aNonMemberGetsThreeSecondsThenThePrompt() {
        signIn()
        val player = play()
        // For a user who is not a member the lin view is visible and the dialog's positive button
        // leads to VipActivity.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.lin).visibility)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aMemberSeesNoPrompt() {
        signIn()
        // Set before launch so the player reads member status on start; then lin is hidden and no
        // dialog is ever created.
        com.garnodex.hfwssj.utils.SaveUtil.member = true
        val player = play()
        assertEquals(View.GONE, player.findViewById<View>(R.id.lin).visibility)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
