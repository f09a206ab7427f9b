/*
 * Sends a peer message with intent, persona, scene and optional gender to a proxy and turns the
 * answer into a GenerationResult of tiered candidates. generate trims and caps the message, builds
 * the URL and JSON with the companion helpers, posts synchronously, turns non-2xx statuses into
 * IllegalStateException, and hands the body to parseResponse. The helpers are stateless, so they
 * work without a client instance.
 */
package com.zalsavex.chatassist.generation

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalsavex.chatassist.profile.UserGender
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 通过代理服务生成三档回复。
 *   POST {proxyBaseUrl}/v1/generate
 *   Header: Content-Type: application/json
 *   Body  : peerMessage, intent, intentLabel, persona, personaId, scene, sceneId,
 *           以及可选的 gender, genderId
 *
 * 响应可直接是回复内容，也可包裹在 candidates / replies / data 中；
 * 包含 error 字段时抛出 IllegalStateException。
 */
class ProxyGenerateClient(
    private val http: OkHttpClient = defaultClient()
) {
    fun isConfigured(baseUrl: String): Boolean = baseUrl.trim().isNotEmpty()

    @Throws(IOException::class)
    fun generate(
        baseUrl: String,
        peerMessage: String,
        intent: ReplyIntent,
        gender: UserGender? = null,
        persona: ReplyPersona = ReplyPersona.DEFAULT,
        scene: ReplyScene = ReplyScene.DEFAULT
    ): GenerationResult {
        val trimmedMsg = peerMessage.trim()
        // Messages over PEER_MAX_CHARS keep only their tail of PEER_MAX_CHARS - 1 characters, so a
        // 700-character message keeps its last 499; the blank check runs after trimming.
        val safeMsg = if (trimmedMsg.length > PEER_MAX_CHARS) "" + trimmedMsg.takeLast(PEER_MAX_CHARS - 1) else trimmedMsg
        require(safeMsg.isNotEmpty()) { "peerMessage must not be blank" }
        val cleanBase = baseUrl.trim().trimEnd(*charArrayOf())
        require(cleanBase.isNotEmpty()) { "proxy baseUrl must not be blank" }

        val url = buildGenerateUrl(cleanBase)
        val json = buildRequestBody(safeMsg, intent, gender, persona, scene)
        val req = Request.Builder()
            .url(url)
            .addHeader("Content-Type", "application/json")
            .addHeader("Accept", "application/json")
            .post(json.toRequestBody(JSON_MEDIA))
            .build()

        // execute blocks until a response or a timeout; use closes the response. The body is read
        // once, before the status check, so the error path can reuse it.
        http.newCall(req).execute().use { resp ->
            val bodyText = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                // Prefers a JSON message field, then error, cut to 200 characters; if the body is
                // not a JSON object or has neither field, the raw body's first 200 characters are
                // used.
                val msg = runCatching {
                    val el = JsonParser.parseString(bodyText).asJsonObject
                    el.get("message")?.asString ?: el.get("error")?.asString
                }.getOrNull()?.take(200) ?: bodyText.take(200)
                // Status 429 reports the text alone, any other code is prefixed: a 503 with
                // {"message":"busy"} becomes "503: busy".
                val finalMsg = when (resp.code) {
                    429 -> if (msg.isNotBlank()) msg else ""
                    else -> "${resp.code}: $msg"
                }
                throw IllegalStateException(finalMsg)
            }
            return parseResponse(safeMsg, intent, bodyText, persona, scene)
        }
    }

    companion object {
        const val PEER_MAX_CHARS = 500
        private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()

        /**
         * The 90-second read timeout bounds how long generate waits for the proxy's response.
         */
        fun defaultClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        /**
         * Base URLs already ending in /v1/generate or /generate are kept as is, so passing a full
         * endpoint does not double the path.
         */
        fun buildGenerateUrl(baseUrl: String): String {
            val b = baseUrl.trim().trimEnd(*charArrayOf())
            return when {
                b.endsWith("/v1/generate") -> b
                b.endsWith("/generate") -> b
                b.endsWith("") -> "$b/generate"
                else -> "$b/v1/generate"
            }
        }

        /**
         * intent and intentLabel both carry intent.label; gender and genderId are added only for a
         * non-null gender.
         */
        fun buildRequestBody(
            peerMessage: String,
            intent: ReplyIntent,
            gender: UserGender? = null,
            persona: ReplyPersona = ReplyPersona.DEFAULT,
            scene: ReplyScene = ReplyScene.DEFAULT
        ): String {
            val o = JsonObject()
            o.addProperty("peerMessage", peerMessage)
            o.addProperty("intent", intent.label)
            o.addProperty("intentLabel", intent.label)
            o.addProperty("persona", persona.label)
            o.addProperty("personaId", persona.id)
            o.addProperty("scene", scene.label)
            o.addProperty("sceneId", scene.id)
            if (gender != null) {
                o.addProperty("gender", gender.label)
                o.addProperty("genderId", gender.id)
            }
            return o.toString()
        }

        fun parseResponse(
            peerMessage: String,
            intent: ReplyIntent,
            responseBody: String,
            persona: ReplyPersona = ReplyPersona.DEFAULT,
            scene: ReplyScene = ReplyScene.DEFAULT
        ): GenerationResult {
            val raw = responseBody.trim()
            require(raw.isNotEmpty()) { "empty proxy response" }
            // Any exception from the direct parse falls back to parseNested, so a wrapped or
            // error-bearing body still gets a second attempt.
            val replies = runCatching { LlmReplyParser.parseThreeReplies(raw) }
                .getOrElse { parseNested(raw) }
            // zip stops at the shorter list, so replies beyond the number of tiers are dropped and
            // a short list leaves later tiers without candidates.
            val candidates = ReplyTier.ordered.zip(replies).map { (tier, text) ->
                ReplyCandidate(tier, text)
            }
            return GenerationResult(peerMessage.trim(), intent, candidates, GenerationSource.PROXY, persona, scene)
        }

        /**
         * Throws with the error text if an error field exists; otherwise the first present of
         * candidates, replies or data is reparsed when it is an object or array, and failing that
         * the whole body is parsed again, letting the parser's exception propagate.
         */
        private fun parseNested(raw: String): List<String> {
            val json = JsonParser.parseString(raw).asJsonObject
            if (json.has("error")) {
                val err = json.get("error")
                val s = if (err.isJsonPrimitive) err.asString else err.toString()
                throw IllegalStateException("会心服务错误: $s")
            }
            val nested = when {
                json.has("candidates") -> json.get("candidates")
                json.has("replies") -> json.get("replies")
                json.has("data") -> json.get("data")
                else -> null
            }
            if (nested != null) {
                when {
                    nested.isJsonObject -> return LlmReplyParser.parseThreeReplies(nested.asJsonObject.toString())
                    nested.isJsonArray -> return LlmReplyParser.parseThreeReplies(nested.asJsonArray.toString())
                }
            }
            return LlmReplyParser.parseThreeReplies(raw)
        }
    }
}
