package com.garnodex.hfwssj.utils

/** Set: not null and, for text, not empty. */
fun Any?.isNotNull(): Boolean = this != null && !(this is CharSequence && this.isEmpty())

@JvmName("isNotNullValue")
fun isNotNull(value: Any?): Boolean = value.isNotNull()
