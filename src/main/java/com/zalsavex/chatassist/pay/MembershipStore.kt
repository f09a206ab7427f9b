/*
 * Keeps membership data in a private SharedPreferences file, one key per MembershipState field.
 * load and save convert between those keys and a MembershipState, token and isProActive read
 * single facts, and clearSession drops the session back to the free plan. Writes use apply, so
 * later reads through the same preferences see them before they reach disk.
 */
package com.zalsavex.chatassist.pay

import android.content.Context
import java.util.UUID

class MembershipStore(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Returns a per-install id, creating "dev_" plus 32 hex digits from a random UUID on first
     * call or when the stored value is blank.
     */
    fun deviceId(): String {
        val current = prefs.getString(KEY_DEVICE_ID, null)
        if (!current.isNullOrBlank()) return current
        val fresh = "dev_" + UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString(KEY_DEVICE_ID, fresh).apply()
        return fresh
    }

    fun load(): MembershipState {
        // A stored expiry of 0 or less becomes null, and the daily limit is raised to at least 1.
        // Counters whose key was never written read as null rather than 0.
        return MembershipState(
            userId = prefs.getString(KEY_USER_ID, null),
            token = prefs.getString(KEY_TOKEN, null),
            plan = prefs.getString(KEY_PLAN, "free") ?: "free",
            planExpiresAt = prefs.getLong(KEY_EXPIRES, 0L).takeIf { it > 0L },
            isPro = prefs.getBoolean(KEY_IS_PRO, false),
            dailyLimit = prefs.getInt(KEY_DAILY_LIMIT, MembershipState.FREE_DAILY_LIMIT).coerceAtLeast(1),
            remainingToday = if (prefs.contains(KEY_REMAINING)) prefs.getInt(KEY_REMAINING, 0) else null,
            usedToday = if (prefs.contains(KEY_USED)) prefs.getInt(KEY_USED, 0) else null,
            dayKey = prefs.getString(KEY_DAY, null),
        )
    }

    fun save(state: MembershipState) {
        prefs.edit().apply {
            putString(KEY_USER_ID, state.userId)
            putString(KEY_TOKEN, state.token)
            putString(KEY_PLAN, state.plan)
            putLong(KEY_EXPIRES, state.planExpiresAt ?: 0L)
            putBoolean(KEY_IS_PRO, state.isPro)
            putInt(KEY_DAILY_LIMIT, state.dailyLimit.coerceAtLeast(1))
            // A null counter or day key skips its write, so the value stored earlier stays in
            // place instead of being cleared.
            if (state.remainingToday != null) {
                putInt(KEY_REMAINING, state.remainingToday)
            }
            if (state.usedToday != null) {
                putInt(KEY_USED, state.usedToday)
            }
            if (state.dayKey != null) {
                putString(KEY_DAY, state.dayKey)
            }
        }.apply()
    }

    fun token(): String? = prefs.getString(KEY_TOKEN, null)?.takeIf { it.isNotBlank() }

    fun dailyLimit(now: Long = System.currentTimeMillis()): Int = MembershipState.FREE_DAILY_LIMIT

    fun isProActive(now: Long = System.currentTimeMillis()): Boolean {
        val st = load()
        // Needs both the pro flag and an expiry later than now, so an expiry equal to now counts
        // as inactive.
        return st.isPro && st.planExpiresAt != null && st.planExpiresAt > now
    }

    fun clearSession() {
        // Leaves the device id and the remaining, used and day values in place.
        prefs.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_USER_ID)
            .putBoolean(KEY_IS_PRO, false)
            .putString(KEY_PLAN, "free")
            .remove(KEY_EXPIRES)
            .putInt(KEY_DAILY_LIMIT, MembershipState.FREE_DAILY_LIMIT)
            .apply()
    }

    companion object {
        private const val PREFS = "huixin_membership"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_TOKEN = "token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_PLAN = "plan"
        private const val KEY_EXPIRES = "plan_expires_at"
        private const val KEY_IS_PRO = "is_pro"
        private const val KEY_DAILY_LIMIT = "daily_limit"
        private const val KEY_REMAINING = "remaining_today"
        private const val KEY_USED = "used_today"
        private const val KEY_DAY = "day_key"
    }
}
