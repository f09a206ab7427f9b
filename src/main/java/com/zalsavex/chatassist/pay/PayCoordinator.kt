/*
 * Runs a membership purchase against a remote pay service. Every public call first gets a session
 * from ensureSession. That call reuses the stored token if the me call accepts it, and otherwise
 * logs in by device id. purchase creates an order, refuses any non-mock payment, asks the user to
 * confirm in a dialog, then completes the mock payment. redeem grants membership from a code
 * without a dialog. Both save the new state to membership before calling onPurchaseSuccess. The
 * companion helpers copy a membership state onto a quota ledger.
 */
package com.zalsavex.chatassist.pay

import android.app.Activity
import android.app.AlertDialog
import com.zalsavex.chatassist.quota.DailyQuotaLedger
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** 会心支付编排：登录（匿名）→拉套餐→下单→支付→入账。 */
class PayCoordinator(
    private val api: HuixinPayApi = HuixinPayApi(),
    private val membership: MembershipStore,
    private val baseUrlProvider: () -> String,
    private val onMembershipSynced: (MembershipState) -> Unit = {},
    private val onPurchaseSuccess: (MembershipState) -> Unit = {},
) {

    suspend fun ensureSession(): MembershipState = withContext(Dispatchers.IO) {
        val base = baseUrl()
        val existing = membership.load().token
        if (!existing.isNullOrBlank()) {
            // Any exception from me, save or the sync callback is swallowed, and control falls
            // through to a fresh device login.
            runCatching {
                api.me(base, existing).copy(token = existing).also {
                    membership.save(it)
                    onMembershipSynced(it)
                    // The non-local return ends withContext here, so device login is skipped when
                    // the stored token still works.
                    return@withContext it
                }
            }
        }
        api.authDevice(base, membership.deviceId()).also {
            membership.save(it)
            onMembershipSynced(it)
        }
    }

    suspend fun loadPlans(): List<PlanInfo> = withContext(Dispatchers.IO) {
        // Any failure yields the built-in PlanInfo.DEFAULTS list instead of an exception.
        runCatching { api.listPlans(baseUrl()) }.getOrElse { PlanInfo.DEFAULTS }
    }

    /** 兑换码开通（无需真支付）。 */
    suspend fun redeem(code: String): MembershipState {
        // ensureSession may have logged in again, so the token is read from its fresh result; a
        // null token throws IllegalStateException.
        val token = ensureSession().token ?: error("未登录")
        val result = withContext(Dispatchers.IO) { api.redeem(baseUrl(), token, code) }
            .copy(token = token)
        membership.save(result)
        onPurchaseSuccess(result)
        return result
    }

    suspend fun purchase(activity: Activity, planId: String, channel: PayChannel): MembershipState {
        val session = ensureSession()
        val token = session.token ?: error("未登录")
        val base = baseUrl()

        val created = withContext(Dispatchers.IO) { api.createOrder(base, token, planId, channel) }
        // An error is fatal only for a real payment; a mock order with an error still goes on to
        // the confirm dialog.
        if (created.pay.hasError && !created.pay.isMock) {
            error(created.pay.message ?: created.pay.error ?: "支付不可用")
        }

        // Every non-mock order ends in an exception here, so only mock orders ever reach
        // completion.
        if (!created.pay.isMock) {
            // 真微信/支付宝：后续接 SDK，当前提示联调
            val hint = when (channel) {
                PayChannel.WECHAT -> "微信真支付待接入 SDK（商户号就绪后开启）。当前服务为 mock 模式可完整演示。"
                PayChannel.ALIPAY -> "支付宝真支付待接入 SDK（商户号就绪后开启）。当前服务为 mock 模式可完整演示。"
            }
            error(hint)
        }

        // mock：确认后调支付回调完成入账
        val confirmed = confirmMockPay(activity, created, channel)
        if (!confirmed) error("已取消支付")

        val (order, completedState) = withContext(Dispatchers.IO) { api.mockComplete(base, token, created.order.id) }
        if (!order.isPaid) error("支付未完成")
        // When mockComplete returns no state, the state is fetched again with me.
        val result = completedState?.copy(token = token)
            ?: withContext(Dispatchers.IO) { api.me(base, token).copy(token = token) }
        membership.save(result)
        onPurchaseSuccess(result)
        return result
    }

    private suspend fun confirmMockPay(
        activity: Activity,
        result: CreateOrderResult,
        channel: PayChannel,
    ): Boolean = suspendCancellableCoroutine { cont ->
        activity.runOnUiThread {
            val dialog = AlertDialog.Builder(activity)
                .setTitle("模拟${channel.label}")
                .setMessage("${result.order.title}\n金额 ¥${"%.0f".format(result.order.amountYuan)}\n\n${result.pay.mockHint ?: "开发态：确认即视为支付成功"}")
                .setPositiveButton("确认已付") { _, _ ->
                    if (cont.isActive) cont.resume(true)
                }
                .setNegativeButton("取消") { _, _ ->
                    if (cont.isActive) cont.resume(false)
                }
                .setOnCancelListener {
                    if (cont.isActive) cont.resume(false)
                }
                .create()
            // If the waiting coroutine is cancelled, the dialog is closed so it does not linger.
            cont.invokeOnCancellation { runCatching { dialog.dismiss() } }
            dialog.show()
        }
    }

    private fun baseUrl(): String {
        val url = baseUrlProvider().trim().trimEnd('/')
        require(url.isNotBlank()) { "会心服务地址未配置" }
        return url
    }

    companion object {
        /** 将会员状态同步到额度账本。 */
        fun syncLimit(ledger: DailyQuotaLedger, state: MembershipState) {
            // Pro members become unlimited; everyone else is capped at a fixed limit of 5 per day.
            if (state.isPro) {
                ledger.setUnlimited(true)
            } else {
                ledger.setUnlimited(false)
                ledger.setDailyLimit(5)
            }
        }

        fun grantAfterPurchase(ledger: DailyQuotaLedger, state: MembershipState) {
            ledger.setUnlimited(true)
            // Sets unlimited without checking isPro, and raises any dailyLimit below 5 to 5: 3
            // becomes 5, 20 stays 20.
            ledger.setDailyLimit(state.dailyLimit.coerceAtLeast(5))
        }
    }
}
