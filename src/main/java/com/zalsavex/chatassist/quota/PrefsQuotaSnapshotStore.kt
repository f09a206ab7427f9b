/*
 * Persists the quota snapshot as a day-key string plus an int in private shared preferences of the
 * application context.
 */
package com.zalsavex.chatassist.quota

import android.content.Context

class PrefsQuotaSnapshotStore(context: Context) : QuotaSnapshotStore {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun read(): QuotaSnapshot? {
        val dayKey = prefs.getString(KEY_DAY, null) ?: return null
        // Returns null unless both entries exist, so a partial record counts as no snapshot and
        // the ledger starts the day fresh.
        val remaining = if (prefs.contains(KEY_REMAINING)) {
            prefs.getInt(KEY_REMAINING, 0)
        } else {
            return null
        }
        return QuotaSnapshot(dayKey, remaining)
    }

    override fun write(snapshot: QuotaSnapshot) {
        prefs.edit()
            .putString(KEY_DAY, snapshot.dayKey)
            .putInt(KEY_REMAINING, snapshot.remaining)
            .apply()
    }

    companion object {
        private const val PREFS = "huixin_quota"
        private const val KEY_DAY = "day_key"
        private const val KEY_REMAINING = "remaining"
    }
}
