package com.garnodex.hfwssj.utils

/** Set: not null and, for text, not empty. */
fun Any?.isNotNull(): Boolean = this != null && !(this is CharSequence && this.isEmpty())

/** Every item set. */
fun Array<*>.isNotNull(): Boolean = all { it.isNotNull() }

@JvmName("isNotNullValue")
fun isNotNull(value: Any?): Boolean = value.isNotNull()
