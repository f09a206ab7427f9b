/*
 * Plain JVM tests, without Robolectric, for the daily quota ledger under a movable clock, the
 * screen-text line filter, and the request and error mapping of HuixinPayApi. The pay test queues
 * responses in order, so each API call consumes the next one. It then reads the recorded requests
 * back in the same order.
 */
package com.zalsavex.chatassist

import com.zalsavex.chatassist.pay.HuixinPayApi
import com.zalsavex.chatassist.pay.PayChannel
import com.zalsavex.chatassist.quota.DailyQuotaLedger
import com.zalsavex.chatassist.quota.InMemoryQuotaSnapshotStore
import com.zalsavex.chatassist.quota.QuotaPermit
import com.zalsavex.chatassist.screen.ScreenTextParser
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class QuotaTextAndPayRulesTest {

    /**
     * The test sets its instant directly. The zone is fixed to UTC, and withZone returns the same
     * clock so the moved instant is seen everywhere.
     */
    private class MovableClock(var instant: Instant) : Clock() {
        override fun getZone(): ZoneId = ZoneOffset.UTC
        override fun withZone(zone: ZoneId?): Clock = this
        override fun instant(): Instant = instant
    }

    @Test
    fun quotaCountsCommitsOnlyAndRollsOverAtMidnight() {
        // One hour before UTC midnight, so moving the clock a little past midnight crosses the day
        // boundary.
        val clock = MovableClock(Instant.parse("2026-12-12T23:00:00Z"))
        val ledger = DailyQuotaLedger(InMemoryQuotaSnapshotStore(), dailyLimit = 2, clock = clock, zone = ZoneOffset.UTC)
        val permit = ledger.tryBeginGenerate() as QuotaPermit.Allowed
        assertEquals(2, ledger.remaining())
        assertEquals(1, ledger.commitSuccess(permit))
        assertEquals(0, ledger.commitSuccess(ledger.tryBeginGenerate() as QuotaPermit.Allowed))
        assertTrue(ledger.isExhausted)
        assertEquals(DailyQuotaLedger.EXHAUSTED_MESSAGE, (ledger.tryBeginGenerate() as QuotaPermit.Exhausted).message)

        ledger.setUnlimited(true)
        assertEquals(Int.MAX_VALUE, ledger.commitSuccess(ledger.tryBeginGenerate() as QuotaPermit.Allowed))
        ledger.setUnlimited(false)
        assertTrue(ledger.isExhausted)

        clock.instant = Instant.parse("2026-12-13T00:00:01Z")
        assertEquals("2026-12-13", ledger.todayKey())
        assertEquals(2, ledger.remaining())
        assertThrows(IllegalArgumentException::class.java) { ledger.setDailyLimit(0) }
    }

    @Test
    fun screenTextKeepsChatLinesAndDropsInterfaceNoise() {
        val lines = listOf(" 微信 ", "12:30", "昨天", "Send", "。。。", "你  周末有空吗", "你 周末有空吗", "ok", "See you tomorrow!", "嗯", "v1.2")
        assertEquals(listOf("你 周末有空吗", "See you tomorrow!"), ScreenTextParser.fromOcrLines(lines))
        assertEquals(listOf("第一行"), ScreenTextParser.parseLines("第一行\r\n第二行\r第三行", maxLines = 0))
        assertTrue(ScreenTextParser.parseLines("  ").isEmpty())
    }

    @Test
    fun payApiSendsTheTokenAndMapsErrorsToTheServerMessage() {
        MockWebServer().use { server ->
            val base = server.url("/").toString()
            server.enqueue(MockResponse().setBody("""{"userId":"u","token":"t","plan":"free","isPro":false,"dailyLimit":5}"""))
            server.enqueue(MockResponse().setBody("""{"plans":[{"id":"year","name":"年卡","priceYuan":88.0,"priceFen":8800,"days":365,"dailyLimit":0,"label":"x"}]}"""))
            server.enqueue(MockResponse().setBody("""{"order":{"id":"o","planId":"year","channel":"alipay","amountFen":8800,"amountYuan":88.0,"status":"pending","title":"年卡"},"pay":{"orderId":"o","channel":"alipay","amountFen":8800,"title":"年卡","mode":"mock"}}"""))
            server.enqueue(MockResponse().setBody("""{"order":{"id":"o","planId":"year","channel":"alipay","amountFen":8800,"amountYuan":88.0,"status":"paid","title":"年卡"},"membership":{"plan":"year","isPro":true,"dailyLimit":5}}"""))
            server.enqueue(MockResponse().setResponseCode(400).setBody("""{"message":"兑换码无效"}"""))
            server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":"token expired"}"""))
            server.enqueue(MockResponse().setResponseCode(503).setBody("<html>down</html>"))
            val api = HuixinPayApi()

            assertEquals("t", api.authDevice(base, "dev_1").token)
            assertEquals(listOf("year"), api.listPlans(base).map { it.id })
            val created = api.createOrder(base, "t", "year", PayChannel.ALIPAY)
            assertTrue(created.pay.isMock && created.order.isPending)
            val (order, state) = api.mockComplete(base, "t", "o")
            assertTrue(order.isPaid && state!!.isPro)
            assertEquals("兑换码无效", assertThrows(IllegalStateException::class.java) { api.redeem(base, "t", "ABCDEFG") }.message)
            assertEquals("token expired", assertThrows(IllegalStateException::class.java) { api.me(base, "t") }.message)
            assertEquals("HTTP 503", assertThrows(IllegalStateException::class.java) { api.listPlans(base) }.message)

            // Request checks: auth sends only the device id; plans has no Authorization header;
            // the order has the bearer token and a lowercase channel; mock-complete uses the order
            // id in its path.
            assertEquals("{\"deviceId\":\"dev_1\"}", server.takeRequest().body.readUtf8())
            assertNull(server.takeRequest().getHeader("Authorization"))
            val orderRequest = server.takeRequest()
            assertEquals("/v1/orders", orderRequest.path)
            assertEquals("Bearer t", orderRequest.getHeader("Authorization"))
            assertEquals("{\"planId\":\"year\",\"channel\":\"alipay\"}", orderRequest.body.readUtf8())
            assertEquals("/v1/orders/o/mock-complete", server.takeRequest().path)
        }
    }
}
