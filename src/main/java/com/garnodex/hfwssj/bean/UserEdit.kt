/*
 * Name edit reply model; EditNameActivity treats only status 1 as saved.
 */
package com.garnodex.hfwssj.bean

class UserEdit(val status: Int = 0)
