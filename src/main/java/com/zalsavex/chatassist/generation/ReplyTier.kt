/*
 * Defines the three reply tiers and resolves a persisted tier string back to a tier.
 */
package com.zalsavex.chatassist.generation

/**
 * 回复分层：三档梯度。
 * label 为用户可见中文；jsonKey 作为反查时的备用键。
 */
enum class ReplyTier(val label: String, val jsonKey: String) {
    SAFE("好发", "稳妥"),
    PLUS("加分", "加分"),
    BOLD("冲一点", "大胆");

    companion object {
        /** 展示顺序：好发→加分→冲一点 */
        val ordered: List<ReplyTier> = listOf(SAFE, PLUS, BOLD)

        /**
         * 由持久化的标签反查档位：匹配 label 或 jsonKey。
         * 空串或未知标签返回 null，由调用方决定缺省策略。
         */
        fun fromStoredLabel(raw: String?): ReplyTier? {
            val t = raw?.trim().orEmpty()
            if (t.isEmpty()) return null
            // The first entry matching either field wins; PLUS resolves from "加分" because its
            // label and jsonKey are the same.
            return entries.firstOrNull { it.label == t || it.jsonKey == t }
        }
    }
}
