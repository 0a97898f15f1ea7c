/*
 * User detail reply model. BaseActivity.requestMember stores membership from member_time,
 * member_type and remain_num, and stores nothing when data is null.
 */
package com.garnodex.hfwssj.bean

class UserDetailBean(val status: Int = 0, val data: Data? = null) {
    class Data(
        val id: Int = 0,
        val name: String = "",
        val mobile: String = "",
        val avatar: String = "",
        val member_type: Int = 0,
        val remain_num: Int = 0,
        /** Membership expiry in seconds; null for a non-member. */
        val member_time: Long? = null,
        val upfile_num: Int = 0
    )
}
