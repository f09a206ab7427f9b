/*
 * Immutable snapshot of a user's membership plan and today's usage quota, defaulting to the free
 * plan, where null counters mean not known.
 */
package com.zalsavex.chatassist.pay

data class MembershipState(
    val userId: String? = null,
    val token: String? = null,
    val plan: String = "free",
    val planExpiresAt: Long? = null,
    val isPro: Boolean = false,
    val dailyLimit: Int = FREE_DAILY_LIMIT,
    val remainingToday: Int? = null,
    val usedToday: Int? = null,
    val dayKey: String? = null,
    val unlimited: Boolean = false,
) {
    companion object {
        const val FREE_DAILY_LIMIT = 5
    }
}
