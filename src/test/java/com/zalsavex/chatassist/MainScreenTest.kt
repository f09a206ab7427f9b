/*
 * Robolectric UI tests for onboarding and the main screen, run against a local MockWebServer.
 * Setup starts the server and points the app's service base at it; teardown shuts it down. A test
 * may swap in its own route table, or shut the server down early to force the offline template
 * path. Except for the first-run test, each test writes a profile with completeProfile and then
 * launches, so launchApp is expected to return MainActivity. It then clicks views by id and checks
 * shown texts, toasts, started intents, the clipboard and the requests the server recorded.
 */
package com.zalsavex.chatassist

import android.content.ClipData
import android.content.ClipboardManager
import android.provider.Settings
import android.util.Log
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.ReplyPersona
import com.zalsavex.chatassist.generation.ReplyScene
import com.zalsavex.chatassist.generation.TemplateReplyEngine
import com.zalsavex.chatassist.history.HistoryStore
import com.zalsavex.chatassist.profile.UserGender
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server with its
     * own port and its own recorded requests.
     */
    private val server = MockWebServer()

    @Before
    fun pointAtLocalService() {
        // The dispatcher is set before start. routes() with no pairs gives the default table, and
        // tests replace it afterwards when they need specific answers.
        server.dispatcher = routes()
        server.start()
        // url("/") ends in a slash, which is trimmed so request paths such as /generate match the
        // routes exactly.
        setServiceBase(server.url("/").toString().trimEnd('/'))
    }

    @After
    fun stopService() = server.shutdown()

    /**
     * Resolves expected texts through the application's resources, so format arguments such as (4,
     * 5) produce the same string the screen shows.
     */
    private fun string(id: Int, vararg args: Any) = app().getString(id, *args)

    /**
     * Generation completes asynchronously, so the helper waits until the Generate button is
     * enabled again, which these tests treat as the sign that replies are shown.
     */
    private fun MainActivity.generate(message: String) {
        findViewById<EditText>(R.id.inputPeerMessage).setText(message)
        click(R.id.btnGenerate)
        waitUntil("replies") { findViewById<MaterialButton>(R.id.btnGenerate).isEnabled }
    }

    @Test
    fun firstRunOnboardingSavesProfileAndOpensMain() {
        val onboarding = launchApp() as OnboardingActivity
        val next = onboarding.findViewById<MaterialButton>(R.id.btnNext)
        assertFalse(next.isEnabled)
        onboarding.click(R.id.btnGenderFemale)
        assertTrue(next.isEnabled)
        next.performClick()
        val wit = onboarding.findViewById<ChipGroup>(R.id.chipGroupPersona).getChildAt(ReplyPersona.WIT.ordinal)
        wit.performClick()
        assertEquals(ReplyPersona.WIT.tagline, onboarding.text(R.id.textPersonaHint))
        next.performClick()

        assertEquals(UserGender.FEMALE, app().userProfile.loadGender())
        assertEquals(ReplyPersona.WIT, app().userProfile.loadPersona())
        assertTrue(startedBy(onboarding) is MainActivity)
    }

    @Test
    fun editProfileIsPrefilledAndSummaryFollows() {
        completeProfile(UserGender.MALE, ReplyPersona.HUIXIN)
        val main = launchApp() as MainActivity
        main.click(R.id.btnEditProfile)
        val edit = startedBy(main) as OnboardingActivity
        assertTrue(edit.findViewById<MaterialButton>(R.id.btnNext).isEnabled)
        edit.click(R.id.btnGenderFemale)
        edit.click(R.id.btnNext)
        assertEquals(string(R.string.action_save_profile), edit.text(R.id.btnNext))
        edit.findViewById<ChipGroup>(R.id.chipGroupPersona).getChildAt(ReplyPersona.FRAME.ordinal).performClick()
        edit.click(R.id.btnNext)

        val back = startedBy(edit) as MainActivity
        assertEquals("女生 · 从容（有想法也不硬凑）", back.text(R.id.statusProfile))
    }

    @Test
    fun generateWithTemplatesWhenServiceIsDownCountsQuotaAndKeepsScene() {
        server.shutdown()
        // Logs under this tag are captured only if the tag is loggable at DEBUG, so the analytics
        // events can be read back further down.
        ShadowLog.setLoggable("HuixinAnalytics", Log.DEBUG)
        completeProfile()
        val main = launchApp() as MainActivity
        assertEquals(string(R.string.quota_remaining_format, 5, 5), main.text(R.id.statusQuota))

        main.click(R.id.btnGenerate)
        assertEquals(string(R.string.error_empty_message), ShadowToast.getTextOfLatestToast())
        assertEquals(string(R.string.history_empty), main.text(R.id.historySummary))

        main.findViewById<ChipGroup>(R.id.chipGroupIntent).getChildAt(ReplyIntent.HUMOR.ordinal).performClick()
        main.findViewById<ChipGroup>(R.id.chipGroupScene).getChildAt(ReplyScene.FLIRT.ordinal).performClick()
        main.generate("周末一起去看电影吗？")

        assertEquals(string(R.string.source_template), main.text(R.id.statusGenerateSource))
        val replies = listOf(R.id.textReplySafe, R.id.textReplyPlus, R.id.textReplyBold).map { main.text(it) }
        assertEquals(TemplateReplyEngine.generate("周末一起去看电影吗？", ReplyIntent.HUMOR, scene = ReplyScene.FLIRT)
            .candidates.map { it.text }, replies)
        assertEquals(string(R.string.quota_remaining_format, 4, 5), main.text(R.id.statusQuota))
        assertEquals(string(R.string.history_summary_format, 1, "轻松", "周末一起去看电影吗？"), main.text(R.id.historySummary))
        // Each message is cut before " keys", so only the leading event part is compared, whatever
        // follows it.
        val events = ShadowLog.getLogsForTag("HuixinAnalytics").map { it.msg.substringBefore(" keys") }
        assertTrue(events.containsAll(listOf("event=generate_request", "event=generate_success")))

        val relaunched = launchApp() as MainActivity
        val scenes = relaunched.findViewById<ChipGroup>(R.id.chipGroupScene)
        assertTrue((scenes.getChildAt(ReplyScene.FLIRT.ordinal) as Chip).isChecked)
        assertFalse((scenes.getChildAt(ReplyScene.CHAT.ordinal) as Chip).isChecked)
    }

    @Test
    fun generateThroughTheProxyService() {
        // The three JSON keys fill the three reply slots; the assertion below shows the "大胆" value
        // landing in textReplyBold.
        server.dispatcher = routes("/generate" to json("""{"稳妥":"好呀，几点？","加分":"好啊，我请你喝奶茶","大胆":"那就说定了，不许反悔"}"""))
        completeProfile()
        val main = launchApp() as MainActivity
        main.generate("明天有空吗")

        assertEquals(string(R.string.source_proxy), main.text(R.id.statusGenerateSource))
        assertEquals("那就说定了，不许反悔", main.text(R.id.textReplyBold))
        // Other requests, such as device auth, may be recorded first, so requests are pulled until
        // the /generate one appears. A one-second poll that finds nothing returns null, which ends
        // the sequence and makes first() throw.
        val request = generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }
            .first { it.path == "/generate" }
        assertTrue(request.body.readUtf8().contains("\"peerMessage\":\"明天有空吗\""))
    }

    @Test
    fun exhaustedQuotaBlocksBeforeTheNetworkAndOpensThePaywall() {
        completeProfile()
        app().quotaLedger.resetForTest(0)
        val main = launchApp() as MainActivity
        assertEquals(string(R.string.quota_exhausted_short), main.text(R.id.statusQuota))
        main.findViewById<EditText>(R.id.inputPeerMessage).setText("在吗")
        main.click(R.id.btnGenerate)

        assertEquals(string(R.string.error_quota_exhausted), ShadowToast.getTextOfLatestToast())
        val paywall = shadowOf(main).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, paywall.component!!.className)
        assertEquals("quota", paywall.getStringExtra("from"))
        // requestCount is the number of requests received so far, so taking exactly that many
        // drains them without blocking.
        val paths = (0 until server.requestCount).map { server.takeRequest().path }
        assertFalse("/generate" in paths)
    }

    @Test
    fun copyPasteAndClear() {
        server.shutdown()
        completeProfile()
        val main = launchApp() as MainActivity
        val clipboard = app().getSystemService(ClipboardManager::class.java)
        main.click(R.id.btnCopySafe)
        assertEquals(string(R.string.hint_generate_first), ShadowToast.getTextOfLatestToast())
        assertNull(clipboard.primaryClip)

        clipboard.setPrimaryClip(ClipData.newPlainText("peer", "今天好累啊"))
        main.click(R.id.btnPasteClipboard)
        assertEquals("今天好累啊", main.text(R.id.inputPeerMessage))
        main.generate("今天好累啊")
        main.click(R.id.btnCopyPlus)
        assertEquals(main.text(R.id.textReplyPlus), clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(string(R.string.copied), ShadowToast.getTextOfLatestToast())

        main.click(R.id.btnClearPeerMessage)
        assertEquals("", main.text(R.id.inputPeerMessage))
    }

    @Test
    fun historySummaryShowsNewestAndClears() {
        completeProfile()
        val store = HistoryStore(app())
        store.add(TemplateReplyEngine.generate("第一条消息", ReplyIntent.SERIOUS))
        // This message is longer than 24 characters, so take(24) exercises the truncation.
        val long = "这是一条超过二十四个字的很长很长的消息内容，后面的部分会被截断"
        store.add(TemplateReplyEngine.generate(long, ReplyIntent.ADVANCE))
        val main = launchApp() as MainActivity
        assertEquals(string(R.string.history_summary_format, 2, "推进", long.take(24)),
            main.text(R.id.historySummary))

        main.click(R.id.btnClearHistory)
        assertEquals(string(R.string.history_empty), main.text(R.id.historySummary))
        assertTrue(store.loadAll().isEmpty())
    }

    @Test
    fun overlayPermissionStatusAndRequest() {
        completeProfile()
        val main = launchApp() as MainActivity
        assertEquals(string(R.string.overlay_denied), main.text(R.id.statusOverlay))
        main.click(R.id.btnStartFloat)
        assertEquals(string(R.string.error_need_overlay), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).nextStartedActivity.action)
        assertNull(shadowOf(app()).nextStartedService)

        main.click(R.id.btnRequestOverlay)
        val request = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.action)
        assertEquals("package:com.zalsavex.chatassist", request.dataString)
    }

    @Test
    fun sessionSyncOnResumeFollowsMembership() {
        // One day ahead in milliseconds (86,400,000), so the plan returned by the route is still
        // active.
        val future = System.currentTimeMillis() + 86_400_000L
        server.dispatcher = routes("/v1/auth/device" to json(
            """{"userId":"u1","token":"t1","plan":"month","planExpiresAt":$future,"isPro":true,"dailyLimit":5}""",
        ))
        completeProfile()
        val main = launchApp() as MainActivity
        // The session sync runs after launch and completes asynchronously, so the test waits for
        // the unlimited quota line before checking the button label and the stored token.
        waitUntil("pro quota line") { main.text(R.id.statusQuota) == string(R.string.quota_pro_unlimited) }
        assertEquals(string(R.string.action_manage_pro), main.text(R.id.btnUpgradePro))
        assertEquals("t1", app().membership.token())
        // takeRequest() without a timeout returns the first recorded request, which must be the
        // device auth call carrying this install's device id.
        assertTrue(server.takeRequest().body.readUtf8().contains(app().membership.deviceId()))
    }
}
