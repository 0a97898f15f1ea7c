/*
 * Login reply model. LoginActivity stores token and data, and treats a null member_time as a
 * non-member.
 */
package com.garnodex.hfwssj.bean

class LoginResponse(val status: Int = 0, val msg: String? = null, val token: String? = null, val data: UserBean? = null) {
    class UserBean(
        val id: Int = 0,
        val name: String = "",
        val mobile: String = "",
        val avatar: String = "",
        val member_time: Long? = null
    )
}
