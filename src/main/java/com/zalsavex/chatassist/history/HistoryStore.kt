/*
 * Keeps a capped, newest-first history of generation results in SharedPreferences, stored as one
 * Gson JSON string. add reads the whole list through loadAll, puts the new entry at the front,
 * trims it to MAX_ENTRIES and rewrites it through persist, while clear removes the key. Entries
 * keep the intent and tiers only as display strings. toGenerationResult rebuilds a
 * GenerationResult from those strings and returns null when it cannot.
 */
package com.zalsavex.chatassist.history

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalsavex.chatassist.generation.GenerationResult
import com.zalsavex.chatassist.generation.ReplyCandidate
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.ReplyTier

/**
 * 生成历史持久化（SharedPreferences + Gson）：
 * 最新在前，上限 [MAX_ENTRIES] 条，防无限增长。
 */
class HistoryStore(context: Context) {

    data class HistoryEntry(
        val peerMessage: String,
        val intentLabel: String,
        val candidates: List<Pair<String, String>>, // (档位显示名, 回复文本)
        val timestampMs: Long,
    )

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** 最新在前 */
    fun loadAll(): List<HistoryEntry> {
        /**
         * A missing key means nothing has been saved yet; a parse or mapping failure below also
         * yields an empty list instead of throwing.
         */
        val json = prefs.getString(KEY_ENTRIES, null) ?: return emptyList()
        return runCatching {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // HistoryEntryDto objects rather than untyped maps.
            val type = object : TypeToken<List<HistoryEntryDto>>() {}.type
            val list: List<HistoryEntryDto> = gson.fromJson(json, type) ?: emptyList()
            list.map {
                HistoryEntry(
                    peerMessage = it.peerMessage,
                    intentLabel = it.intentLabel,
                    candidates = it.candidates.map { c -> c.tier to c.text },
                    timestampMs = it.timestampMs,
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Each add is a full read-modify-write of the stored list, and the timestamp is taken at save
     * time.
     */
    fun add(result: GenerationResult) {
        val entries = loadAll().toMutableList()
        entries.add(
            0,
            HistoryEntry(
                peerMessage = result.peerMessage,
                intentLabel = result.intent.label,
                candidates = result.candidates.map { it.tier.label to it.text },
                timestampMs = System.currentTimeMillis(),
            ),
        )
        // Removing from the tail drops the oldest entries: after a 31st add, indices 0 to 29
        // remain.
        while (entries.size > MAX_ENTRIES) entries.removeAt(entries.lastIndex)
        persist(entries)
    }

    fun clear() {
        prefs.edit().remove(KEY_ENTRIES).apply()
    }

    private fun persist(entries: List<HistoryEntry>) {
        // Pairs are turned into named DTOs so that each stored candidate carries tier and text
        // fields.
        val dtos = entries.map { e ->
            HistoryEntryDto(
                peerMessage = e.peerMessage,
                intentLabel = e.intentLabel,
                timestampMs = e.timestampMs,
                candidates = e.candidates.map { (tier, text) -> CandidateDto(tier, text) },
            )
        }
        prefs.edit().putString(KEY_ENTRIES, gson.toJson(dtos)).apply()
    }

    companion object {
        private const val PREFS_NAME = "zalsavex_history"
        private const val KEY_ENTRIES = "entries"
        const val MAX_ENTRIES = 30

        /**
         * HistoryEntry → GenerationResult。
         * 任何残缺（意图标签解不出来/候选条数≠3/构造拒收）→ null，绝不用假数据补全。
         */
        fun toGenerationResult(entry: HistoryEntry): GenerationResult? {
            val intent = ReplyIntent.fromLabel(entry.intentLabel) ?: return null
            if (entry.candidates.size != 3) return null
            // 优先按存储标签反查；解不出再退回展示顺序（好发/加分/冲一点）
            val displayOrder = ReplyTier.ordered
            val replies = entry.candidates.mapIndexed { i, (tierLabel, text) ->
                val tier = ReplyTier.fromStoredLabel(tierLabel)   // 按 label 或 jsonKey 反查
                    ?: displayOrder.getOrElse(i) { ReplyTier.SAFE }
                ReplyCandidate(tier, text)
            }
            return runCatching { GenerationResult(entry.peerMessage, intent, replies) }.getOrNull()
        }
    }

    private data class HistoryEntryDto(
        val peerMessage: String,
        val intentLabel: String,
        val timestampMs: Long,
        val candidates: List<CandidateDto>,
    )

    private data class CandidateDto(
        val tier: String,
        val text: String,
    )
}
