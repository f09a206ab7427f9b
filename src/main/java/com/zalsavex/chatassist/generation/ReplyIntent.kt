/*
 * Defines the five user-facing reply intents with their display labels, and maps a label or one of
 * four alternate wordings back to an intent.
 */
package com.zalsavex.chatassist.generation

/** 用户可见意图槽位 */
enum class ReplyIntent(val label: String) {
    ACKNOWLEDGE("接住"),
    HUMOR("轻松"),
    SERIOUS("走心"),
    ADVANCE("推进"),
    SOFTEN("救场");

    companion object {
        /**
         * Exact labels are compared untrimmed and aliases after trimming; unknown text yields
         * null, which the label overload of generate turns into an exception.
         */
        fun fromLabel(label: String): ReplyIntent? =
            entries.firstOrNull { it.label == label }
                ?: when (label.trim()) {
                    "幽默" -> HUMOR
                    "接话" -> ACKNOWLEDGE
                    "认真" -> SERIOUS
                    "缓和" -> SOFTEN
                    else -> null
                }

        val allLabels: List<String> = entries.map { it.label }
    }
}
