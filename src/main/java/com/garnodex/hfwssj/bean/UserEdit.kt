package com.garnodex.hfwssj.bean

class UserEdit(val status: Int = 0, val msg: String? = null)
