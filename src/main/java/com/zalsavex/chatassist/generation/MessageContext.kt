/*
 * Turns a peer message into a MessageContext of boolean flags plus a short topic hint. analyze is
 * the only entry point: each flag comes from substring or suffix checks against fixed keyword
 * lists, or from message length, and the hint comes from extractTopic. The raw text is kept
 * unchanged.
 */
package com.zalsavex.chatassist.generation

/** 基于对方消息的简易语义/情绪检测。 */
data class MessageContext(
    val raw: String,
    val isQuestion: Boolean,
    val isInvite: Boolean,
    val isCompliment: Boolean,
    val isNegative: Boolean,
    val isColdOrShort: Boolean,
    val topicHint: String
) {
    companion object {
        private val inviteKeywords = listOf(
            "", "", "", "", "",
            "", "", "", "", ""
        )
        private val complimentKeywords = listOf(
            "", "", "", "", "", "",
            "", ""
        )
        private val negativeKeywords = listOf(
            "", "", "", "", "", "", "", "", "",
            "", ""
        )

        /**
         * The checks are independent, so one message can set several flags at once; all matching
         * is case-sensitive substring matching.
         */
        fun analyze(message: String): MessageContext {
            val q = message.contains("") ||
                message.contains("?") ||
                message.endsWith("") ||
                message.endsWith("") ||
                message.contains("") ||
                message.contains("")
            val invite = inviteKeywords.any { message.contains(it) }
            val compliment = complimentKeywords.any { message.contains(it) }
            val negative = negativeKeywords.any { message.contains(it) }
            // Any message of four characters or fewer counts as cold or short, so a 3-character
            // reply is true whatever the set holds; longer text matches only by equality with an
            // entry.
            val shortOrCold = message.length <= 4 ||
                setOf("", "", "", "", "\u55ef\u55ef", "\u54e6\u54e6", "\u54c8\u54c8", "1", "").contains(message)

            val topic = extractTopic(message)

            return MessageContext(
                raw = message,
                isQuestion = q,
                isInvite = invite,
                isCompliment = compliment,
                isNegative = negative,
                isColdOrShort = shortOrCold,
                topicHint = topic
            )
        }

        private fun extractTopic(message: String): String {
            val stop = Regex("")
            val cleaned = message.replace(stop, " ").trim()
            if (cleaned.isEmpty()) return ""
            // Caps the hint at 8 characters: a 12-character cleaned message keeps its first 8.
            return if (cleaned.length > 8) cleaned.take(8) else cleaned
        }
    }
}
