/*
 * Turns free-form model output into exactly three trimmed, non-blank, distinct replies.
 * parseThreeReplies strips a leading code fence, then tries the whole text as a JSON object and
 * then as an array. If both fail, it cuts a JSON-looking snippet out of surrounding prose and
 * tries both again. The first parse that succeeds goes through normalize, and anything else ends
 * in IllegalArgumentException.
 */
package com.zalsavex.chatassist.generation

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Parse LLM three-reply payloads from JSON object, JSON array, or fenced code. */
object LlmReplyParser {
    /**
     * Each altKeys list is paired by position with tierKeys and is tried only when the main key is
     * absent; the position also fixes the order of the output.
     */
    private val tierKeys = listOf("\u7a33\u59a5", "\u52a0\u5206", "\u5927\u80c6")
    private val altKeys = listOf(
        listOf("safe", "\u7a33\u59a5", "\u597d\u53d1", "1", "tier1"),
        listOf("plus", "\u52a0\u5206", "2", "tier2"),
        listOf("bold", "\u5927\u80c6", "\u51b2\u4e00\u70b9", "\u51b2", "3", "tier3"),
    )

    fun parseThreeReplies(raw: String): List<String> {
        val content = stripFences(raw.trim())
        require(content.isNotEmpty()) { "LLM returned empty content" }

        // normalize runs outside runCatching, so a parse that yields blank or duplicate replies
        // throws at once and later formats are never tried.
        runCatching { parseObject(content) }.getOrNull()?.let { return normalize(it) }
        runCatching { parseArray(content) }.getOrNull()?.let { return normalize(it) }

        val snippet = extractJsonSnippet(content)
        if (snippet != null) {
            runCatching { parseObject(snippet) }.getOrNull()?.let { return normalize(it) }
            runCatching { parseArray(snippet) }.getOrNull()?.let { return normalize(it) }
        }
        throw IllegalArgumentException("Unable to parse three replies from LLM output")
    }

    private fun stripFences(text: String): String {
        var s = text.trim()
        // Only text that starts with a fence is stripped; for example "```json\n{...}\n```"
        // becomes "{...}". The later prefix removals then find nothing to remove.
        if (s.startsWith("```")) {
            s = s.removePrefix("```json")
                .removePrefix("```JSON")
                .removePrefix("```")
                .removeSuffix("```")
                .trim()
        }
        return s.trim()
    }

    /**
     * The snippet runs from the first '{' to the last '}', dropping prose around it. For example,
     * "Sure: {...} hope this helps" yields "{...}". Braces are checked before brackets, unless
     * brackets enclose them, as in "Sure: [{...}, {...}, {...}]".
     */
    private fun extractJsonSnippet(text: String): String? {
        val objStart = text.indexOf('{')
        val objEnd = text.lastIndexOf('}')
        val arrStart = text.indexOf('[')
        val arrEnd = text.lastIndexOf(']')
        // When there is no '{', objStart is -1 and the range is empty, so insideArray is false and
        // the bracket branch decides.
        val insideArray = arrStart in 0 until objStart && arrEnd > objEnd
        if (objStart >= 0 && objEnd > objStart && !insideArray) {
            return text.substring(objStart, objEnd + 1)
        }
        if (arrStart >= 0 && arrEnd > arrStart) {
            return text.substring(arrStart, arrEnd + 1)
        }
        return null
    }

    private fun parseObject(json: String): List<String> {
        val obj = JsonParser.parseString(json).also {
            require(it.isJsonObject) { "not a json object" }
        }.asJsonObject
        // A tier with neither its main key nor any alternate throws, which parseThreeReplies
        // treats as this format failing.
        return tierKeys.mapIndexed { index, key ->
            val value = when {
                obj.has(key) -> jsonPrimitiveString(obj, key)
                else -> altKeys[index].firstNotNullOfOrNull { alt ->
                    if (obj.has(alt)) jsonPrimitiveString(obj, alt) else null
                } ?: throw IllegalArgumentException("Missing key $key")
            }
            value.trim()
        }
    }

    private fun jsonPrimitiveString(obj: JsonObject, key: String): String {
        val element = obj.get(key)
        return when {
            // A JSON null becomes an empty string, which normalize later rejects as blank; nested
            // objects or arrays are kept as their JSON text.
            element == null || element.isJsonNull -> ""
            element.isJsonPrimitive -> element.asString
            else -> element.toString()
        }
    }

    private fun parseArray(json: String): List<String> {
        val arr = JsonParser.parseString(json).also {
            require(it.isJsonArray) { "not a json array" }
        }.asJsonArray
        // Items past the third are ignored.
        require(arr.size() >= 3) { "JSON array must have at least 3 items" }
        return (0 until 3).map { index ->
            val item = arr[index]
            when {
                item.isJsonPrimitive -> item.asString
                item.isJsonObject -> {
                    val itemObj = item.asJsonObject
                    when {
                        itemObj.has("text") -> jsonPrimitiveString(itemObj, "text")
                        itemObj.has("content") -> jsonPrimitiveString(itemObj, "content")
                        // This branch looks up only the tier key for this item's position, so the
                        // second object is checked for the second tier key.
                        itemObj.has(tierKeys[index]) -> jsonPrimitiveString(itemObj, tierKeys[index])
                        else -> item.toString()
                    }
                }
                else -> item.toString()
            }.trim()
        }
    }

    private fun normalize(texts: List<String>): List<String> {
        require(texts.size == 3)
        val clean = texts.map { it.trim() }
        require(clean.all { it.isNotBlank() }) { "Parsed replies contain blank text" }
        // Distinctness is an exact, case-sensitive comparison after trimming, so "Hi" and " Hi "
        // count as duplicates.
        require(clean.toSet().size == 3) { "Parsed replies must be distinct" }
        return clean
    }
}
