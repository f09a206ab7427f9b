/*
 * Builds the app's shared services once at process start: analytics, a settings store, a profile
 * store, a membership store, a daily quota ledger and a payment coordinator. It then wires
 * ReplyGenerator to an AI engine, a proxy client, profile and pro-status providers, and the
 * ledger. The ledger must exist before the payment callbacks and rebindAi use it, so onCreate
 * creates it first.
 */
package com.zalsavex.chatassist

import android.app.Application
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalsavex.chatassist.ai.AiSettingsStore
import com.zalsavex.chatassist.analytics.HuixinAnalytics
import com.zalsavex.chatassist.generation.AiReplyEngine
import com.zalsavex.chatassist.generation.LlmChatClient
import com.zalsavex.chatassist.generation.ProxyGenerateClient
import com.zalsavex.chatassist.generation.ReplyGenerator
import com.zalsavex.chatassist.pay.MembershipStore
import com.zalsavex.chatassist.pay.PayCoordinator
import com.zalsavex.chatassist.profile.UserProfileStore
import com.zalsavex.chatassist.quota.DailyQuotaLedger
import com.zalsavex.chatassist.quota.PrefsQuotaSnapshotStore

class ZalsaVexApp : Application() {

    lateinit var analytics: FirebaseAnalytics
        private set

    lateinit var aiSettings: AiSettingsStore
        private set

    lateinit var userProfile: UserProfileStore
        private set

    lateinit var membership: MembershipStore
        private set

    lateinit var quotaLedger: DailyQuotaLedger
        private set

    lateinit var pay: PayCoordinator
        private set

    override fun onCreate() {
        super.onCreate()
        // Set before any other setup, so code that reads the companion instance during startup
        // finds this app.
        instance = this

        analytics = FirebaseAnalytics.getInstance(this)
        analytics.setAnalyticsCollectionEnabled(true)

        aiSettings = AiSettingsStore(this)
        userProfile = UserProfileStore(this)
        membership = MembershipStore(this)
        HuixinAnalytics.bindUser(membership.deviceId())
        HuixinAnalytics.appOpen()

        Log.i(TAG, "Firebase Analytics started")

        // The daily limit is read once here; later membership changes reach the ledger only
        // through the payment callbacks below.
        quotaLedger = DailyQuotaLedger(
            PrefsQuotaSnapshotStore(this),
            dailyLimit = membership.dailyLimit(),
        )
        // Both callbacks update the ledger from the new membership state, then hand the same
        // ledger to ReplyGenerator again.
        pay = PayCoordinator(
            membership = membership,
            baseUrlProvider = { aiSettings.loadProxyBaseUrl() },
            onMembershipSynced = { state ->
                PayCoordinator.syncLimit(quotaLedger, state)
                ReplyGenerator.configureQuota(quotaLedger, true)
            },
            onPurchaseSuccess = { state ->
                PayCoordinator.grantAfterPurchase(quotaLedger, state)
                ReplyGenerator.configureQuota(quotaLedger, true)
            },
        )
        // An active pro membership at launch lifts the daily cap before generation is wired.
        if (membership.isProActive()) {
            quotaLedger.setUnlimited(true)
        }

        rebindAi()
    }

    /**
     * Can be called again to rewire generation. The providers are lambdas, so each call to them
     * reads the current settings and profile.
     */
    fun rebindAi() {
        val store = aiSettings
        val profileStore = userProfile
        ReplyGenerator.configureAi(
            AiReplyEngine(LlmChatClient(), configProvider = { store.load() }),
            true,
        )
        ReplyGenerator.configureProxy(
            ProxyGenerateClient(),
            baseUrlProvider = { store.loadProxyBaseUrl() },
        )
        ReplyGenerator.configureProfile(
            genderProvider = { profileStore.loadGender() },
            personaProvider = { profileStore.loadPersona() },
            sceneProvider = { profileStore.loadScene() },
        )
        ReplyGenerator.configurePro { membership.isProActive() }
        ReplyGenerator.configureQuota(quotaLedger, true)
    }

    companion object {
        private const val TAG = "HuixinApp"
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ZalsaVexApp
            private set
    }
}
