/*
 * Turns raw screen text or OCR line lists into a short list of likely chat messages. Both entry
 * points trim lines and drop empty ones, then share normalize, which collapses whitespace, filters
 * each line through isUseful, drops case-insensitive duplicates and stops at maxLines.
 */
package com.zalsavex.chatassist.screen

object ScreenTextParser {
    private val noiseExact = setOf(
        "微信", "WeChat", "QQ", "陌陌", "Soul", "发现", "通讯录", "我",
        "发送", "按住 说话", "按住说话", "相册", "拍摄",
        "搜索", "评论", "赞", "回复", "删除", "复制", "转发", "更多",
        "今天", "昨天", "分钟前", "小时前", "刚刚",
        "会心", "生成三句", "写下一句", "稳妥", "加分", "大胆", "好发", "冲一点", "接住", "接话", "轻松", "幽默", "走心", "认真", "推进", "救场", "缓和",
        "私聊", "暧昧", "朋友", "同事", "破冰", "从容", "松弛", "真诚", "好笑", "稳框", "留白", "轻趣", "温柔", "利落", "俏皮", "男生", "女生"
    )
    /**
     * Matches a whole line that is a clock time with an ASCII or full-width colon, such as "9:05"
     * or "12：30", or one of the fixed day words.
     */
    private val timeLike = Regex("^([0-2]?\\d[:：][0-5]\\d|昨天|今天|星期[一二三四五六日天])$")
    private val onlyPunct = Regex("^[\\p{P}\\p{S}\\s]+$")
    private val mostlyLatinUi = Regex("^[A-Za-z0-9_\\-./: ]{1,40}$")

    fun parseLines(rawText: String, maxLines: Int = 40): List<String> {
        if (rawText.isBlank()) {
            return emptyList()
        }
        val lines = rawText
            .replace("\r\n", "\n")
            .replace('\r', '\n')
            .split('\n')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        return normalize(lines, maxLines)
    }

    fun fromOcrLines(lines: List<String>, maxLines: Int = 40): List<String> {
        val trimmed = lines.map { it.trim() }.filter { it.isNotEmpty() }
        return normalize(trimmed, maxLines)
    }

    private fun normalize(lines: List<String>, maxLines: Int): List<String> {
        val out = ArrayList<String>(lines.size)
        val seen = HashSet<String>()
        for (line in lines) {
            val cleaned = collapseSpaces(line)
            if (!isUseful(cleaned)) {
                continue
            }
            // Lowercasing makes "Hello" and "hello" the same key, so only the first spelling seen
            // is kept.
            val key = cleaned.lowercase()
            if (seen.contains(key)) {
                continue
            }
            seen.add(key)
            out.add(cleaned)
            // The size check runs after adding, so a maxLines of zero or less still returns one
            // line.
            if (out.size >= maxLines) {
                break
            }
        }
        return out
    }

    private fun collapseSpaces(s: String): String {
        return s.replace(Regex("\\s+"), " ").trim()
    }

    private fun isUseful(line: String): Boolean {
        if (line.length < 2) {
            return false
        }
        if (line.length > 200) {
            return false
        }
        if (noiseExact.contains(line)) {
            return false
        }
        if (timeLike.matches(line)) {
            return false
        }
        if (onlyPunct.matches(line)) {
            return false
        }
        // Lines of up to 24 characters made only of ASCII letters, digits, spaces and _-./: are
        // dropped, so "OK 123" is removed.
        if (line.length <= 24 && mostlyLatinUi.matches(line)) {
            if (!line.any { it in '\u4E00'..'\u9FFF' }) {
                return false
            }
        }
        // Any CJK character marks the line as real chat content
        if (line.any { it in '\u4E00'..'\u9FFF' }) {
            return true
        }
        // A line with no CJK character must be at least six characters long, so "hello!" passes
        // and "hey!" fails.
        return line.length >= 6
    }
}
