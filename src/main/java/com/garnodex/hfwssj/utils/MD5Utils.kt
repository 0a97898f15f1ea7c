package com.garnodex.hfwssj.utils

object MD5Utils {
    /** The map's entries ordered by key. */
    fun sortMap(map: Map<String, String>): List<Map.Entry<String, String>> = map.entries.sortedBy { it.key }
}
