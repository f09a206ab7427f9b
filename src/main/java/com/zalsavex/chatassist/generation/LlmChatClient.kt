/*
 * Sends a chat-completions POST and returns the text of the first choice. complete checks that the
 * config is ready, then builds a JSON body with the model, a fixed temperature of 0.7 and the
 * messages in their given order. It posts this with a bearer token and blocks on the call. A
 * non-success status throws with part of the body. Otherwise the raw body goes to extractContent,
 * which sits on the companion so it can also read a body obtained elsewhere.
 */
package com.zalsavex.chatassist.generation

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/** Minimal OpenAI-compatible chat/completions client for reply generation. */
class LlmChatClient(
    private val http: OkHttpClient = defaultClient(),
) {
    /** Send prepared messages and return assistant text. */
    fun complete(config: AiConfig, messages: List<ChatMessage>): String {
        // This check throws IllegalArgumentException before any request is built, so an unready
        // config never reaches the network.
        require(config.isReady) { "AI is not configured (missing API key / base URL / model)" }
        val messagesArray = JsonArray().apply {
            for (m in messages) {
                add(JsonObject().apply {
                    addProperty("role", m.role)
                    addProperty("content", m.content)
                })
            }
        }
        val body = JsonObject().apply {
            addProperty("model", config.model)
            addProperty("temperature", 0.7)
            add("messages", messagesArray)
        }
        val request = Request.Builder()
            .url(config.chatCompletionsUrl)
            .addHeader("Authorization", "Bearer ${config.apiKey}")
            .addHeader("Content-Type", "application/json")
            .post(body.toString().toRequestBody(JSON_MEDIA))
            .build()
        // execute blocks the caller until a response arrives or one of the client's timeouts
        // fires; use closes the response on both the return and the throw paths.
        http.newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // Only the first 300 characters of the body are kept, so a large error page stays
                // short; an empty body gives a message ending in ": ".
                throw IllegalStateException("LLM HTTP ${response.code}: ${raw.take(300)}")
            }
            return extractContent(raw)
        }
    }

    companion object {
        private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()

        fun defaultClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        fun extractContent(responseBody: String): String {
            val root = JsonParser.parseString(responseBody).asJsonObject
            // An error field wins even on a successful status. The text is its message string when
            // the field is an object with one, otherwise the whole field as JSON.
            if (root.has("error")) {
                val err = root.get("error")
                val msg = if (err.isJsonObject) {
                    err.asJsonObject.get("message")?.asString ?: err.toString()
                } else {
                    err.toString()
                }
                error("LLM error: $msg")
            }
            val choices = root.getAsJsonArray("choices")
                ?: error("LLM response missing choices")
            require(choices.size() > 0) { "LLM response has empty choices" }
            val first = choices[0].asJsonObject
            val message = first.getAsJsonObject("message")
            // Chat-style message.content is preferred and a top-level text field is the fallback;
            // JSON null counts as absent in both cases.
            val content = when {
                message != null && message.has("content") && !message.get("content").isJsonNull ->
                    message.get("content").asString
                first.has("text") && !first.get("text").isJsonNull ->
                    first.get("text").asString
                else -> error("LLM response missing message content")
            }
            // Whitespace-only content is rejected, so callers never receive blank text.
            require(content.isNotBlank()) { "LLM message content is blank" }
            return content
        }
    }
}
