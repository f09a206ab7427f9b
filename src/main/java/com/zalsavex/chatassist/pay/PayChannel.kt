/*
 * Payment channels; fromId matches the id case-insensitively and returns null for null or unknown
 * input.
 */
package com.zalsavex.chatassist.pay

enum class PayChannel(val id: String, val label: String) {
    WECHAT("wechat", "微信支付"),
    ALIPAY("alipay", "支付宝");

    companion object {
        fun fromId(raw: String?): PayChannel? = entries.firstOrNull { it.id.equals(raw, ignoreCase = true) }
    }
}
