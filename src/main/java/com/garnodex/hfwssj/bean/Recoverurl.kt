/*
 * Reply model with a status, a url and a pay_status, zero or empty by default.
 */
package com.garnodex.hfwssj.bean

class Recoverurl(val status: Int = 0, val url: String = "", val pay_status: Int = 0)
