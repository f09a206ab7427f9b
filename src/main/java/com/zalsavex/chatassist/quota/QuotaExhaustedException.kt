/*
 * Exception carrying an Exhausted permit, with its message as the error text.
 */
package com.zalsavex.chatassist.quota

class QuotaExhaustedException(val permit: QuotaPermit.Exhausted) : IllegalStateException(permit.message)
