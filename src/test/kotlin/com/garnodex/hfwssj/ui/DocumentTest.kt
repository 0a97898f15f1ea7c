/*
 * Tests the document browser and the export screen against files written into Robolectric's
 * external storage. Before each test the media stub and all-files access are set up. Five files
 * are written in several folders, each holding its own relative path as text so that copies can be
 * recognised. DocumentActivity is opened with a "file" kind and lists by tab; export leads either
 * to login, to VipActivity or, for an allowed user, to a backend report and then
 * DocumentCopyActivity. DocumentCopyActivity receives a Gson list of FileInfo plus a "map" kind
 * and copies, lists, opens and shares the files.
 */
package com.garnodex.hfwssj.ui

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.AppTestBase
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.FileInfo
import com.garnodex.hfwssj.stubs.MediaStoreStub
import com.garnodex.hfwssj.ui.activity.VipActivity
import com.garnodex.hfwssj.ui.activity.file.DocumentActivity
import com.garnodex.hfwssj.ui.activity.file.DocumentCopyActivity
import com.garnodex.hfwssj.ui.activity.login.LoginActivity
import com.garnodex.hfwssj.utils.FileUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class DocumentTest : AppTestBase() {
    private val storage get() = Environment.getExternalStorageDirectory()

    @Before
    fun hostAndFiles() {
        Robolectric.setupContentProvider(MediaStoreStub::class.java, "media")
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        for (name in listOf("Download/a.docx", "Documents/b.doc", "Download/c.pptx", "d.pdf", "e.txt")) {
            // Parent folders are created first; each file's content is its own relative path,
            // which later proves where a copy came from.
            File(storage, name).apply { parentFile!!.mkdirs() }.writeText(name)
        }
    }

    private fun open(kind: String) = launch(DocumentActivity::class.java, Intent(app, DocumentActivity::class.java).putExtra("file", kind))

    @Test
    fun listsEachKindPerTab() {
        val screen = open("ppt")
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("c.pptx"), names(list))
        // The tab matching the opened kind is painted white.
        assertEquals(ContextCompat.getColor(screen, R.color.white), screen.findViewById<TextView>(R.id.tv_ppt).currentTextColor)
        screen.findViewById<View>(R.id.all).performClick()
        // The view with id all lists the two Word files and the one with id qq lists the PDF; each
        // switch repaints the ppt tab black.
        assertEquals(listOf("a.docx", "b.doc"), names(list))
        assertEquals(ContextCompat.getColor(screen, R.color.black), screen.findViewById<TextView>(R.id.tv_ppt).currentTextColor)
        screen.findViewById<View>(R.id.qq).performClick()
        assertEquals(listOf("d.pdf"), names(list))
    }

    @Test
    fun refusedPermissionOpensTheSettingsPage() {
        // Ignored all-files access yields a toast, an intent to the settings page for that
        // permission and an empty list.
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        val screen = open("word")
        assertEquals("请打开存储权限", toast())
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted()!!.action)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun exportNeedsALoginAndATickedFile() {
        val screen = open("word")
        screen.findViewById<View>(R.id.download).performClick()
        // Export first needs a user; once signed in, an untouched list gives the "choose a file"
        // toast.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn()
        screen.findViewById<View>(R.id.download).performClick()
        assertEquals("请选择文件", toast())
    }

    @Test
    fun aNonMemberOverTheQuotaIsSentToVip() {
        // Membership 0 with upfileNum 1: ticking two files exceeds the one allowed upload, so the
        // user goes to VipActivity and the backend records no export.
        backend.setMembership(signIn(), 0, null, upfileNum = 1)
        val screen = open("word")
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        clickRow(list, "a.docx")
        clickRow(list, "b.doc")
        screen.findViewById<View>(R.id.download).performClick()
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(emptyList<Int>(), backend.exports)
    }

    @Test
    fun aTickedFileIsReportedAndExported() {
        signIn()
        val screen = open("pdf")
        settle()
        clickRow(screen.findViewById(R.id.recycler), "d.pdf")
        screen.findViewById<View>(R.id.download).performClick()
        // A single ticked PDF is reported once, recorded as the list [1], before the copy screen
        // is started.
        waitUntil { backend.exports == listOf(1) }
        waitUntil { shadowNext()?.component?.className == DocumentCopyActivity::class.java.name }
    }

    private var pending: Intent? = null
    /**
     * Keeps the last intent seen across polls, so an intent returned by one poll is still seen by
     * a later poll that gets nothing new.
     */
    private fun shadowNext(): Intent? = (nextStarted() ?: pending).also { pending = it }

    /**
     * Launches the copy screen with the files turned into FileInfo JSON by FileUtil and the Word
     * kind.
     */
    private fun export(vararg files: File) = launch(
        DocumentCopyActivity::class.java,
        Intent(app, DocumentCopyActivity::class.java)
            .putExtra("file", Gson().toJson(files.map { FileUtil.getFileInfoFromFile(it) }))
            .putExtra("map", "word")
    )

    @Test
    fun exportCopiesListsOpensAndShares() {
        val source = File(storage, "Download/a.docx")
        val screen = export(source)
        val copy = File(storage, "BaiSai/File/a.docx")
        // The copy lands under BaiSai/File with the same name and holds the source's text.
        assertEquals("Download/a.docx", copy.readText())
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("a.docx"), names(list))

        list.getChildAt(0).performClick()
        // A tap starts a wrapper intent whose EXTRA_INTENT is the view intent with a content URI
        // and the docx MIME type.
        val view = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content", view.data!!.scheme)
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.type)
        // A long press shares the file as a content-URI stream through the same wrapping.
        list.getChildAt(0).performLongClick()
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("content", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)

        source.writeText("changed")
        export(source)
        // Re-exporting after the source changed leaves the existing copy's text as it was.
        assertEquals("Download/a.docx", copy.readText())
    }

    @Test
    fun aCountedUserSpendsOneUse() {
        val token = signIn()
        backend.setMembership(token, 7, null, remainNum = 2)
        // The local counters are set to match the backend, so the copy screen sees a counted user
        // before it exports.
        com.garnodex.hfwssj.utils.SaveUtil.setMemberNum(7)
        com.garnodex.hfwssj.utils.SaveUtil.setRemainNum(2)
        export(File(storage, "d.pdf"))
        // One export takes remainNum on the backend from 2 to 1.
        waitUntil { backend.users.getValue(token).remainNum == 1 }
    }
}
