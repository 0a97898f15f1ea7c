package com.garnodex.hfwssj.utils

import java.io.File

object BooleanUtil {
    fun isFileExitFile(path: String): Boolean = File(path).exists()

    /** Full paths of the files in the folder (made if missing). */
    fun getFilesAllName(dir: String): List<String> {
        val folder = File(dir)
        folder.mkdirs()
        return folder.listFiles()?.filter { it.isFile }?.map { it.path }?.sorted() ?: emptyList()
    }
}
