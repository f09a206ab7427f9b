/*
 * Sends analytics events to Firebase Analytics through one object. Each event method fills a
 * Bundle with string or long parameters inside the private log helper. That helper gets the
 * FirebaseAnalytics instance from the application and returns quietly when none is available.
 * bindUser sets a hashed user id and a fixed platform property. failReason and the two enum
 * mappers turn throwables and enums into short fixed labels that dashboards can group.
 */
package com.zalsavex.chatassist.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalsavex.chatassist.ZalsaVexApp
import com.zalsavex.chatassist.generation.GenerationSource
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.ReplyPersona
import com.zalsavex.chatassist.generation.ReplyScene
import com.zalsavex.chatassist.generation.ReplyTier
import com.zalsavex.chatassist.profile.UserGender
import java.security.MessageDigest

/**
 * Firebase Analytics 埋点。
 *
 * 约束：
 * - 设备标识以 SHA-256 前缀形式写入 user_id
 * - 所有调用包裹 try/catch，避免分析 SDK 异常打断主链路
 * - 未初始化时静默降级
 */
object HuixinAnalytics {

    private const val TAG = "HuixinAnalytics"

    // event names
    const val ONBOARDING_COMPLETE = "onboarding_complete"
    const val GENERATE_REQUEST = "generate_request"
    const val GENERATE_SUCCESS = "generate_success"
    const val GENERATE_FAIL = "generate_fail"
    const val COPY_REPLY = "copy_reply"
    const val OVERLAY_PERMISSION = "overlay_permission"
    const val OVERLAY_OPEN = "overlay_open"
    const val OCR_START = "ocr_start"
    const val OCR_SUCCESS = "ocr_success"
    const val OCR_FAIL = "ocr_fail"
    const val PAYWALL_VIEW = "paywall_view"
    const val REDEEM_SUBMIT = "redeem_submit"
    const val REDEEM_SUCCESS = "redeem_success"
    const val REDEEM_FAIL = "redeem_fail"
    const val GENERATE_BLOCKED_QUOTA = "generate_blocked_quota"

    /** 绑定匿名 user_id（不含原始设备标识） */
    fun bindUser(deviceId: String) {
        // With no analytics instance nothing is set. Exceptions from the setters are swallowed
        // with no warning, unlike in log, where failures are written to Logcat.
        val fa = firebase() ?: return
        runCatching {
            // user_id：SHA-256 前缀 32 hex 字符，足够稳定又不泄露原值
            fa.setUserId(sha256Prefix(deviceId))
            // user_property：平台等静态维度
            fa.setUserProperty("app_surface", "android")
        }
    }

    fun appOpen() = log("app_open")

    fun onboardingComplete(gender: UserGender, persona: ReplyPersona, edit: Boolean) {
        log(ONBOARDING_COMPLETE) {
            putString("gender", gender.id)
            putString("persona", persona.id)
            putString("mode", if (edit) "edit" else "first")
        }
    }

    fun generateRequest(
        scene: ReplyScene,
        intent: ReplyIntent,
        inputSource: String,
        hasQuota: Boolean,
        isPro: Boolean,
    ) {
        log(GENERATE_REQUEST) {
            putString("scene", scene.id)
            putString("intent", intentAnalyticsId(intent))
            putString("input_source", inputSource)
            // Booleans go out as the strings "1" and "0", the same encoding used for is_pro and
            // granted, so dashboards can filter them the same way.
            putString("has_quota", if (hasQuota) "1" else "0")
            putString("is_pro", if (isPro) "1" else "0")
        }
    }

    fun generateSuccess(
        scene: ReplyScene,
        intent: ReplyIntent,
        source: GenerationSource,
        inputSource: String,
        latencyMs: Long,
        isPro: Boolean,
    ) {
        log(GENERATE_SUCCESS) {
            putString("scene", scene.id)
            putString("intent", intentAnalyticsId(intent))
            // The source is sent as its enum constant name in lowercase, so renaming a
            // GenerationSource constant changes the reported value.
            putString("source", source.name.lowercase())
            putString("input_source", inputSource)
            // A negative duration is clamped, so -5 ms is sent as 0 and a stray negative value
            // cannot distort latency averages.
            putLong("latency_ms", latencyMs.coerceAtLeast(0))
            putString("is_pro", if (isPro) "1" else "0")
        }
    }

    fun generateFail(
        scene: ReplyScene,
        intent: ReplyIntent,
        reason: String,
        inputSource: String,
    ) {
        log(GENERATE_FAIL) {
            putString("scene", scene.id)
            putString("intent", intentAnalyticsId(intent))
            // Free-text values are truncated before sending: reasons to 80 characters here and in
            // ocrFail and redeemFail, the paywall origin to 40, and the plan id to 20.
            putString("reason", reason.take(80))
            putString("input_source", inputSource)
        }
    }

