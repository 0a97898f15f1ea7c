/*
 * Takes a JSON list of FileInfo from the intent and copies each listed file into a fixed folder on
 * external storage. It then shows everything in that folder in a RecyclerView. A tap opens a file
 * and a long press shares it, and both send a "file_click" analytics event labelled by the "map"
 * extra. initData fills fileData and initView runs setCopy on it, so initData has to run first or
 * only the folder's current contents are listed. The class also has a recursive image-file walk
 * and a permission-result handler that sets permissionFlag.
 */
package com.garnodex.hfwssj.ui.activity.file

import android.content.pm.PackageManager
import android.os.Environment
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.base.BaseActivity
import com.garnodex.hfwssj.bean.FileInfo
import com.garnodex.hfwssj.ui.adapter.ZipShowAdapter
import com.garnodex.hfwssj.utils.BooleanUtil
import com.garnodex.hfwssj.utils.FileUtil
import com.garnodex.hfwssj.utils.SaveUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.HashMap

class DocumentCopyActivity : BaseActivity() {
    /**
     * setCopy writes into this folder and setList lists it.
     */
    private var path: String =
        Environment.getExternalStorageDirectory().path + "/BaiSai/File"
    private var fileData = ArrayList<FileInfo>()
    private var fileList = ArrayList<FileInfo>()
    private var mAdapter = ZipShowAdapter()
    private var fileJson: String? = null
    private var fileType: String? = null
    private var state: Int = 0
    private var PERMISSION_STATUS: Int = 0
    private var permissionFlag: Boolean = true
    override fun layoutId(): Int {
        return R.layout.activity_document_copy
    }

    override fun start() {
    }

    override fun initData() {
        intent?.let { intent ->
            fileJson = intent.getStringExtra("file")
            fileType = intent.getStringExtra("map")
            val listType = object : TypeToken<ArrayList<FileInfo>>() {}.type
            fileData = Gson().fromJson(fileJson, listType)
            // upRemainNum is called only when the member number is exactly 7 and the remaining
            // count is above zero.
            if (SaveUtil.getMemberNum() == 7 && SaveUtil.getRemainNum() > 0) {
                upRemainNum()
            }
        }
    }

    private fun setCopy() {
        // With an empty fileData the range is 0..-1 and the loop body never runs, so the folder is
        // listed here.
        if (fileData.isEmpty()) setList()
        for (i in 0..(fileData.size - 1)) {
            // The target keeps the source's file name, so two sources with the same name go to one
            // target.
            val copyPath = "$path${File.separator}/${fileData[i].fileName}"
            // An existing target is skipped. Kotlin's copyTo, without overwrite, throws if the
            // target already exists, so this check keeps a second export from failing.
            if (!BooleanUtil.isFileExitFile(copyPath)) {
                val source = File(fileData[i].filePath)
                source.copyTo(File(copyPath))
            }
            // The folder is listed only once, after the last copy.
            if (i == (fileData.size - 1)) {
                setList()
            }
        }
    }

    private fun setList() {
        // The list is rebuilt from the whole folder, so files exported earlier show up alongside
        // the ones just copied.
        fileList.clear()
        if (BooleanUtil.getFilesAllName(path) != null && BooleanUtil.getFilesAllName(path).size > 0) {
            val names = BooleanUtil.getFilesAllName(path)
            if (!names.isEmpty()) {
                for (i in 0..(names.size - 1)) {
                    val fileInfo = FileUtil.getFileInfoFromFile(File(names[i]))
                    fileList.add(fileInfo)
                }
            }
        }

        mAdapter.setList(fileList)
    }

    override fun initView() {
        setTop("导出列表")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        setCopy()
        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: FileInfo) {
                val map = HashMap<String, String>()
                // Only "pdf", "word" and "ppt" get a "name" label. Any other type, or a null one,
                // still sends the event with an empty map.
                fileType?.let {
                    when (it) {
                        "pdf" -> map["name"] = "pdf—查看"
                        "word" -> map["name"] = "word—查看"
                        "ppt" -> map["name"] = "ppt—查看"
                    }
                }
                MobclickAgent.onEvent(this@DocumentCopyActivity, "file_click", map)
                FileUtil.openFileByPath(this@DocumentCopyActivity, item.filePath)
            }
        })

        mAdapter.setLongItemClickListener(object : ZipShowAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                val map = HashMap<String, String>()
                fileType?.let {
                    when (it) {
                        "pdf" -> map["name"] = "pdf—分享"
                        "word" -> map["name"] = "word—分享"
                        "ppt" -> map["name"] = "ppt—分享"
                    }
                }
                MobclickAgent.onEvent(this@DocumentCopyActivity, "file_click", map)
                FileUtil.shareFile(this@DocumentCopyActivity, item.filePath)
            }

        })

    }

    /**
     * Walks the tree depth-first, going into subfolders and building FileInfo for files whose
     * names end in one of the listed image suffixes. Matching is case-sensitive, so "a.JPG" is
     * skipped.
     */
    fun DirAndroid(dirFile: File) {
        if (!dirFile.exists()) {
            //如果文件夹不存在，则结束本次递归
            return
        }
        val files = dirFile.listFiles() ?: return
        for (f in files) {
            if (f.isDirectory) {
                //如果是文件夹，则递归调用此方法
                DirAndroid(f)
            } else {
                //如果是图片文件，则读取其文件信息
                val name: String = f.name
                if (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".bmp") || name.endsWith(".gif")
                    || name.endsWith(".png") || name.endsWith(".icon")
                    || name.endsWith(".emf") || name.endsWith(".tif")
                    || name.endsWith(".wmf")
                ) {
                    // Adds a separator only when the folder path lacks one. For example,
                    // "/sdcard/" plus "a.png" gives "/sdcard/a.png".
                    if (dirFile.path.endsWith(File.separator)) {
                        FileUtil.getFileInfoFromFile(File(dirFile.path + f.name))
                        continue
                    }
                    FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + f.name))
                } else {
                    continue
                }

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permissionFlag is set to true only when the request code equals PERMISSION_STATUS (0)
        // and the first five results are all granted. Nothing here sets it to false.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            }
        }
    }

}
