/*
 * Lists the media files of one source on external storage, newest first. initView picks the source
 * from the "file" extra, sets the title and an empty adapter, then asks for
 * MANAGE_EXTERNAL_STORAGE. Only when every requested permission is granted does show scan the
 * folder and fill files, which MediaAdapter reads. Subclasses change which files are listed
 * through extensions and what a tap does through onPick.
 */
package com.garnodex.hfwssj.ui.activity.file

import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.FileInfo
import com.garnodex.hfwssj.utils.FileUtil
import com.garnodex.hfwssj.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File

/** Lists the images of one source (the "file" extra), found under external storage. */
open class PhotoActivity : BaseActivity() {
    companion object {
        /** Each source's title and folder under external storage ("" is all of it). */
        val SOURCES = mapOf(
            "qqimg" to ("QQ照片" to "Tencent/QQ_Images"),
            "wximg" to ("微信照片" to "Pictures/WeiXin"),
            "img" to ("相册照片" to "DCIM"),
            "allimg" to ("其他照片" to ""),
            "wxVideo" to ("微信视频" to "tencent/MicroMsg/WeiXin"),
            "qqVideo" to ("QQ视频" to "Tencent/QQfile_recv"),
            "ddVideo" to ("钉钉视频" to "DingTalk"),
            "video" to ("其他视频" to "")
        )
    }

    /**
     * File extensions to list. Each file's extension is lowercased before matching, so entries
     * here must be lowercase.
     */
    open val extensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    /**
     * The list MediaAdapter reads; only show fills it.
     */
    private val files = ArrayList<FileInfo>()

    override fun layoutId() = R.layout.activity_media_list

    override fun initData() {}

    override fun initView() {
        // A missing or unknown "file" extra falls back to the allimg source.
        val source = SOURCES[intent.getStringExtra("file")] ?: SOURCES.getValue("allimg")
        setTop(source.first)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = MediaAdapter()
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // If not every permission is granted, show is never called and the list stays
                // empty.
                if (allGranted) show(File(Environment.getExternalStorageDirectory(), source.second))
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                toast(this@PhotoActivity, "请打开存储权限")
                // never is true when the user chose not to be asked again; the permission settings
                // page is then opened instead.
                if (never) XXPermissions.startPermissionActivity(this@PhotoActivity, permissions)
            }
        })
    }

    override fun start() {}

    private fun show(folder: File) {
        files.clear()
        // walkTopDown visits every subfolder, and a missing folder yields nothing. Matching
        // ignores case, so a file named IMG.JPG is listed. Sorting by lastModified, largest first,
        // puts the newest file on top.
        folder.walkTopDown().filter { it.isFile && it.extension.lowercase() in extensions }
            .sortedByDescending { it.lastModified() }.forEach { files.add(FileUtil.getFileInfoFromFile(it)) }
        // files is refilled in place because MediaAdapter reads it directly; notifyDataSetChanged
        // then redraws every row.
        findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
        // The empty view shows only when the scan found no files.
        findViewById<TextView>(R.id.tv_empty).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }

    /** A tap on a listed file; photos are only shown. */
    open fun onPick(item: FileInfo) {}

    /**
     * An inner class, so it reads the activity's files and calls its onPick.
     */
    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = files[position]
            Glide.with(holder.itemView).load(File(item.filePath)).placeholder(R.drawable.img_headview_default)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.fileName
            // The item is captured at bind time. onPick does nothing here, and VideoActivity
            // overrides it to play the file.
            holder.itemView.setOnClickListener { onPick(item) }
        }

        override fun getItemCount() = files.size
    }
}
