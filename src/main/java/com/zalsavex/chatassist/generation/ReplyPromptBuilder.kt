package com.zalsavex.chatassist.generation

import com.zalsavex.chatassist.profile.UserGender

/**
 * 直连模型的提示词：system 说明任务与三档输出格式，user 为对方原话。
 * 输出键与 [LlmReplyParser] 首选的档位键（[ReplyTier.jsonKey]）一致。
 */
object ReplyPromptBuilder {

    fun buildMessages(
        peerMessage: String,
        intent: ReplyIntent,
        gender: UserGender?,
        persona: ReplyPersona,
        scene: ReplyScene,
    ): List<ChatMessage> {
        val keys = ReplyTier.ordered.joinToString(", ") { "\"${it.jsonKey}\"" }
        val system = buildString {
            appendLine("你是聊天回复助手，替用户回复对方刚发来的消息。")
            if (gender != null) appendLine("用户是${gender.label}。")
            appendLine("回复意图：${intent.label}。")
            appendLine("聊天风格：${persona.label}（${persona.tagline}）。")
            appendLine("聊天场景：${scene.label}（${scene.tagline}）。")
            appendLine("写三句互不相同、可以直接发出去的简短回复，从稳妥到大胆递进。")
            append("只输出一个 JSON 对象，键依次为 $keys，值为对应的回复文本，不要输出其他内容。")
        }
        return listOf(
            ChatMessage(role = "system", content = system),
            ChatMessage(role = "user", content = peerMessage),
        )
    }
}
