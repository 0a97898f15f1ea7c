/*
 * Reply model whose data carries pay_version; data is null when absent.
 */
package com.garnodex.hfwssj.bean

class payBean(val status: Int = 0, val data: Data? = null) {
    class Data(val pay_version: Int = 0)
}
