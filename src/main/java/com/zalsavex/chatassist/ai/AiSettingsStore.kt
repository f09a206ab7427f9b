package com.zalsavex.chatassist.ai

import android.content.Context
import android.content.SharedPreferences
import com.zalsavex.chatassist.generation.AiConfig

/**
 * Holds fixed settings: load ignores prefs and returns the disabled direct config, save does
 * nothing; loadProxyBaseUrl reads the stored proxy address and falls back to the default domain.
 */
class AiSettingsStore(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** 恒定返回默认直连配置（已关闭）：不读取本地保存的字段。 */
    fun load(): AiConfig =
        AiConfig(
            baseUrl = AiConfig.DEFAULT_BASE_URL,
            apiKey = "",
            model = AiConfig.DEFAULT_MODEL,
            enabled = false
        )

    /** proxy API 根地址；读取本地保存的地址，未保存时为默认域名。 */
    fun loadProxyBaseUrl(): String =
        prefs.getString(KEY_PROXY_BASE, null)?.takeIf { it.isNotBlank() } ?: "https://api.reply-proxy.example"

    /** 空操作：配置不可设置。 */
    fun save(@Suppress("UNUSED_PARAMETER") config: AiConfig, @Suppress("UNUSED_PARAMETER") proxyBaseUrl: String = loadProxyBaseUrl()) = Unit

    /**
     * 在线能力是否就绪。
     */
    val isProxyReady: Boolean
        get() = loadProxyBaseUrl().isNotBlank()

    /**
     * Only proxy readiness counts. The config argument has no effect on the result.
     */
    fun isAnyNetworkPathReady(@Suppress("UNUSED_PARAMETER") config: AiConfig = load()): Boolean =
        isProxyReady

    /**
     * The proxy check comes first. Because loadProxyBaseUrl is never blank, this always returns
     * the ready label, and the config branches below never run.
     */
    fun statusLabel(config: AiConfig = load()): String =
        when {
            isProxyReady -> "会心服务：已就绪"
            !config.enabled -> "模型：已关闭（仅离线备用）"
            config.apiKey.isBlank() -> "直连密钥：未填写"
            else -> "直连模型：已就绪 · ${config.model}"
        }

    companion object {
        private const val PREFS = "zalsavex_ai_settings"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_PROXY_BASE = "proxy_base_url"
        private const val KEY_BASE_URL = "base_url"
        private const val KEY_API_KEY = "api_key"
        private const val KEY_MODEL = "model"
    }
}
