package com.garnodex.hfwssj.utils

import android.view.View

fun View?.click(block: (View) -> Unit) {
    this?.setOnClickListener { block(it) }
}

fun View?.click(listener: View.OnClickListener) {
    this?.setOnClickListener(listener)
}

@JvmName("clickView")
fun click(view: View?, block: (View) -> Unit) = view.click(block)
