/*
 * Reply model nested twice as data.data; head is null when the reply has none.
 */
package com.garnodex.hfwssj.bean

class VipSetBean(val status: Int = 0, val data: Outer? = null) {
    class Outer(val data: Data = Data())
    class Data(
        val is_head: Int = 0,
        val head_id: Int = 0,
        val head: Head? = null
    )
    class Head(val content: String = "")
}
