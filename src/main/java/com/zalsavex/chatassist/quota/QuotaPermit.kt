/*
 * Result of asking for quota: Allowed carries the pre-spend count and the unlimited flag, and
 * Exhausted carries a user-facing message.
 */
package com.zalsavex.chatassist.quota

sealed class QuotaPermit {
    data class Allowed(
        val dayKey: String,
        val remainingBefore: Int,
        val dailyLimit: Int,
        val unlimited: Boolean = false,
    ) : QuotaPermit()

    data class Exhausted(
        val dayKey: String,
        val dailyLimit: Int,
        val message: String,
    ) : QuotaPermit()
}
