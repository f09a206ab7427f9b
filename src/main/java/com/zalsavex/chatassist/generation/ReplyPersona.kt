/*
 * Lists the five reply personas, each with an id, a label and a tagline, and resolves stored ids
 * or labels back to a persona. Both lookups end at HUIXIN, the DEFAULT, rather than null.
 */
package com.zalsavex.chatassist.generation

/**
 * 情绪价值人格。
 *
 * 五档可切换风格。默认「会心」。
 */
enum class ReplyPersona(
    val id: String,
    val label: String,
    val tagline: String,
) {
    HUIXIN("huixin", "会心", "刚刚好，像你会说的"),
    FRAME("frame", "从容", "有想法也不硬凑"),
    SPACE("space", "松弛", "不追问，聊得开"),
    WARM("warm", "真诚", "接得住，不黏人"),
    WIT("wit", "好笑", "轻松带点梗，不油");

    companion object {
        val DEFAULT: ReplyPersona = HUIXIN

        val allLabels: List<String> = entries.map { it.label }

        /**
         * Ids match ignoring case, then three English aliases are tried, then the text is retried
         * as a label. For example, "Chill" lowercases to "chill" and returns SPACE, and "会心" falls
         * through to fromLabel, where it matches HUIXIN.
         */
        fun fromId(id: String?): ReplyPersona {
            val normalized = id?.trim().orEmpty()
            if (normalized.isEmpty()) return DEFAULT
            return entries.firstOrNull { it.id.equals(normalized, ignoreCase = true) }
                ?: when (normalized.lowercase()) {
                    "witty" -> WIT
                    "crisp" -> FRAME
                    "chill" -> SPACE
                    else -> fromLabel(normalized)
                }
        }

        /**
         * An exact label match is tried first, then alternate wordings: "俏皮" and "轻趣" both give
         * WIT. A blank or unrecognised label gives DEFAULT.
         */
        fun fromLabel(label: String?): ReplyPersona {
            val normalized = label?.trim().orEmpty()
            if (normalized.isEmpty()) return DEFAULT
            return entries.firstOrNull { it.label == normalized }
                ?: when (normalized) {
                    "留白" -> SPACE
                    "走心" -> WARM
                    "俏皮", "轻趣" -> WIT
                    "利落" -> FRAME
                    "松弛" -> SPACE
                    "温柔" -> WARM
                    "稳框" -> FRAME
                    else -> DEFAULT
                }
        }
    }
}
