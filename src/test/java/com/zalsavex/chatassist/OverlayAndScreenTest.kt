/*
 * Robolectric tests for the floating bubble and panel service, the screen-capture consent flow,
 * and the screen-text broadcast. Setup writes a profile and points the service at a closed
 * loopback port, so every generation falls back to templates. Services are not started by the
 * framework here. Each test builds one with Robolectric.buildService from the intent the app
 * queued, which checks that the app sent the start intent, and then drives create, startCommand
 * and destroy by hand. The helpers read overlay windows from the shadow window manager, where
 * index 0 is taken as the bubble and index 1 as the panel.
 */
package com.zalsavex.chatassist

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalsavex.chatassist.databinding.OverlayPanelBinding
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.TemplateReplyEngine
import com.zalsavex.chatassist.overlay.FloatingAssistService
import com.zalsavex.chatassist.screen.ScreenCaptureActivity
import com.zalsavex.chatassist.screen.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class OverlayAndScreenTest {

    @Before
    fun profileAndNoService() {
        completeProfile()
        // A closed loopback port: the 会心 service is unreachable, so templates answer.
        setServiceBase("http://127.0.0.1:1")
    }

    /**
     * The shadow window manager keeps every added view, so the list is filtered by the
     * TYPE_APPLICATION_OVERLAY window type to leave out activity windows.
     */
    private fun overlayViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app().getSystemService(WindowManager::class.java)).views
            .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    /**
     * The broadcast is limited to this app's package. Idling the main looper delivers it to the
     * receivers before the caller asserts.
     */
    private fun sendLines(vararg lines: String) {
        app().sendBroadcast(
            Intent("com.zalsavex.chatassist.SCREEN_TEXT").setPackage(app().packageName)
                .putStringArrayListExtra("lines", arrayListOf(*lines)),
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun floatingBubbleOpensPanelThatGeneratesCopiesClosesAndStops() {
        ShadowSettings.setCanDrawOverlays(true)
        val main = launchApp() as MainActivity
        assertEquals(app().getString(R.string.overlay_granted), main.text(R.id.statusOverlay))
        main.click(R.id.btnStartFloat)
        val service = Robolectric.buildService(FloatingAssistService::class.java, shadowOf(app()).nextStartedService)
            .create().startCommand(0, 1)
        assertEquals(1, overlayViews().size)
        service.withIntent(shadowOf(app()).nextStartedService).startCommand(0, 2)
        assertEquals(2, overlayViews().size)

        val panel = OverlayPanelBinding.bind(overlayViews()[1])
        panel.btnGenerate.performClick()
        assertEquals(app().getString(R.string.error_empty_message), ShadowToast.getTextOfLatestToast())
        panel.inputPeerMessage.setText("晚上吃什么")
        panel.btnGenerate.performClick()
        waitUntil("panel replies") { panel.btnGenerate.isEnabled }
        assertEquals(TemplateReplyEngine.generate("晚上吃什么", ReplyIntent.ACKNOWLEDGE).candidates.map { it.text },
            listOf(panel.textReplySafe, panel.textReplyPlus, panel.textReplyBold).map { it.text.toString() })
        assertEquals(app().getString(R.string.quota_remaining_format, 4, 5), panel.statusQuotaOverlay.text.toString())
        panel.btnCopyBold.performClick()
        assertEquals(panel.textReplyBold.text.toString(),
            app().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // A broadcast of two lines shows the screen-lines area and fills the input with the last
        // line.
        sendLines("周末去哪玩", "要不要去爬山")
        assertEquals(View.VISIBLE, panel.scrollScreenLines.visibility)
        assertEquals("要不要去爬山", panel.inputPeerMessage.text.toString())

        // Closing the panel leaves only the bubble. Stop sends a stop intent for the service, and
        // destroy must remove the last overlay.
        panel.btnClosePanel.performClick()
        assertEquals(1, overlayViews().size)
        main.click(R.id.btnStopFloat)
        assertEquals(FloatingAssistService::class.java.name, shadowOf(app()).nextStoppedService.component!!.className)
        service.destroy()
        assertEquals(0, overlayViews().size)
    }

    @Test
    fun panelWithQuotaUsedUpOpensThePaywall() {
        app().quotaLedger.resetForTest(0)
        FloatingAssistService.openPanel(app())
        Robolectric.buildService(FloatingAssistService::class.java, shadowOf(app()).nextStartedService).create().startCommand(0, 1)
        val panel = OverlayPanelBinding.bind(overlayViews()[1])
        assertEquals(app().getString(R.string.quota_exhausted_short), panel.statusQuotaOverlay.text.toString())
        panel.inputPeerMessage.setText("在吗")
        panel.btnGenerate.performClick()
        val paywall = shadowOf(app()).nextStartedActivity
        assertEquals(PaywallActivity::class.java.name, paywall.component!!.className)
        assertEquals("quota", paywall.getStringExtra("from"))
        assertEquals(1, overlayViews().size)
    }

    @Test
    fun readScreenConsentDeniedShowsToast() {
        val main = launchApp() as MainActivity
        main.click(R.id.btnReadScreen)
        val capture = startedBy(main) as ScreenCaptureActivity
        val consent = shadowOf(capture).nextStartedActivityForResult
        shadowOf(capture).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app().getString(R.string.screen_capture_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(capture.isFinishing)
    }

    @Test
    fun readScreenGrantedRunsUntilTheHostStopsItWithoutCrash() {
        val main = launchApp() as MainActivity
        main.click(R.id.btnReadScreen)
        val capture = startedBy(main) as ScreenCaptureActivity
        shadowOf(capture).receiveResult(shadowOf(capture).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertTrue(capture.isFinishing)
        Robolectric.buildService(ScreenCaptureService::class.java, shadowOf(app()).nextStartedService).create().startCommand(0, 1)
        waitUntil("capture outcome") { ShadowToast.getTextOfLatestToast() == app().getString(R.string.screen_capture_failed) }
    }

    @Test
    fun screenLinesBecomeChipsOnMain() {
        val main = launchApp() as MainActivity
        val long = "这是一句很长很长的聊天内容，超过三十六个字的时候，标签只显示前面三十六个字再加省略号"
        sendLines("你好呀", long)
        val chips = main.findViewById<ChipGroup>(R.id.chipGroupScreenLines)
        assertEquals(2, chips.childCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.labelScreenLines).visibility)
        assertEquals(long, main.text(R.id.inputPeerMessage))
        assertEquals(long.take(36) + "…", (chips.getChildAt(1) as Chip).text.toString())
        chips.getChildAt(0).performClick()
        assertEquals("你好呀", main.text(R.id.inputPeerMessage))

        sendLines()
        assertEquals(View.GONE, chips.visibility)
        assertEquals("你好呀", main.text(R.id.inputPeerMessage))
    }
}
