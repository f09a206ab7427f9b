/*
 * Stand-in for the 会心 service (a billing and generation service that cannot be had here): a small
 * HTTP server on loopback that the app's own clients reach through the proxy-base setting. It
 * serves proxy generation ({base}/generate, replies computed from the request) and the membership /
 * pay API that HuixinPayApi calls. It answers unpaid: every redeem code is refused and orders stay
 * unpaid; only a test's own call to grantPro makes a device Pro.
 */
package com.zalsavex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class HuixinStubServer : AutoCloseable {

    private class Account(val userId: String, val token: String) {
        var proUntil: Long? = null
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val accountsByDevice = ConcurrentHashMap<String, Account>()
    private val accountsByToken = ConcurrentHashMap<String, Account>()
    private val orders = ConcurrentHashMap<String, JsonObject>()

    /** What the app stores as its proxy-base setting. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                runCatching { route(it) }.onFailure { e -> reply(it, 500, errorBody(e.message ?: "server error")) }
            }
        }
        server.start()
    }

    /** Test-only: makes the device's account Pro for [days] days. */
    fun grantPro(deviceId: String, days: Int) {
        val account = accountsByDevice[deviceId] ?: error("unknown device $deviceId")
        account.proUntil = System.currentTimeMillis() + days * 86_400_000L
    }

    override fun close() = server.stop(0)

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            .takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        val account = exchange.requestHeaders.getFirst("Authorization")
            ?.removePrefix("Bearer ")?.let { accountsByToken[it] }
        val post = exchange.requestMethod == "POST"
        when {
            post && path.endsWith("/generate") -> reply(exchange, 200, generate(body))
            post && path == "/v1/auth/device" -> {
                val deviceId = body.get("deviceId")?.asString ?: return reply(exchange, 400, errorBody("缺少设备标识"))
                val created = accountsByDevice.getOrPut(deviceId) {
                    Account("u_" + deviceId.takeLast(8), UUID.randomUUID().toString())
                }
                accountsByToken[created.token] = created
                reply(exchange, 200, membership(created))
            }
            path == "/v1/plans" -> reply(exchange, 200, JsonObject().apply { add("plans", plans()) })
            account == null -> reply(exchange, 401, errorBody("登录已过期，请重新登录"))
            path == "/v1/me" -> reply(exchange, 200, membership(account))
            post && path == "/v1/redeem" -> reply(exchange, 400, errorBody("兑换码无效或已使用"))
            post && path == "/v1/orders" -> createOrder(exchange, body)
            post && path.startsWith("/v1/orders/") && path.endsWith("/mock-complete") -> {
                val order = orders[path.removePrefix("/v1/orders/").removeSuffix("/mock-complete")]
                    ?: return reply(exchange, 404, errorBody("订单不存在"))
                // No payment ever arrives here, so the order stays pending and no membership is sent.
                reply(exchange, 200, JsonObject().apply { add("order", order) })
            }
            else -> reply(exchange, 404, errorBody("未知接口 $path"))
        }
    }

    private fun generate(request: JsonObject): JsonObject {
        val message = request.get("peerMessage")?.asString.orEmpty().trim()
        require(message.isNotEmpty()) { "peerMessage must not be blank" }
        val intent = request.get("intentLabel")?.asString ?: request.get("intent")?.asString.orEmpty()
        val persona = request.get("persona")?.asString.orEmpty()
        val scene = request.get("scene")?.asString.orEmpty()
        val topic = message.take(12)
        return JsonObject().apply {
            addProperty("稳妥", "「$topic」我看到了，先${intent}一下：懂你的意思")
            addProperty("加分", "${persona}地说一句：在${scene}里聊到「$topic」，我也想听你多讲讲")
            addProperty("大胆", "既然说到「$topic」，${intent}就别隔着屏幕了，找时间当面聊？")
        }
    }

    private fun plans() = JsonArray().apply {
        add(plan("month", "会心 Pro 月卡", 15.0, 31, "¥15 / 月 · 不限次"))
        add(plan("year", "会心 Pro 年卡", 98.0, 365, "¥98 / 年 · 不限次"))
    }

    private fun plan(id: String, name: String, yuan: Double, days: Int, label: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("name", name)
        addProperty("priceYuan", yuan)
        addProperty("priceFen", (yuan * 100).toInt())
        addProperty("days", days)
        addProperty("dailyLimit", 0)
        addProperty("label", label)
        addProperty("unlimited", true)
    }

    private fun createOrder(exchange: HttpExchange, body: JsonObject) {
        val plan = plans().map { it.asJsonObject }.firstOrNull { it.get("id").asString == body.get("planId")?.asString }
            ?: return reply(exchange, 400, errorBody("套餐不存在"))
        val channel = body.get("channel")?.asString ?: "wechat"
        val id = "ord_" + UUID.randomUUID().toString().take(12)
        val order = JsonObject().apply {
            addProperty("id", id)
            addProperty("planId", plan.get("id").asString)
            addProperty("channel", channel)
            addProperty("amountFen", plan.get("priceFen").asInt)
            addProperty("amountYuan", plan.get("priceYuan").asDouble)
            addProperty("status", "pending")
            addProperty("title", plan.get("name").asString)
            addProperty("createdAt", System.currentTimeMillis())
        }
        orders[id] = order
        val pay = JsonObject().apply {
            addProperty("orderId", id)
            addProperty("channel", channel)
            addProperty("amountFen", plan.get("priceFen").asInt)
            addProperty("title", plan.get("name").asString)
            addProperty("mode", "mock")
            addProperty("mock", true)
            addProperty("mockHint", "本地会心服务：不会真实扣款")
        }
        reply(exchange, 200, JsonObject().apply {
            add("order", order)
            add("pay", pay)
        })
    }

    private fun membership(account: Account) = JsonObject().apply {
        val pro = (account.proUntil ?: 0L) > System.currentTimeMillis()
        addProperty("userId", account.userId)
        addProperty("token", account.token)
        addProperty("plan", if (pro) "pro" else "free")
        if (pro) addProperty("planExpiresAt", account.proUntil)
        addProperty("isPro", pro)
        addProperty("dailyLimit", 5)
        addProperty("unlimited", pro)
    }

    private fun errorBody(message: String) = JsonObject().apply { addProperty("message", message) }

    private fun reply(exchange: HttpExchange, code: Int, json: JsonObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
