/*
 * Runs the main screen where the user gets reply suggestions for a peer's message. The message can
 * be typed, pasted from the clipboard, or chosen from screen-captured lines that arrive by
 * broadcast. Intent and scene are chosen with chips that allow one selection each. Generation runs
 * through ReplyGenerator on the IO dispatcher, and its three candidates fill the SAFE, PLUS and
 * BOLD views, are saved to HistoryStore and can be copied. Quota status is refreshed on create, on
 * resume, after a session check and after each generation; an exhausted quota leads to
 * PaywallActivity. The screen-text receiver is registered at the end of onCreate and released in
 * onDestroy.
 */
package com.zalsavex.chatassist

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.zalsavex.chatassist.analytics.HuixinAnalytics
import com.zalsavex.chatassist.generation.GenerationSource
import com.zalsavex.chatassist.generation.ReplyGenerator
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.ReplyScene
import com.zalsavex.chatassist.generation.ReplyTier
import com.zalsavex.chatassist.history.HistoryStore
import com.zalsavex.chatassist.overlay.FloatingAssistService
import com.zalsavex.chatassist.quota.QuotaExhaustedException
import com.zalsavex.chatassist.screen.ScreenCaptureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var inputPeerMessage: EditText
    private lateinit var chipGroupIntent: ChipGroup
    private lateinit var chipGroupScene: ChipGroup
    private lateinit var statusOverlay: TextView
    private lateinit var statusAi: TextView
    private lateinit var statusQuota: TextView
    private lateinit var statusGenerateSource: TextView
    private lateinit var historySummary: TextView
    private lateinit var historyStore: HistoryStore
    private lateinit var labelSafe: TextView
    private lateinit var labelPlus: TextView
    private lateinit var labelBold: TextView
    private lateinit var textSafe: TextView
    private lateinit var textPlus: TextView
    private lateinit var textBold: TextView
    private lateinit var btnGenerate: MaterialButton
    private lateinit var mainScroll: ScrollView
    private lateinit var sectionResults: View

    private lateinit var switchAiEnabled: SwitchMaterial
    private lateinit var inputProxyBase: EditText
    private lateinit var inputApiKey: EditText
    private lateinit var inputBaseUrl: EditText
    private lateinit var inputModel: EditText

    /**
     * Not persisted, unlike the scene, so every new instance of this activity starts with
     * ACKNOWLEDGE until an intent chip is tapped.
     */
    private var selectedIntent: ReplyIntent = ReplyIntent.ACKNOWLEDGE
    /**
     * Replaced in onCreate by the scene stored in the profile before setupSceneChips runs, so the
     * chip matching the saved scene starts checked.
     */
    private var selectedScene: ReplyScene = ReplyScene.DEFAULT
    /**
     * Sent as inputSource with every generation. The paste button sets it to "paste", and incoming
     * screen lines or a tapped line chip set it to "ocr". Typing or clearing the field leaves it
     * unchanged, so it keeps the last value set by either path.
     */
    private var lastInputSource: String = "manual"
    /**
     * Null until the first refreshOverlayStatus, so that first call always reports the permission
     * to analytics; later calls report only when the granted state flips.
     */
    private var lastOverlayGranted: Boolean? = null

    private lateinit var labelScreenLines: TextView
    private lateinit var chipGroupScreenLines: ChipGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This check runs before setContentView. When it returns early, no view is bound and the
        // receiver is never registered, which is why onDestroy wraps unregisterReceiver in
        // runCatching.
        if (!ZalsaVexApp.instance.userProfile.isOnboardingComplete()) {
            OnboardingActivity.start(this, edit = false)
            finish()
            return
        }
        setContentView(R.layout.activity_main)

        historyStore = HistoryStore(this)
        inputPeerMessage = findViewById(R.id.inputPeerMessage)
        chipGroupIntent = findViewById(R.id.chipGroupIntent)
        chipGroupScene = findViewById(R.id.chipGroupScene)
        statusOverlay = findViewById(R.id.statusOverlay)
        statusAi = findViewById(R.id.statusAi)
        statusQuota = findViewById(R.id.statusQuota)
        statusGenerateSource = findViewById(R.id.statusGenerateSource)
        historySummary = findViewById(R.id.historySummary)
        btnGenerate = findViewById(R.id.btnGenerate)
        mainScroll = findViewById(R.id.mainScroll)
        sectionResults = findViewById(R.id.sectionResults)

        switchAiEnabled = findViewById(R.id.switchAiEnabled)
        inputProxyBase = findViewById(R.id.inputProxyBase)
        inputApiKey = findViewById(R.id.inputApiKey)
        inputBaseUrl = findViewById(R.id.inputBaseUrl)
        inputModel = findViewById(R.id.inputModel)

        labelSafe = findViewById(R.id.labelTierSafe)
        labelPlus = findViewById(R.id.labelTierPlus)
        labelBold = findViewById(R.id.labelTierBold)
        textSafe = findViewById(R.id.textReplySafe)
        textPlus = findViewById(R.id.textReplyPlus)
        textBold = findViewById(R.id.textReplyBold)
        labelScreenLines = findViewById(R.id.labelScreenLines)
        chipGroupScreenLines = findViewById(R.id.chipGroupScreenLines)

        labelSafe.text = ReplyTier.SAFE.label
        labelPlus.text = ReplyTier.PLUS.label
        labelBold.text = ReplyTier.BOLD.label
        textSafe.text = getString(R.string.hint_generate_first)
        textPlus.text = getString(R.string.hint_generate_first)
        textBold.text = getString(R.string.hint_generate_first)

        // Must precede setupSceneChips, because each chip's initial checked state is compared
        // against selectedScene.
        selectedScene = ZalsaVexApp.instance.userProfile.loadScene()
        setupSceneChips()
        setupIntentChips()
        setupButtons()
        findViewById<View>(R.id.sectionAiSettings).visibility = View.GONE

        refreshProfileStatus()
        refreshOverlayStatus()
        refreshQuotaStatus()
        refreshHistorySummary()
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver,
        // while ScreenCaptureActivity's in-app ACTION_SCREEN_TEXT broadcast still arrives.
        ContextCompat.registerReceiver(
            this,
            screenTextReceiver,
            IntentFilter(ScreenCaptureActivity.ACTION_SCREEN_TEXT),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, which happens when
        // onCreate left for onboarding; runCatching swallows that so super.onDestroy still runs.
        runCatching { unregisterReceiver(screenTextReceiver) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the onboarding gate on every return to the screen, with the same
        // finish-and-return behaviour as onCreate.
        if (!ZalsaVexApp.instance.userProfile.isOnboardingComplete()) {
            OnboardingActivity.start(this, edit = false)
            finish()
            return
        }
        refreshProfileStatus()
        refreshOverlayStatus()
        refreshQuotaStatus()
        refreshHistorySummary()
        // The first refreshQuotaStatus above shows the current state at once; this one reruns
        // after ensureSession finishes. Any exception from ensureSession is discarded by
        // runCatching, so the second refresh happens either way.
        lifecycleScope.launch {
            runCatching { ZalsaVexApp.instance.pay.ensureSession() }
            refreshQuotaStatus()
        }
    }

    private fun refreshProfileStatus() {
        // The safe call lets the method return quietly when the layout has no statusProfile view.
        val label = findViewById<TextView>(R.id.statusProfile) ?: return
        label.text = ZalsaVexApp.instance.userProfile.summaryLine()
    }

    private fun setupSceneChips() {
        // Removing existing children first means a rebuild cannot duplicate chips; one chip is
        // added per ReplyScene entry.
        chipGroupScene.removeAllViews()
        ReplyScene.entries.forEach { scene ->
            val chip = Chip(this).apply {
                setChipDrawable(ChipDrawable.createFromAttributes(
                    context,
                    null,
                    com.google.android.material.R.attr.chipStyle,
                    R.style.Widget_ZalsaVex_Chip
                ))
                text = scene.label
                isCheckable = true
                isCheckedIconVisible = false
                isChecked = scene == selectedScene
                // A tap updates the field, persists the scene through the profile, and then walks
                // all children to update their checked states.
                setOnClickListener {
                    selectedScene = scene
                    ZalsaVexApp.instance.userProfile.saveScene(scene)
                    // Inside apply and the click lambda, `this` is the chip being built, so only
                    // the tapped chip stays checked. For example, tapping the third of five chips
                    // unchecks the other four.
                    for (i in 0 until chipGroupScene.childCount) {
                        (chipGroupScene.getChildAt(i) as? Chip)?.isChecked =
                            chipGroupScene.getChildAt(i) == this
                    }
                }
            }
            chipGroupScene.addView(chip)
        }
    }

    private fun setupIntentChips() {
        chipGroupIntent.removeAllViews()
        // Built the same way as the scene chips, except that the chosen intent is kept only in
        // selectedIntent and not saved.
        ReplyIntent.entries.forEach { intent ->
            val chip = Chip(this).apply {
                setChipDrawable(ChipDrawable.createFromAttributes(
                    context,
                    null,
                    com.google.android.material.R.attr.chipStyle,
                    R.style.Widget_ZalsaVex_Chip
                ))
                text = intent.label
                isCheckable = true
                isCheckedIconVisible = false
                isChecked = intent == selectedIntent
                setOnClickListener {
                    selectedIntent = intent
                    for (i in 0 until chipGroupIntent.childCount) {
                        (chipGroupIntent.getChildAt(i) as? Chip)?.isChecked =
                            chipGroupIntent.getChildAt(i) == this
                    }
                }
            }
            chipGroupIntent.addView(chip)
        }
    }

    private fun setupButtons() {
        findViewById<MaterialButton>(R.id.btnRequestOverlay).setOnClickListener {
            requestOverlayPermission()
        }
        findViewById<MaterialButton>(R.id.btnStartFloat).setOnClickListener {
            // Without overlay permission the service is not started; the user gets a toast and is
            // sent to the system settings page instead.
            if (!canDrawOverlays()) {
                Toast.makeText(this, R.string.error_need_overlay, Toast.LENGTH_SHORT).show()
                requestOverlayPermission()
                return@setOnClickListener
            }
            // The service is started first and then asked to open its panel.
            FloatingAssistService.start(this)
            FloatingAssistService.openPanel(this)
            Toast.makeText(this, R.string.float_started, Toast.LENGTH_SHORT).show()
            refreshOverlayStatus()
        }
        findViewById<MaterialButton>(R.id.btnStopFloat).setOnClickListener {
            FloatingAssistService.stop(this)
            Toast.makeText(this, R.string.float_stopped, Toast.LENGTH_SHORT).show()
            refreshOverlayStatus()
        }
        findViewById<MaterialButton>(R.id.btnEditProfile).setOnClickListener {
            OnboardingActivity.start(this, edit = true)
        }
        findViewById<MaterialButton>(R.id.btnUpgradePro).setOnClickListener {
            PaywallActivity.start(this, from = "button")
        }
        findViewById<MaterialButton>(R.id.btnReadScreen).setOnClickListener {
            HuixinAnalytics.ocrStart()
            ScreenCaptureActivity.start(this)
        }
        findViewById<MaterialButton>(R.id.btnPasteClipboard).setOnClickListener {
            val text = readClipboard()
            inputPeerMessage.setText(text)
            // The cursor index is capped at the text the field actually holds after setText, in
            // case the field keeps less than was set. For example, a 500-character clip in a field
            // holding 200 characters puts the cursor at 200.
            inputPeerMessage.setSelection(text.length.coerceAtMost(inputPeerMessage.text?.length ?: 0))
            inputPeerMessage.requestFocus()
            // Marked as pasted even when readClipboard returned an empty string.
            lastInputSource = "paste"
        }
        findViewById<MaterialButton>(R.id.btnClearPeerMessage).setOnClickListener {
            // Clears only the message field; lastInputSource is left as it was.
            inputPeerMessage.text?.clear()
            inputPeerMessage.requestFocus()
            Toast.makeText(this, R.string.input_cleared, Toast.LENGTH_SHORT).show()
        }
        btnGenerate.setOnClickListener { generateInApp() }
        findViewById<MaterialButton>(R.id.btnCopySafe).setOnClickListener {
            // Each copy button reads whatever its tier view shows, including the placeholder hint;
            // copyText is what rejects the placeholder.
            copyText(textSafe.text?.toString().orEmpty(), ReplyTier.SAFE)
        }
        findViewById<MaterialButton>(R.id.btnCopyPlus).setOnClickListener {
            copyText(textPlus.text?.toString().orEmpty(), ReplyTier.PLUS)
        }
        findViewById<MaterialButton>(R.id.btnCopyBold).setOnClickListener {
            copyText(textBold.text?.toString().orEmpty(), ReplyTier.BOLD)
        }
        findViewById<MaterialButton>(R.id.btnClearHistory).setOnClickListener {
            historyStore.clear()
            refreshHistorySummary()
            Toast.makeText(this, R.string.history_cleared, Toast.LENGTH_SHORT).show()
        }
    }

    private fun generateInApp() {
        // A blank or whitespace-only message stops here before any quota check or network work.
        val peerMessage = inputPeerMessage.text?.toString().orEmpty()
        if (peerMessage.isBlank()) {
            Toast.makeText(this, R.string.error_empty_message, Toast.LENGTH_SHORT).show()
            return
        }
        // A null result is not treated as a block; only a known count of zero or less stops
        // generation here. For example, 0 left shows the exhausted status, logs the block and
        // opens the paywall without calling generate.
        val remaining = ReplyGenerator.remainingFreeQuota()
        if (remaining != null && remaining <= 0) {
            statusGenerateSource.text = getString(R.string.error_quota_exhausted)
            statusQuota.text = getString(R.string.quota_exhausted_short)
            applyStatusStyle(statusQuota, ok = false)
            Toast.makeText(this, R.string.error_quota_exhausted, Toast.LENGTH_LONG).show()
            HuixinAnalytics.generateBlockedQuota(
                dailyLimit = ReplyGenerator.dailyFreeLimit(),
                isPro = ZalsaVexApp.instance.membership.isProActive()
            )
            PaywallActivity.start(this, from = "quota")
            return
        }
        val aiSettings = ZalsaVexApp.instance.aiSettings
        if (!aiSettings.isAnyNetworkPathReady()) {
            if (switchAiEnabled.isChecked) {
                aiSettings.isProxyReady
            }
        }

        // The button stays disabled for the whole request so that repeated taps cannot start
        // overlapping generations; both outcomes re-enable it below.
        btnGenerate.isEnabled = false
        btnGenerate.setText(R.string.action_generating)
        statusGenerateSource.text = getString(R.string.action_generating)

        lifecycleScope.launch {
            // runCatching turns any exception from generate into a failed Result, so the coroutine
            // always resumes on the main thread and reaches the button reset.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    ReplyGenerator.generate(
                        peerMessage = peerMessage,
                        intent = selectedIntent,
                        scene = selectedScene,
                        inputSource = lastInputSource,
                        isPro = ZalsaVexApp.instance.membership.isProActive()
                    )
                }
            }
            // The button is restored and quota refreshed before branching on the result, so this
            // happens for both success and failure.
            btnGenerate.isEnabled = true
            btnGenerate.setText(R.string.action_generate)
            refreshQuotaStatus()
            result
                .onSuccess { generated ->
                    historyStore.add(generated)
                    val tierViews = listOf(textSafe, textPlus, textBold)
                    val labelViews = listOf(labelSafe, labelPlus, labelBold)
                    // Candidates map by position to the SAFE, PLUS and BOLD views, so at most
                    // three are expected. With fewer, the remaining views keep their previous
                    // label and text, and each label is replaced by the candidate's own tierLabel.
                    generated.candidates.forEachIndexed { index, candidate ->
                        labelViews[index].text = candidate.tierLabel
                        tierViews[index].text = candidate.text
                    }
                    // The when covers every GenerationSource, so the status always names where the
                    // replies came from.
                    statusGenerateSource.text = when (generated.source) {
                        GenerationSource.PROXY -> getString(R.string.source_proxy)
                        GenerationSource.AI -> getString(R.string.source_ai)
                        GenerationSource.TEMPLATE -> getString(R.string.source_template)
                    }
                    refreshHistorySummary()
                    scrollToResults()
                }
                .onFailure { throwable ->
                    val isQuota = throwable is QuotaExhaustedException
                    val message = if (isQuota) {
                        getString(R.string.error_quota_exhausted)
                    } else {
                        throwable.message ?: "生成失败"
                    }
                    statusGenerateSource.text = message
                    Toast.makeText(this@MainActivity, message, Toast.LENGTH_LONG).show()
                    refreshQuotaStatus()
                    if (isQuota) {
                        PaywallActivity.start(this@MainActivity, from = "quota")
                    }
                }
        }
    }

    private fun scrollToResults() {
        // post defers the measurement until after the current layout pass, so the positions
        // include the newly filled reply texts.
        mainScroll.post {
            val scrollLoc = IntArray(2)
            val resLoc = IntArray(2)
            mainScroll.getLocationInWindow(scrollLoc)
            sectionResults.getLocationInWindow(resLoc)
            // The offset is the distance between the tops of the results section and the scroll
            // view, minus a 48dp margin. For example, at density 2.75 with the results 1200px
            // below the top, dy is 1200 − 132 = 1068. A negative value scrolls up.
            val dy = (resLoc[1] - scrollLoc[1]) - (48 * resources.displayMetrics.density).toInt()
            if (dy != 0) {
                mainScroll.smoothScrollBy(0, dy)
            }
        }
    }

    private fun copyText(text: String, tier: ReplyTier) {
        // Blank text or the unchanged placeholder hint means nothing has been generated for that
        // tier yet, so nothing is copied.
        if (text.isBlank() || text == getString(R.string.hint_generate_first)) {
            Toast.makeText(this, R.string.hint_generate_first, Toast.LENGTH_SHORT).show()
            return
        }
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's description label; the clipboard content is the
        // reply text.
        clipboard.setPrimaryClip(ClipData.newPlainText("huixin_reply", text))
        HuixinAnalytics.copyReply(tier)
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
    }

    private fun readClipboard(): String {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Returns an empty string when there is no clip or it has no items. Only the first item is
        // read, and coerceToText turns non-text items into text.
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount <= 0) {
            return ""
        }
        return clip.getItemAt(0).coerceToText(this)?.toString().orEmpty()
    }

    private fun canDrawOverlays(): Boolean = Settings.canDrawOverlays(this)

    private fun requestOverlayPermission() {
        startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
        )
    }

    private fun refreshOverlayStatus() {
        // The label, its style and the analytics report all come from the one canDrawOverlays
        // result read here.
        val granted = canDrawOverlays()
        statusOverlay.text = if (granted) {
            getString(R.string.overlay_granted)
        } else {
            getString(R.string.overlay_denied)
        }
        applyStatusStyle(statusOverlay, ok = granted)
        if (lastOverlayGranted != granted) {
            lastOverlayGranted = granted
            HuixinAnalytics.overlayPermission(granted)
        }
    }

    private fun refreshQuotaStatus() {
        val membership = ZalsaVexApp.instance.membership
        // Either an active membership or an unlimited quota from the generator switches the screen
        // to the pro display and the manage-pro button label.
        val isPro = membership.isProActive() || ReplyGenerator.isUnlimitedQuota()
        findViewById<MaterialButton>(R.id.btnUpgradePro)?.text = getString(
            if (isPro) R.string.action_manage_pro else R.string.action_upgrade_pro
        )
        if (isPro) {
            statusQuota.text = getString(R.string.quota_pro_unlimited)
            applyStatusStyle(statusQuota, ok = true)
            return
        }
        // When the generator reports no remaining count, the value comes from the quota ledger
        // instead. For example, a limit of 5 with 3 left shows the remaining format with 3 and 5,
        // while 0 or less shows the exhausted style.
        val left = ReplyGenerator.remainingFreeQuota() ?: ZalsaVexApp.instance.quotaLedger.remaining()
        val limit = ReplyGenerator.dailyFreeLimit()
        if (left <= 0) {
            statusQuota.text = getString(R.string.quota_exhausted_short)
            applyStatusStyle(statusQuota, ok = false)
        } else {
            statusQuota.text = getString(R.string.quota_remaining_format, left, limit)
            applyStatusStyle(statusQuota, ok = true)
        }
    }

    private fun applyStatusStyle(view: TextView, ok: Boolean) {
        // The background and text colour are set as a pair, so switching between states never
        // leaves mixed styling.
        if (ok) {
            view.setBackgroundResource(R.drawable.bg_status_ok)
            view.setTextColor(getColor(R.color.status_ok))
        } else {
            view.setBackgroundResource(R.drawable.bg_status_warn)
            view.setTextColor(getColor(R.color.status_warn))
        }
    }

    private fun refreshHistorySummary() {
        // The summary is rebuilt from a fresh loadAll on every call. The first entry returned is
        // shown as the latest, with its peer message cut to 24 characters.
        val all = historyStore.loadAll()
        historySummary.visibility = View.VISIBLE
        historySummary.text = if (all.isEmpty()) {
            getString(R.string.history_empty)
        } else {
            val latest = all.first()
            getString(
                R.string.history_summary_format,
                all.size,
                latest.intentLabel,
                latest.peerMessage.take(24)
            )
        }
    }

    private val screenTextReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only ACTION_SCREEN_TEXT broadcasts are handled, and one without the lines extra is
            // ignored, leaving the existing chips untouched.
            if (intent?.action != ScreenCaptureActivity.ACTION_SCREEN_TEXT) {
                return
            }
            val lines = intent.getStringArrayListExtra(ScreenCaptureActivity.EXTRA_LINES) ?: return
            applyScreenLines(lines)
        }
    }

    private fun applyScreenLines(lines: List<String>) {
        // Old line chips are always cleared first, so an empty capture also wipes chips from the
        // previous capture.
        chipGroupScreenLines.removeAllViews()
        if (lines.isEmpty()) {
            labelScreenLines.visibility = View.GONE
            chipGroupScreenLines.visibility = View.GONE
            HuixinAnalytics.ocrFail("no_text")
            return
        }
        // Any non-empty capture marks the input as "ocr", because the last line is written into
        // the message field below.
        HuixinAnalytics.ocrSuccess(lines.size)
        lastInputSource = "ocr"
        labelScreenLines.visibility = View.VISIBLE
        chipGroupScreenLines.visibility = View.VISIBLE
        // At most 30 chips are built. Longer lines show 36 characters plus an ellipsis, so a
        // 40-character line shows its first 36, but tapping a chip puts the full line in the
        // field.
        lines.take(30).forEach { line ->
            val chip = Chip(this).apply {
                setChipDrawable(ChipDrawable.createFromAttributes(
                    context,
                    null,
                    com.google.android.material.R.attr.chipStyle,
                    R.style.Widget_ZalsaVex_Chip
                ))
                text = if (line.length > 36) line.take(36) + "…" else line
                isCheckable = true
                isCheckedIconVisible = false
                setOnClickListener {
                    inputPeerMessage.setText(line)
                    inputPeerMessage.setSelection(line.length)
                    inputPeerMessage.requestFocus()
                    lastInputSource = "ocr"
                    for (i in 0 until chipGroupScreenLines.childCount) {
                        (chipGroupScreenLines.getChildAt(i) as? Chip)?.isChecked =
                            chipGroupScreenLines.getChildAt(i) == this
                    }
                }
            }
            chipGroupScreenLines.addView(chip)
        }
        val lastLine = lines.last()
        inputPeerMessage.setText(lastLine)
        inputPeerMessage.setSelection(lastLine.length)
    }

    private fun bindAiSettingsForm() {
    }

    private fun refreshAiStatus() {
    }

    private fun onClearApiKeyClick(view: View) {
        inputApiKey.text?.clear()
        inputApiKey.requestFocus()
        Toast.makeText(this, R.string.input_cleared, Toast.LENGTH_SHORT).show()
    }

    private fun onSaveAiSettingsClick(view: View) {
        saveAiSettings()
    }

    private fun saveAiSettings() {
    }
}