    fun generateBlockedQuota(dailyLimit: Int, isPro: Boolean) {
        log(GENERATE_BLOCKED_QUOTA) {
            // The limit is widened to Long because only putLong is used for numeric parameters in
            // this object.
            putLong("daily_limit", dailyLimit.toLong())
            putString("is_pro", if (isPro) "1" else "0")
        }
    }

    fun copyReply(tier: ReplyTier) {
        log(COPY_REPLY) { putString("tier", tierAnalyticsId(tier)) }
    }

    fun overlayPermission(granted: Boolean) {
        log(OVERLAY_PERMISSION) { putString("granted", if (granted) "1" else "0") }
    }

    fun overlayOpen() = log(OVERLAY_OPEN)

    fun ocrStart() = log(OCR_START)

    fun ocrSuccess(lineCount: Int) {
        log(OCR_SUCCESS) { putLong("line_count", lineCount.toLong().coerceAtLeast(0)) }
    }

    fun ocrFail(reason: String) {
        log(OCR_FAIL) { putString("reason", reason.take(80)) }
    }

    fun paywallView(from: String) {
        log(PAYWALL_VIEW) { putString("from", from.take(40)) }
    }

    fun redeemSubmit() = log(REDEEM_SUBMIT)

    fun redeemSuccess(planId: String) {
        log(REDEEM_SUCCESS) { putString("plan_id", planId.take(20)) }
    }

    fun redeemFail(reason: String) {
        log(REDEEM_FAIL) { putString("reason", reason.take(80)) }
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    /** 将异常/错误粗分类，便于看板聚合（不含 message 原文，防 PII） */
    fun failReason(err: Throwable): String = when {
        // The branches are checked in order and the first match wins. A class name containing
        // "Quota" beats any message check, and a message such as "HTTP timeout" gives "http", not
        // "timeout". Otherwise the simple class name is cut to 40 characters, and a blank name, as
        // anonymous classes have, becomes "error".
        err.javaClass.simpleName.contains("Quota", ignoreCase = true) -> "quota"
        err.message.orEmpty().contains("HTTP", ignoreCase = true) -> "http"
        err.message.orEmpty().contains("timeout", ignoreCase = true) -> "timeout"
        err.message.orEmpty().contains("Unable to resolve", ignoreCase = true) ||
                err.message.orEmpty().contains("failed to connect", ignoreCase = true) -> "network"
        err.message.orEmpty().contains("json", ignoreCase = true) ||
                err.message.orEmpty().contains("parse", ignoreCase = true) -> "parse"
        else -> err.javaClass.simpleName.take(40).ifBlank { "error" }
    }

    /**
     * This exhaustive when over the enum gives stable lowercase ids that do not depend on constant
     * names, and a new ReplyIntent constant will not compile until it is mapped here.
     */
    private fun intentAnalyticsId(intent: ReplyIntent): String = when (intent) {
        ReplyIntent.ACKNOWLEDGE -> "acknowledge"
        ReplyIntent.HUMOR -> "humor"
        ReplyIntent.SERIOUS -> "serious"
        ReplyIntent.ADVANCE -> "advance"
        ReplyIntent.SOFTEN -> "soften"
    }

    private fun tierAnalyticsId(tier: ReplyTier): String = when (tier) {
        ReplyTier.SAFE -> "safe"
        ReplyTier.PLUS -> "plus"
        ReplyTier.BOLD -> "bold"
    }

    private fun log(name: String, builder: Bundle.() -> Unit = {}) {
        val fa = firebase() ?: return
        runCatching {
            // The builder runs inside runCatching, so an exception while filling parameters also
            // drops the event and only logs a warning.
            val bundle = Bundle().apply(builder)
            fa.logEvent(name, bundle)
            // The debug line lists only the parameter keys, never their values.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "event=$name keys=${bundle.keySet().joinToString()}")
            }
        }.onFailure { Log.w(TAG, "log failed: $name", it) }
    }

    /**
     * Any exception while reading the application's analytics turns into null, and every caller
     * then returns early.
     */
    private fun firebase(): FirebaseAnalytics? = runCatching {
        ZalsaVexApp.instance.analytics
    }.getOrNull()

    private fun sha256Prefix(raw: String): String {
        return try {
            // If SHA-256 is unavailable the id falls back to the literal "anon", so all such
            // devices share one user id.
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = digest.digest(raw.toByteArray(Charsets.UTF_8))
            // Sixteen digest bytes, each formatted as two lowercase hex digits, give 32
            // characters. Negative bytes format as unsigned, so -1 becomes "ff".
            bytes.take(16).joinToString("") { "%02x".format(it) }
        } catch (_: Exception) {
            "anon"
        }
    }
}
