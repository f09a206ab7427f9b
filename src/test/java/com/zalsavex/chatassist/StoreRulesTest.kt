/*
 * Robolectric tests of the history and membership stores. Each test builds its store on the app
 * context and checks the store's results. The history test traces replies through adding, loading
 * and converting back, then checks the size cap and bad data. The membership test checks Pro
 * expiry, clearing the session and the device id.
 */
package com.zalsavex.chatassist

import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.TemplateReplyEngine
import com.zalsavex.chatassist.history.HistoryStore
import com.zalsavex.chatassist.pay.MembershipState
import com.zalsavex.chatassist.pay.MembershipStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {

    @Test
    fun historyRoundTripsNewestFirstAndKeepsThirty() {
        val store = HistoryStore(app())
        val first = TemplateReplyEngine.generate("第一条", ReplyIntent.SERIOUS)
        store.add(first)
        val restored = HistoryStore.toGenerationResult(store.loadAll().single())!!
        assertEquals(first.candidates, restored.candidates)
        assertEquals(ReplyIntent.SERIOUS, restored.intent)

        (1..HistoryStore.MAX_ENTRIES).forEach { store.add(TemplateReplyEngine.generate("消息$it", ReplyIntent.HUMOR)) }
        // Before this point there were 1 + MAX_ENTRIES adds. The oldest, 第一条, must now be gone,
        // and the last added, 消息30, must come first. This check assumes MAX_ENTRIES is 30.
        val all = store.loadAll()
        assertEquals(HistoryStore.MAX_ENTRIES, all.size)
        assertEquals("消息30", all.first().peerMessage)
        assertFalse(all.any { it.peerMessage == "第一条" })

        // Two kinds of bad entry make toGenerationResult give null instead of a partial result: an
        // unknown intent label, or a candidate list cut down to two.
        assertNull(HistoryStore.toGenerationResult(all.first().copy(intentLabel = "未知")))
        assertNull(HistoryStore.toGenerationResult(all.first().copy(candidates = all.first().candidates.take(2))))
        // This writes unparsable JSON straight into the preferences the history store reads. It
        // checks that loadAll then gives an empty list instead of throwing.
        app().getSharedPreferences("zalsavex_history", 0).edit().putString("entries", "{broken").commit()
        assertTrue(store.loadAll().isEmpty())
    }

    @Test
    fun proMembershipCountsOnlyUntilItExpires() {
        val store = MembershipStore(app())
        val now = System.currentTimeMillis()
        store.save(MembershipState(token = "t", plan = "month", planExpiresAt = now + 1000, isPro = true))
        assertTrue(store.isProActive(now))
        // Expiry is exclusive. At exactly planExpiresAt, which is now + 1000, Pro no longer
        // counts.
        assertFalse(store.isProActive(now + 1000))
        // The isPro flag is not enough by itself. A state saved without planExpiresAt is treated
        // as inactive.
        store.save(MembershipState(token = "t", isPro = true))
        assertFalse(store.isProActive(now))
        store.clearSession()
        assertNull(store.token())
        // deviceId gives the same value on repeated calls, even after clearSession has removed the
        // token.
        assertEquals(store.deviceId(), store.deviceId())
    }
}
