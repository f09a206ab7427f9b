/*
 * Defines the social scenes a reply can target, each with an id, a display label and a tagline,
 * and maps stored ids or labels back to an entry, falling back to CHAT.
 */
package com.zalsavex.chatassist.generation

/**
 * 回复场景：在意图之外再区分社交场景，每个场景带 id、显示名与一句话说明。
 */
enum class ReplyScene(
    val id: String,
    val label: String,
    val tagline: String,
) {
    CHAT("chat", "私聊", "一对一回复：接得住、好发出去"),
    FLIRT("flirt", "暧昧", "有点意思，别油别跪"),
    FRIEND("friend", "朋友", "熟人闲聊，轻松不端着"),
    WORK("work", "同事", "得体清楚，别太浪"),
    ICEBREAK("icebreak", "破冰", "刚认识，打开场别盘问"),
    COMMENT("comment", "评论", "朋友圈/动态：短评不尬不舔");

    companion object {
        val DEFAULT = CHAT

        /**
         * Trims the input and ignores case, so " Work " yields WORK; null, blank or unknown ids
         * give CHAT.
         */
        fun fromId(id: String?): ReplyScene =
            entries.firstOrNull { it.id.equals(id?.trim(), ignoreCase = true) } ?: DEFAULT

        /** 按显示名反查；未命中时把若干旧标签（高情商评论/动态/朋友圈）归到评论场景，其余回退默认 */
        fun fromLabel(label: String?): ReplyScene {
            val t = label?.trim().orEmpty()
            entries.firstOrNull { it.label == t }?.let { return it }
            return when (t) {
                "高情商评论", "动态", "朋友圈" -> COMMENT
                else -> DEFAULT
            }
        }
    }
}
