/*
 * Pairs one reply text with its tier; tierLabel reads the tier's label.
 */
package com.zalsavex.chatassist.generation

data class ReplyCandidate(
    val tier: ReplyTier,
    val text: String
) {
    val tierLabel: String get() = tier.label
}
