package com.garnodex.hfwssj.utils

import java.net.URLDecoder

object URLEncodeing {
    fun toURLDecoder(text: String): String = URLDecoder.decode(text, "UTF-8")
}
