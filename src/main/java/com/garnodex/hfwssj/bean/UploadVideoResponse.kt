/*
 * Keeps only the reply's status; Gson skips any other keys by default.
 */
package com.garnodex.hfwssj.bean

class UploadVideoResponse(val status: Int = 0)
