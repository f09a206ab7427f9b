/*
 * One prompt entry, made of a role and its text content.
 */
package com.zalsavex.chatassist.generation

data class ChatMessage(
    val role: String,
    val content: String
)
