/*
 * Shows a paywall screen with a monthly and a yearly plan, the current membership, and a field for
 * redeeming a code. onCreate binds the views and shows the default plans and the stored membership
 * at once. It then starts a coroutine that opens a pay session, loads the plans from the app's pay
 * object and replaces the defaults. redeem sends the code through the same pay object, and
 * refreshMembershipLabel rereads the membership store after each change. Callers open the screen
 * through the companion start method, which passes a source tag that onCreate records in
 * analytics.
 */
package com.zalsavex.chatassist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.zalsavex.chatassist.analytics.HuixinAnalytics
import com.zalsavex.chatassist.pay.PlanInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class PaywallActivity : AppCompatActivity() {

    private lateinit var statusMembership: TextView
    private lateinit var paywallStatus: TextView
    private lateinit var labelPlanMonth: TextView
    private lateinit var pricePlanMonth: TextView
    private lateinit var descPlanMonth: TextView
    private lateinit var labelPlanYear: TextView
    private lateinit var pricePlanYear: TextView
    private lateinit var descPlanYear: TextView
    private lateinit var inputRedeemCode: AppCompatEditText
    private lateinit var btnRedeem: MaterialButton
    /**
     * Set before a redeem request and cleared on both success and failure, so extra taps while a
     * request is pending return early.
     */
    private var redeeming: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paywall)

        // A missing extra and a blank extra both fall back to "button", the same default that
        // start uses.
        val from = intent.getStringExtra(EXTRA_FROM).orEmpty().ifBlank { "button" }
        HuixinAnalytics.paywallView(from)

        statusMembership = findViewById(R.id.statusMembership)
        paywallStatus = findViewById(R.id.paywallStatus)
        labelPlanMonth = findViewById(R.id.labelPlanMonth)
        pricePlanMonth = findViewById(R.id.pricePlanMonth)
        descPlanMonth = findViewById(R.id.descPlanMonth)
        labelPlanYear = findViewById(R.id.labelPlanYear)
        pricePlanYear = findViewById(R.id.pricePlanYear)
        descPlanYear = findViewById(R.id.descPlanYear)
        inputRedeemCode = findViewById(R.id.inputRedeemCode)
        btnRedeem = findViewById(R.id.btnRedeem)

        findViewById<MaterialButton>(R.id.btnPaywallClose).setOnClickListener { finish() }

        btnRedeem.setOnClickListener { redeem() }

        // The defaults are bound first so the labels are filled before the network call returns;
        // if that call fails, they stay on screen.
        bindPlans(PlanInfo.DEFAULTS)
        refreshMembershipLabel()

        lifecycleScope.launch {
            runCatching {
                // ensureSession runs before loadPlans; if either throws, onFailure shows the
                // exception message and no plans are rebound.
                ZalsaVexApp.instance.pay.ensureSession()
                ZalsaVexApp.instance.pay.loadPlans()
            }.onSuccess { plans ->
                bindPlans(plans)
                refreshMembershipLabel()
            }.onFailure {
                paywallStatus.text = it.message ?: getString(R.string.redeem_sync_failed)
            }
        }
    }

    private fun bindPlans(plans: List<PlanInfo>) {
        // Each plan is looked up by id and falls back on its own, so a list holding only "month"
        // still shows the default year plan.
        val month = plans.firstOrNull { it.id == "month" } ?: PlanInfo.DEFAULT_MONTH
        val year = plans.firstOrNull { it.id == "year" } ?: PlanInfo.DEFAULT_YEAR
        labelPlanMonth.text = month.name
        // toInt drops the fraction, so a price of 29.9 is shown as ¥29.
        pricePlanMonth.text = "¥${month.priceYuan.toInt()}"
        descPlanMonth.text = month.label
        labelPlanYear.text = year.name
        pricePlanYear.text = "¥${year.priceYuan.toInt()}"
        descPlanYear.text = year.label
    }

    private fun redeem() {
        if (redeeming) return
        val code = inputRedeemCode.text?.toString().orEmpty().trim()
        // Codes under six characters after trimming are rejected locally with no request; for
        // example "  abc12 " trims to five characters.
        if (code.length < 6) {
            Toast.makeText(this, R.string.error_redeem_empty, Toast.LENGTH_SHORT).show()
            return
        }
        redeeming = true
        btnRedeem.isEnabled = false
        paywallStatus.text = getString(R.string.redeem_working)
        HuixinAnalytics.redeemSubmit()

        lifecycleScope.launch {
            runCatching {
                ZalsaVexApp.instance.pay.redeem(code)
            }.onSuccess { state ->
                redeeming = false
                btnRedeem.isEnabled = true
                // A blank plan name is logged as "pro".
                HuixinAnalytics.redeemSuccess(state.plan.ifBlank { "pro" })
                refreshMembershipLabel()
                paywallStatus.text = getString(R.string.paywall_success)
                Toast.makeText(this@PaywallActivity, R.string.paywall_success, Toast.LENGTH_LONG).show()
                inputRedeemCode.text?.clear()
                // Only a pro result sets RESULT_OK and closes the screen after 700 ms; otherwise
                // the screen stays open showing the success text.
                if (state.isPro) {
                    setResult(Activity.RESULT_OK)
                    paywallStatus.postDelayed({ finish() }, 700)
                }
            }.onFailure {
                redeeming = false
                btnRedeem.isEnabled = true
                val msg = it.message ?: getString(R.string.redeem_failed)
                // The reason from failReason is logged when it is not blank; otherwise the
                // displayed message is logged instead.
                HuixinAnalytics.redeemFail(HuixinAnalytics.failReason(it).ifBlank { msg })
                paywallStatus.text = msg
                Toast.makeText(this@PaywallActivity, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun refreshMembershipLabel() {
        val state = ZalsaVexApp.instance.membership.load()
        statusMembership.text = if (state.isPro) {
            // A pro state with no expiry counts as 0, so it is shown with the free text, just as
            // an expiry in the past is.
            val expiresAt = state.planExpiresAt ?: 0L
            if (expiresAt > System.currentTimeMillis()) {
                val d = state.planExpiresAt?.let { formatDate(it) } ?: "—"
                getString(R.string.membership_pro_format, state.plan, d)
            } else {
                getString(R.string.membership_free_format, 5)
            }
        } else {
            getString(R.string.membership_free_format, 5)
        }
    }

    /**
     * Formats epoch milliseconds as year-month-day, using the device's default time zone.
     */
    private fun formatDate(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(ms))

    companion object {
        private const val EXTRA_FROM = "from"

        fun start(context: Context, from: String = "button") {
            context.startActivity(
                Intent(context, PaywallActivity::class.java).apply {
                    putExtra(EXTRA_FROM, from)
                    // A context that is not an Activity, such as the application context, needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }
}
