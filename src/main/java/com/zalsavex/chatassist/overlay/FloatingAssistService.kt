package com.zalsavex.chatassist.overlay

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.zalsavex.chatassist.PaywallActivity
import com.zalsavex.chatassist.R
import com.zalsavex.chatassist.ZalsaVexApp
import com.zalsavex.chatassist.analytics.HuixinAnalytics
import com.zalsavex.chatassist.databinding.OverlayBubbleBinding
import com.zalsavex.chatassist.databinding.OverlayPanelBinding
import com.zalsavex.chatassist.generation.ReplyGenerator
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.ReplyScene
import com.zalsavex.chatassist.generation.ReplyTier
import com.zalsavex.chatassist.history.HistoryStore
import com.zalsavex.chatassist.quota.QuotaExhaustedException
import com.zalsavex.chatassist.screen.ScreenCaptureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Foreground service that keeps a floating bubble over other apps; tapping it opens the reply
 * panel, which generates through the same ReplyGenerator, quota and history as the main screen.
 */
class FloatingAssistService : Service() {

    private lateinit var windowManager: WindowManager
    private lateinit var themedContext: Context
    private var bubble: OverlayBubbleBinding? = null
    private var panel: OverlayPanelBinding? = null
    private var selectedIntent: ReplyIntent = ReplyIntent.ACKNOWLEDGE
    private var lastInputSource: String = "manual"
    private val scope = MainScope()

