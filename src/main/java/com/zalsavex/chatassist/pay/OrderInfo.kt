/*
 * One payment order with the amount in fen and in yuan; isPaid and isPending match exact lowercase
 * status strings.
 */
package com.zalsavex.chatassist.pay

data class OrderInfo(
    val id: String,
    val planId: String,
    val channel: String,
    val amountFen: Int,
    val amountYuan: Double,
    val status: String,
    val title: String,
    val createdAt: Long? = null,
    val paidAt: Long? = null,
) {
    val isPaid: Boolean get() = status == "paid"
    val isPending: Boolean get() = status == "pending"
}
