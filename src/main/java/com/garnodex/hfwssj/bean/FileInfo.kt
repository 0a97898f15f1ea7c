package com.garnodex.hfwssj.bean

/**
 * One file on disk as listed by PhotoActivity; filePath loads the file.
 */
class FileInfo(
    val fileName: String = "",
    val filePath: String = "",
    val fileSize: Long = 0,
    /** Last modified, in milliseconds. */
    val time: Long = 0
)
