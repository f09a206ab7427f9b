/*
 * Holds the endpoint, key and model for a chat-completions service. isReady needs enabled plus
 * three non-blank fields, and chatCompletionsUrl builds the full request address.
 */
package com.zalsavex.chatassist.generation

/**
 * AI 接入配置：兼容 OpenAI `/chat/completions` 的服务地址、API Key 与模型。
 */
data class AiConfig(
    val baseUrl: String,
    val apiKey: String,
    val model: String,
    val enabled: Boolean = true
) {
    /** 是否启用且配置完整。 */
    val isReady: Boolean
        get() = enabled &&
            apiKey.isNotBlank() &&
            baseUrl.isNotBlank() &&
            model.isNotBlank()

    /** 由 baseUrl 补全出的 `/chat/completions` 完整地址。 */
    val chatCompletionsUrl: String
        get() {
            val trimmed = baseUrl.trim().trimEnd('/')
            return when {
                trimmed.endsWith("/chat/completions") -> trimmed
                trimmed.endsWith("/v1") -> "$trimmed/chat/completions"
                else -> "$trimmed/v1/chat/completions"
            }
        }

    companion object {
        const val DEFAULT_BASE_URL: String = "https://api.deepseek.com"
        const val DEFAULT_MODEL: String = "deepseek-chat"
    }
}
