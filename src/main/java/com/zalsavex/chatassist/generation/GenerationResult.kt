/*
 * Bundles a peer message with its reply candidates, their source, persona and scene. Construction
 * throws unless the checks below hold.
 */
package com.zalsavex.chatassist.generation

data class GenerationResult(
    val peerMessage: String,
    val intent: ReplyIntent,
    val candidates: List<ReplyCandidate>,
    val source: GenerationSource = GenerationSource.TEMPLATE,
    val persona: ReplyPersona = ReplyPersona.DEFAULT,
    val scene: ReplyScene = ReplyScene.DEFAULT
) {
    init {
        require(candidates.size == 3) { "Exactly three candidates required, got ${candidates.size}" }
        // The lists are compared element by element, so the tiers must match ReplyTier.ordered
        // exactly and in order.
        require(candidates.map { it.tier } == ReplyTier.ordered) {
            "Candidates must be ordered 好发 / 加分 / 冲一点"
        }
        require(candidates.all { it.text.isNotBlank() }) { "All candidate texts must be non-empty" }
    }
}
