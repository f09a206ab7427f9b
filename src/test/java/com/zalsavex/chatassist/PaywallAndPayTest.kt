/*
 * Tests the paywall screen and the session, redeem and purchase calls of app().pay against a local
 * MockWebServer. Each test sets its own routes or dispatcher. The paths() helper drains every
 * recorded request without waiting, so each call returns only the requests made since the previous
 * call. That lets a test check exactly which endpoints one step hit.
 */
package com.zalsavex.chatassist

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.zalsavex.chatassist.pay.MembershipState
import com.zalsavex.chatassist.pay.PayChannel
import com.zalsavex.chatassist.pay.PlanInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaywallAndPayTest {

    private val server = MockWebServer()
    /**
     * A free-plan session answer; other tests derive different tokens from it by replacing "t1".
     */
    private val freeState = """{"userId":"u1","token":"t1","plan":"free","isPro":false,"dailyLimit":5}"""

    @Before
    fun pointAtLocalService() {
        server.start()
        setServiceBase(server.url("/").toString().trimEnd('/'))
        completeProfile()
    }

    @After
    fun stopService() = server.shutdown()

    /**
     * A zero timeout makes takeRequest return null as soon as the queue is empty, which ends the
     * sequence.
     */
    private fun paths() = generateSequence { server.takeRequest(0, TimeUnit.MILLISECONDS) }.map { it.path }.toList()

    @Test
    fun paywallShowsBuiltInThenServicePlansAndRedeemIsRefused() {
        server.dispatcher = routes(
            "/v1/auth/device" to json(freeState),
            "/v1/plans" to json("""{"plans":[{"id":"month","name":"会心 Pro 月卡","priceYuan":15.0,"priceFen":1500,"days":31,"dailyLimit":0,"label":"¥15 / 月","unlimited":true}]}"""),
            "/v1/redeem" to json("""{"message":"兑换码无效或已使用"}""", 400),
        )
        val main = launchApp() as MainActivity
        main.click(R.id.btnUpgradePro)
        val paywall = startedBy(main) as PaywallActivity
        assertEquals(PlanInfo.DEFAULT_MONTH.name, paywall.text(R.id.labelPlanMonth))
        assertEquals(app().getString(R.string.membership_free_format, 5), paywall.text(R.id.statusMembership))
        waitUntil("service plans") { paywall.text(R.id.labelPlanMonth) == "会心 Pro 月卡" }
        assertEquals("¥15", paywall.text(R.id.pricePlanMonth))
        assertEquals(PlanInfo.DEFAULT_YEAR.name, paywall.text(R.id.labelPlanYear))

        val code = paywall.findViewById<EditText>(R.id.inputRedeemCode)
        code.setText(" abc12 ")
        paywall.click(R.id.btnRedeem)
        assertEquals(app().getString(R.string.error_redeem_empty), ShadowToast.getTextOfLatestToast())
        code.setText("HUIXIN2026")
        paywall.click(R.id.btnRedeem)
        waitUntil("redeem answer") { paywall.text(R.id.paywallStatus) == "兑换码无效或已使用" }
        assertEquals(false, app().membership.isProActive())
    }

    @Test
    fun sessionReusesAValidTokenAndLogsInAgainWhenItExpired() {
        // Device auth issues "fresh"; a request with Bearer fresh gets a normal answer; anything
        // else gets 401. So the stale token fails /v1/me and forces a new login, while the second
        // call reuses "fresh" with one /v1/me. The token kept is "fresh", not the "ignored" one in
        // the /v1/me body.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path == "/v1/auth/device" -> json(freeState.replace("t1", "fresh"))
                request.getHeader("Authorization") == "Bearer fresh" -> json(freeState.replace("t1", "ignored"))
                else -> json("""{"message":"登录已过期"}""", 401)
            }
        }
        app().membership.save(MembershipState(token = "stale"))
        assertEquals("fresh", runBlocking { app().pay.ensureSession() }.token)
        assertEquals(listOf("/v1/me", "/v1/auth/device"), paths())

        assertEquals("fresh", runBlocking { app().pay.ensureSession() }.token)
        assertEquals(listOf("/v1/me"), paths())
        assertEquals("fresh", app().membership.token())
    }

    @Test
    fun purchaseGoesThroughMockPayAndEndsUnpaid() {
        val order = """{"id":"o1","planId":"month","channel":"wechat","amountFen":1200,"amountYuan":12.0,"status":"pending","title":"Pro 月卡"}"""
        server.dispatcher = routes(
            "/v1/auth/device" to json(freeState),
            "/v1/orders/o1/mock-complete" to json("""{"order":$order}"""),
            "/v1/orders" to json("""{"order":$order,"pay":{"orderId":"o1","channel":"wechat","amountFen":1200,"title":"Pro 月卡","mode":"mock","mock":true}}"""),
        )
        val main = launchApp() as MainActivity
        var outcome: Result<MembershipState>? = null
        // Purchase needs the activity for its dialog, so it runs in the activity's lifecycleScope;
        // runCatching stores either the result or the failure for the wait below.
        main.lifecycleScope.launch { outcome = runCatching { app().pay.purchase(main, "month", PayChannel.WECHAT) } }
        waitUntil("mock pay dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("purchase outcome") { outcome != null }

        assertEquals("支付未完成", outcome!!.exceptionOrNull()!!.message)
        // Filtering by the /v1/orders prefix leaves out the device auth and other calls.
        assertEquals(listOf("/v1/orders", "/v1/orders/o1/mock-complete"), paths().filter { it!!.startsWith("/v1/orders") })
        assertEquals(false, app().membership.isProActive())
    }
}
