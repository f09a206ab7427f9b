/*
 * One day's record: the ISO day key and the units left that day.
 */
package com.zalsavex.chatassist.quota

data class QuotaSnapshot(
    val dayKey: String,
    val remaining: Int,
)
