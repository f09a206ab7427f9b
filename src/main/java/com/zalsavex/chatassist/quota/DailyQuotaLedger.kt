/*
 * Tracks how many generations remain in the current local calendar day by keeping a single
 * day-key/remaining snapshot in the given store. Callers first ask tryBeginGenerate for a permit.
 * After a successful generation, they pass the Allowed permit to commitSuccess, which spends one
 * unit. Every limited read goes through ensureToday, which replaces a missing or stale snapshot
 * with a full allowance, so the count resets on the first access of a new day. The unlimited flag
 * skips the store entirely.
 */
package com.zalsavex.chatassist.quota

import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * 每自然日 [dailyLimit] 次生成额度，每次 [commitSuccess] 扣减一次。
 */
class DailyQuotaLedger(
    private val store: QuotaSnapshotStore,
    dailyLimit: Int = DEFAULT_DAILY_LIMIT,
    private val clock: Clock = Clock.systemDefaultZone(),
    private val zone: ZoneId = ZoneId.systemDefault(),
) {
    /**
     * Changing this leaves a snapshot already stored for today untouched; the new value only seeds
     * the next day's fresh snapshot and bounds resetForTest.
     */
    private var dailyLimit: Int = dailyLimit
    private var isUnlimited = false

    init {
        require(dailyLimit > 0) { "dailyLimit must be > 0" }
    }

    fun dailyLimit(): Int = dailyLimit
    fun isUnlimited(): Boolean = isUnlimited

    fun setUnlimited(value: Boolean) {
        isUnlimited = value
    }

    fun setDailyLimit(limit: Int) {
        require(limit > 0) { "dailyLimit must be > 0" }
        dailyLimit = limit
    }

    fun remaining(): Int {
        if (isUnlimited) return Int.MAX_VALUE
        return ensureToday().remaining
    }

    val isExhausted: Boolean
        get() = !isUnlimited && remaining() <= 0

    fun tryBeginGenerate(): QuotaPermit {
        if (isUnlimited) {
            return QuotaPermit.Allowed(todayKey(), remainingBefore = Int.MAX_VALUE, dailyLimit = dailyLimit, unlimited = true)
        }
        val snap = ensureToday()
        if (snap.remaining <= 0) {
            return QuotaPermit.Exhausted(
                dayKey = snap.dayKey,
                dailyLimit = dailyLimit,
                message = EXHAUSTED_MESSAGE,
            )
        }
        return QuotaPermit.Allowed(snap.dayKey, snap.remaining, dailyLimit, unlimited = false)
    }

    /**
     * 成功后调用，扣减一次。
     * Pro 不限次时不扣减。
     *
     * @return 扣减后剩余次数（限额模式）
     */
    fun commitSuccess(permit: QuotaPermit.Allowed): Int {
        if (isUnlimited || permit.unlimited) return Int.MAX_VALUE
        val snap = ensureToday()
        val before = snap.remaining
        // Clamped at zero: 3 remaining becomes 2, and 0 stays 0.
        val after = (before - 1).coerceAtLeast(0)
        store.write(QuotaSnapshot(todayKey(), after))
        check(permit.remainingBefore >= 0)
        return after
    }

    /** 测试或调试：重置为指定剩余。 */
    fun resetForTest(remaining: Int, dayKey: String = todayKey()) {
        store.write(QuotaSnapshot(dayKey, remaining.coerceIn(0, dailyLimit)))
    }

    private fun ensureToday(): QuotaSnapshot {
        val today = todayKey()
        val existing = store.read()
        // Keys are ISO local dates in the configured zone, so yesterday's key fails this check and
        // remaining restarts at dailyLimit.
        if (existing == null || existing.dayKey != today) {
            val fresh = QuotaSnapshot(today, dailyLimit)
            store.write(fresh)
            return fresh
        }
        return existing
    }

    fun todayKey(): String =
        LocalDate.now(clock.withZone(zone)).format(DAY_FMT)

    companion object {
        const val DEFAULT_DAILY_LIMIT = 5
        const val EXHAUSTED_MESSAGE = "今日免费次数已用完。免费每天 5 次；开通 Pro 会员期内不限次。"
        private val DAY_FMT = DateTimeFormatter.ISO_LOCAL_DATE
    }
}
