/*
 * Produces three model-written reply candidates. generate trims the peer message, reads the
 * config, builds prompt messages, sends them through the client, parses three bodies and tags them
 * with tiers into an AI-sourced result.
 */
package com.zalsavex.chatassist.generation

import com.zalsavex.chatassist.profile.UserGender

/**
 * LLM 生成路径。
 *
 * 不负责选择 endpoint 与 key；配置由 [configProvider] 提供。
 */
class AiReplyEngine(
    private val client: LlmChatClient = LlmChatClient(),
    private val configProvider: () -> AiConfig
) {
    @get:JvmName("isReady")
    val isReady: Boolean
        get() = configProvider().isReady

    fun generate(
        peerMessage: String,
        intent: ReplyIntent,
        gender: UserGender? = null,
        persona: ReplyPersona = ReplyPersona.DEFAULT,
        scene: ReplyScene = ReplyScene.DEFAULT
    ): GenerationResult {
        val normalizedPeer = peerMessage.trim()
        require(normalizedPeer.isNotEmpty()) { "peerMessage must not be blank" }

        val config = configProvider()
        // The config is read once per call, so the readiness check and the request use the same
        // snapshot. A config that is not ready throws before any request is sent.
        require(config.isReady) { "AI is not configured" }

        val messages = ReplyPromptBuilder.buildMessages(
            peerMessage = normalizedPeer,
            intent = intent,
            gender = gender,
            persona = persona,
            scene = scene
        )
        val raw = client.complete(config, messages)
        val bodies = LlmReplyParser.parseThreeReplies(raw)

        // zip pairs tiers with bodies by position and stops at the shorter list; GenerationResult
        // then rejects any count other than three.
        val candidates = ReplyTier.ordered.zip(bodies).map { (tier, text) ->
            ReplyCandidate(tier = tier, text = text)
        }

        return GenerationResult(
            peerMessage = normalizedPeer,
            intent = intent,
            candidates = candidates,
            source = GenerationSource.AI,
            persona = persona,
            scene = scene
        )
    }
}
