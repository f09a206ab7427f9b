package com.zalsavex.chatassist

import com.zalsavex.chatassist.generation.AiConfig
import com.zalsavex.chatassist.generation.AiReplyEngine
import com.zalsavex.chatassist.generation.GenerationSource
import com.zalsavex.chatassist.generation.LlmChatClient
import com.zalsavex.chatassist.generation.LlmReplyParser
import com.zalsavex.chatassist.generation.ProxyGenerateClient
import com.zalsavex.chatassist.generation.ReplyIntent
import com.zalsavex.chatassist.generation.ReplyPersona
import com.zalsavex.chatassist.generation.ReplyScene
import com.zalsavex.chatassist.generation.ReplyTier
import com.zalsavex.chatassist.profile.UserGender
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class GenerationRulesTest {

    private val abc = listOf("a", "b", "c")

    @Test
    fun aiReplyEngineSendsThePromptAndReturnsThreeTiers() {
        MockWebServer().use { server ->
            val answer = """{"稳妥":"好呀","加分":"好啊，我请你","大胆":"那说定了"}"""
            server.enqueue(MockResponse().setBody("""{"choices":[{"message":{"content":${com.google.gson.JsonPrimitive(answer)}}}]}"""))
            val config = AiConfig(baseUrl = server.url("/").toString(), apiKey = "k", model = "m")
            val result = AiReplyEngine(LlmChatClient(), configProvider = { config })
                .generate(" 周末有空吗 ", ReplyIntent.ADVANCE, UserGender.FEMALE, ReplyPersona.WARM, ReplyScene.FLIRT)

            assertEquals(listOf("好呀", "好啊，我请你", "那说定了"), result.candidates.map { it.text })
            assertEquals(GenerationSource.AI, result.source)
            val request = server.takeRequest()
            assertEquals("/v1/chat/completions", request.path)
            assertEquals("Bearer k", request.getHeader("Authorization"))
            val body = request.body.readUtf8()
            assertTrue(body.contains("\"content\":\"周末有空吗\""))
            ReplyTier.ordered.forEach { assertTrue(it.jsonKey, body.contains(it.jsonKey)) }
            assertTrue(body.contains(ReplyPersona.WARM.tagline) && body.contains(ReplyScene.FLIRT.label) && body.contains("女生"))

            server.enqueue(MockResponse().setBody("""{"choices":[{"message":{"content":"我不会"}}]}"""))
            val error = assertThrows(IllegalArgumentException::class.java) {
                AiReplyEngine(LlmChatClient(), configProvider = { config }).generate("在吗", ReplyIntent.HUMOR)
            }
            assertEquals("Unable to parse three replies from LLM output", error.message)
        }
    }

    @Test
    fun parserReadsObjectsArraysFencesAndProse() {
        assertEquals(abc, LlmReplyParser.parseThreeReplies("""{"稳妥":"a","加分":"b","大胆":"c"}"""))
        assertEquals(abc, LlmReplyParser.parseThreeReplies("""{"safe":" a ","plus":"b","冲一点":"c"}"""))
        assertEquals(abc, LlmReplyParser.parseThreeReplies("```json\n[\"a\",{\"text\":\"b\"},{\"大胆\":\"c\"},\"d\"]\n```"))
        assertEquals(abc, LlmReplyParser.parseThreeReplies("好的：{\"1\":\"a\",\"2\":\"b\",\"3\":\"c\"} 希望有用"))
        assertEquals(abc, LlmReplyParser.parseThreeReplies("好的：[{\"text\":\"a\"},{\"text\":\"b\"},{\"text\":\"c\"}] 希望有用"))
    }

    @Test
    fun parserRejectsMissingBlankAndDuplicateReplies() {
        listOf(
            """{"稳妥":"a","加分":"b"}""",
            """{"稳妥":"a","加分":"  ","大胆":"c"}""",
            """["a"," a","b"]""",
            """["a","b"]""",
            "   ",
        ).forEach { raw ->
            assertThrows(raw, IllegalArgumentException::class.java) { LlmReplyParser.parseThreeReplies(raw) }
        }
    }

    @Test
    fun proxyResponsesUnwrapNestedRepliesAndSurfaceErrors() {
        val nested = ProxyGenerateClient.parseResponse(" 在吗 ", ReplyIntent.SOFTEN, """{"data":{"safe":"a","plus":"b","bold":"c"}}""")
        assertEquals(abc, nested.candidates.map { it.text })
        assertEquals("在吗", nested.peerMessage)
        assertEquals(GenerationSource.PROXY, nested.source)
        assertEquals(abc, ProxyGenerateClient.parseResponse("x", ReplyIntent.HUMOR, """{"replies":["a","b","c"]}""").candidates.map { it.text })
        val error = assertThrows(IllegalStateException::class.java) {
            ProxyGenerateClient.parseResponse("x", ReplyIntent.HUMOR, """{"error":"upstream down"}""")
        }
        assertEquals("会心服务错误: upstream down", error.message)
    }

    @Test
    fun proxyHttpErrorsCarryTheServerMessage() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(429).setBody("""{"message":"请求太频繁"}"""))
            server.enqueue(MockResponse().setResponseCode(502).setBody("bad gateway"))
            val base = server.url("/").toString().trimEnd('/')
            val client = ProxyGenerateClient()
            assertEquals("请求太频繁", assertThrows(IllegalStateException::class.java) {
                client.generate(base, "在吗", ReplyIntent.ACKNOWLEDGE)
            }.message)
            assertEquals("502: bad gateway", assertThrows(IllegalStateException::class.java) {
                client.generate(base, "在吗", ReplyIntent.ACKNOWLEDGE)
            }.message)
            val body = server.takeRequest().body.readUtf8()
            assertTrue(body.contains("\"intentLabel\":\"接住\"") && body.contains("\"sceneId\":\"chat\""))
        }
    }

    @Test
    fun labelAndIdLookups() {
        assertEquals(ReplyIntent.HUMOR, ReplyIntent.fromLabel(" 幽默 "))
        assertNull(ReplyIntent.fromLabel("随便"))
        assertEquals(ReplyPersona.WIT, ReplyPersona.fromId("Witty"))
        assertEquals(ReplyPersona.SPACE, ReplyPersona.fromId("留白"))
        assertEquals(ReplyPersona.DEFAULT, ReplyPersona.fromLabel("不存在"))
        assertEquals(ReplyScene.FLIRT, ReplyScene.fromId(" Flirt "))
        assertEquals(ReplyScene.COMMENT, ReplyScene.fromLabel("朋友圈"))
        assertEquals(ReplyScene.CHAT, ReplyScene.fromId(null))
        assertEquals(UserGender.MALE, UserGender.fromId(" Male "))
        assertNull(UserGender.fromLabel("其他"))
        assertEquals(ReplyTier.BOLD, ReplyTier.fromStoredLabel("大胆"))
        assertNull(ReplyTier.fromStoredLabel(" "))
    }
}
