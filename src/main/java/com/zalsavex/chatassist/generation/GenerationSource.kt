package com.zalsavex.chatassist.generation

/**
 * Records which path produced a GenerationResult. AiReplyEngine always sets AI.
 */
enum class GenerationSource {
    /** 会心自有 proxy */
    PROXY,

    /** 直连 OpenAI 兼容服务 */
    AI,

    /** 本地模板 */
    TEMPLATE
}