    private val screenTextReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val lines = intent?.getStringArrayListExtra(ScreenCaptureActivity.EXTRA_LINES) ?: return
            panel?.let { applyScreenLines(it, lines) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WindowManager::class.java)
        themedContext = ContextThemeWrapper(this, R.style.Theme_ZalsaVexChatAssist)
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW),
        )
        ContextCompat.registerReceiver(
            this,
            screenTextReceiver,
            IntentFilter(ScreenCaptureActivity.ACTION_SCREEN_TEXT),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every startForegroundService call must be answered with startForeground.
        startForeground(
            NOTIFICATION_ID,
            Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_assist)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_text))
                .build(),
        )
        showBubble()
        if (intent?.action == ACTION_OPEN_PANEL) showPanel()
        return START_STICKY
    }

    override fun onDestroy() {
        runCatching { unregisterReceiver(screenTextReceiver) }
        closePanel()
        bubble?.let { windowManager.removeView(it.root) }
        bubble = null
        scope.cancel()
        super.onDestroy()
    }

    private fun overlayParams(focusable: Boolean) = WindowManager.LayoutParams(
        if (focusable) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        if (focusable) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT,
    ).apply {
        gravity = if (focusable) Gravity.BOTTOM else Gravity.END or Gravity.CENTER_VERTICAL
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun showBubble() {
        if (bubble != null) return
        val binding = OverlayBubbleBinding.inflate(LayoutInflater.from(themedContext))
        binding.bubbleCore.setOnClickListener {
            HuixinAnalytics.overlayOpen()
            showPanel()
        }
        windowManager.addView(binding.root, overlayParams(focusable = false))
        bubble = binding
    }

    private fun showPanel() {
        if (panel != null) return
        val binding = OverlayPanelBinding.inflate(LayoutInflater.from(themedContext))
        val profile = ZalsaVexApp.instance.userProfile
        binding.labelTierSafe.text = ReplyTier.SAFE.label
        binding.labelTierPlus.text = ReplyTier.PLUS.label
        binding.labelTierBold.text = ReplyTier.BOLD.label
        listOf(binding.textReplySafe, binding.textReplyPlus, binding.textReplyBold).forEach {
            it.text = getString(R.string.hint_generate_first)
        }
        fillChips(binding.chipGroupIntent, ReplyIntent.entries.map { it.label }, selectedIntent.label) { label ->
            selectedIntent = ReplyIntent.entries.first { it.label == label }
        }
        fillChips(binding.chipGroupScene, ReplyScene.entries.map { it.label }, profile.loadScene().label) { label ->
            profile.saveScene(ReplyScene.fromLabel(label))
        }
        binding.btnPasteClipboard.setOnClickListener {
            val clip = getSystemService(ClipboardManager::class.java).primaryClip
            val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).coerceToText(this)?.toString().orEmpty() else ""
            binding.inputPeerMessage.setText(text)
            binding.inputPeerMessage.setSelection(binding.inputPeerMessage.text?.length ?: 0)
            lastInputSource = "paste"
        }
        binding.btnClearPeerMessage.setOnClickListener {
            binding.inputPeerMessage.text?.clear()
            Toast.makeText(this, R.string.input_cleared, Toast.LENGTH_SHORT).show()
        }
        binding.btnReadScreen.setOnClickListener {
            HuixinAnalytics.ocrStart()
            ScreenCaptureActivity.start(this)
        }
        binding.btnGenerate.setOnClickListener { generate(binding) }
        binding.btnCopySafe.setOnClickListener { copyText(binding.textReplySafe, ReplyTier.SAFE) }
        binding.btnCopyPlus.setOnClickListener { copyText(binding.textReplyPlus, ReplyTier.PLUS) }
        binding.btnCopyBold.setOnClickListener { copyText(binding.textReplyBold, ReplyTier.BOLD) }
        binding.btnClosePanel.setOnClickListener { closePanel() }
        refreshQuota(binding)
        windowManager.addView(binding.root, overlayParams(focusable = true))
        panel = binding
    }

    private fun closePanel() {
        panel?.let { windowManager.removeView(it.root) }
        panel = null
    }

    /** Single-choice chips styled like the main screen's; a tap checks only the tapped chip. */
    private fun fillChips(group: ChipGroup, labels: List<String>, selected: String, onPick: (String) -> Unit) {
        group.removeAllViews()
        labels.forEach { label ->
            val chip = Chip(themedContext).apply {
                setChipDrawable(
                    ChipDrawable.createFromAttributes(
                        context,
                        null,
                        com.google.android.material.R.attr.chipStyle,
                        R.style.Widget_ZalsaVex_Chip,
                    ),
                )
                text = label
                isCheckable = true
                isCheckedIconVisible = false
                isChecked = label == selected
                setOnClickListener {
                    onPick(label)
                    for (i in 0 until group.childCount) {
                        (group.getChildAt(i) as? Chip)?.isChecked = group.getChildAt(i) == this
                    }
                }
            }
            group.addView(chip)
        }
    }

    private fun generate(binding: OverlayPanelBinding) {
        val peerMessage = binding.inputPeerMessage.text?.toString().orEmpty()
        if (peerMessage.isBlank()) {
            Toast.makeText(this, R.string.error_empty_message, Toast.LENGTH_SHORT).show()
            return
        }
        val membership = ZalsaVexApp.instance.membership
        val remaining = ReplyGenerator.remainingFreeQuota()
        if (remaining != null && remaining <= 0) {
            HuixinAnalytics.generateBlockedQuota(ReplyGenerator.dailyFreeLimit(), membership.isProActive())
            openPaywall()
            return
        }
        binding.btnGenerate.isEnabled = false
        binding.btnGenerate.setText(R.string.action_generating)
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    ReplyGenerator.generate(
                        peerMessage = peerMessage,
                        intent = selectedIntent,
                        scene = ZalsaVexApp.instance.userProfile.loadScene(),
                        inputSource = lastInputSource,
                        isPro = membership.isProActive(),
                    )
                }
            }
            binding.btnGenerate.isEnabled = true
            binding.btnGenerate.setText(R.string.action_generate)
            refreshQuota(binding)
            result
                .onSuccess { generated ->
                    HistoryStore(this@FloatingAssistService).add(generated)
                    val labels = listOf(binding.labelTierSafe, binding.labelTierPlus, binding.labelTierBold)
                    val texts = listOf(binding.textReplySafe, binding.textReplyPlus, binding.textReplyBold)
                    generated.candidates.forEachIndexed { index, candidate ->
                        labels[index].text = candidate.tierLabel
                        texts[index].text = candidate.text
                    }
                }
                .onFailure { throwable ->
                    if (throwable is QuotaExhaustedException) {
                        openPaywall()
                    } else {
                        Toast.makeText(this@FloatingAssistService, throwable.message ?: "生成失败", Toast.LENGTH_LONG).show()
                    }
                }
        }
    }

    /** The panel is closed so the paywall it opens is not hidden under it. */
    private fun openPaywall() {
        Toast.makeText(this, R.string.error_quota_exhausted, Toast.LENGTH_LONG).show()
        closePanel()
        PaywallActivity.start(this, from = "quota")
    }

    private fun refreshQuota(binding: OverlayPanelBinding) {
        val left = ReplyGenerator.remainingFreeQuota()
        binding.statusQuotaOverlay.text = when {
            ZalsaVexApp.instance.membership.isProActive() || left == null -> getString(R.string.quota_pro_unlimited)
            left <= 0 -> getString(R.string.quota_exhausted_short)
            else -> getString(R.string.quota_remaining_format, left, ReplyGenerator.dailyFreeLimit())
        }
    }

    private fun copyText(view: TextView, tier: ReplyTier) {
        val text = view.text?.toString().orEmpty()
        if (text.isBlank() || text == getString(R.string.hint_generate_first)) {
            Toast.makeText(this, R.string.hint_generate_first, Toast.LENGTH_SHORT).show()
            return
        }
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("huixin_reply", text))
        HuixinAnalytics.copyReply(tier)
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
    }

    private fun applyScreenLines(binding: OverlayPanelBinding, lines: List<String>) {
        val visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
        binding.labelScreenLines.visibility = visibility
        binding.scrollScreenLines.visibility = visibility
        if (lines.isEmpty()) {
            binding.chipGroupScreenLines.removeAllViews()
            return
        }
        lastInputSource = "ocr"
        fillChips(binding.chipGroupScreenLines, lines.take(30), "") { line ->
            binding.inputPeerMessage.setText(line)
            binding.inputPeerMessage.setSelection(line.length)
            lastInputSource = "ocr"
        }
        binding.inputPeerMessage.setText(lines.last())
        binding.inputPeerMessage.setSelection(lines.last().length)
    }

    companion object {
        private const val CHANNEL_ID = "floating_assist"
        private const val NOTIFICATION_ID = 7
        private const val ACTION_OPEN_PANEL = "com.zalsavex.chatassist.OPEN_PANEL"

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, FloatingAssistService::class.java))
        }

        fun openPanel(context: Context) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, FloatingAssistService::class.java).setAction(ACTION_OPEN_PANEL),
            )
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, FloatingAssistService::class.java))
        }
    }
}
