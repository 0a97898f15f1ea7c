package com.garnodex.hfwssj.utils

import java.math.BigDecimal

object StringUtil {
    /** Money text without trailing zeros: "30.00" gives "30", "25.5" stays. */
    fun ifMoney(money: String): String = try {
        BigDecimal(money.trim()).stripTrailingZeros().toPlainString()
    } catch (e: NumberFormatException) {
        money
    }
}
