/*
 * Pairs a drawable resource id with its text; both must be given, as they have no defaults.
 */
package com.garnodex.hfwssj.bean

class PublicBean(val drawable: Int, val content: String)
