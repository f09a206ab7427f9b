/*
 * Holds the data for one payment order, with two flags derived from its mock and error fields.
 */
package com.zalsavex.chatassist.pay

data class PayPayload(
    val orderId: String,
    val channel: String,
    val amountFen: Int,
    val title: String,
    val mode: String,
    val mock: Boolean = false,
    val mockHint: String? = null,
    val error: String? = null,
    val message: String? = null,
    val extras: Map<String, String> = emptyMap(),
) {
    val isMock: Boolean get() = mock || mode == "mock"
    /**
     * Blank or whitespace-only error text counts as no error.
     */
    val hasError: Boolean get() = !error.isNullOrBlank()
}
