package com.garnodex.hfwssj.ui.activity.file

import android.content.Intent
import com.garnodex.hfwssj.bean.FileInfo
import com.garnodex.hfwssj.ui.activity.PlayVideoActivity

/** Lists the videos of one source; a tap plays the video. */
class VideoActivity : PhotoActivity() {
    /**
     * Same sources and scan as photos; only this extension filter changes.
     */
    override val extensions = listOf("mp4", "3gp", "mkv", "mov", "avi", "flv")

    /**
     * The file path is passed as "url" to the player.
     */
    override fun onPick(item: FileInfo) {
        startActivity(Intent(this, PlayVideoActivity::class.java).putExtra("url", item.filePath))
    }
}
