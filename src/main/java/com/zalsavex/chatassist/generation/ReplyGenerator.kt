/*
 * Routes each reply request through quota checks, analytics and a chain of generators. generate
 * decides whether the free daily quota applies (a ledger exists, enforcement is on, and the user
 * is not Pro by flag or provider). It reserves a permit before generating and commits it only
 * after generateUnmetered returns. generateUnmetered tries the proxy client when it accepts the
 * base URL, then the in-app engine if it is ready, then TemplateReplyEngine if template fallback
 * is allowed. The configure methods store settings in volatile fields, and the providers are read
 * at call time, so the default gender, persona and scene follow the current settings.
 */
package com.zalsavex.chatassist.generation

import com.zalsavex.chatassist.analytics.HuixinAnalytics
import com.zalsavex.chatassist.profile.UserGender
import com.zalsavex.chatassist.quota.DailyQuotaLedger
import com.zalsavex.chatassist.quota.QuotaExhaustedException
import com.zalsavex.chatassist.quota.QuotaPermit

/**
 * 回复生成入口。
 *
 * 策略：代理已配置 → 走后端；未配置或失败时走内置模型，再回落模板。
 * 随心聊（FREE）每天有免费额度，超额须升级会心 Pro。
 */
object ReplyGenerator {

    /**
     * Set by configureAi; a null or not-ready engine skips straight to the template-fallback
     * check.
     */
    @Volatile
    private var aiEngine: AiReplyEngine? = null

    /**
     * When false, engine or proxy failures reach the caller instead of becoming template replies.
     */
    @Volatile
    private var allowTemplateFallback: Boolean = true

    @Volatile
    private var proProvider: (() -> Boolean)? = null

    @Volatile
    private var proxyClient: ProxyGenerateClient? = null

    @Volatile
    private var proxyBaseUrlProvider: (() -> String)? = null

    @Volatile
    private var genderProvider: (() -> UserGender?)? = null

    @Volatile
    private var personaProvider: (() -> ReplyPersona)? = null

    @Volatile
    private var sceneProvider: (() -> ReplyScene)? = null

    @Volatile
    private var quotaLedger: DailyQuotaLedger? = null

    /**
     * generate combines this with ledger presence and Pro status; when false, nothing is checked
     * or committed.
     */
    @Volatile
    private var enforceQuota: Boolean = true

    /**
     * @param engine 就绪时优先于模板引擎
     * @param templateFallback 为 true 时内置模型异常或未就绪回落模板；为 false 时仅走内置模型
     */
    fun configureAi(engine: AiReplyEngine?, templateFallback: Boolean = true) {
        aiEngine = engine
        allowTemplateFallback = templateFallback
    }

    fun configurePro(provider: (() -> Boolean)?) {
        proProvider = provider
    }

    /** 会心 Pro 是否生效（付费用户不限量）。 */
    fun isProActive(): Boolean = proProvider?.invoke() == true

    fun configureProxy(client: ProxyGenerateClient?, baseUrlProvider: (() -> String)?) {
        proxyClient = client
        proxyBaseUrlProvider = baseUrlProvider
    }

    fun configureProfile(
        genderProvider: (() -> UserGender?)?,
        personaProvider: (() -> ReplyPersona)?,
        sceneProvider: (() -> ReplyScene)? = null,
    ) {
        this.genderProvider = genderProvider
        this.personaProvider = personaProvider
        this.sceneProvider = sceneProvider
    }

    /** 配置随心聊每日额度；[enforce] 为 false 时既不拦截也不计数。 */
    fun configureQuota(ledger: DailyQuotaLedger?, enforce: Boolean = true) {
        quotaLedger = ledger
        enforceQuota = enforce
    }

    /** 剩余免费次数（Pro 或无限额度返回 null 表示不限量）。 */
    fun remainingFreeQuota(): Int? {
        // The Pro check runs first, so a Pro user gets null even if the ledger is limited; with no
        // ledger the safe call also yields null.
        if (isProActive() || quotaLedger?.isUnlimited() == true) return null
        return quotaLedger?.remaining()
    }

    /**
     * Falls back to 5 when no ledger is configured.
     */
    fun dailyFreeLimit(): Int = quotaLedger?.dailyLimit() ?: 5

    /** 会心 Pro / 无限额度账本。 */
    fun isUnlimitedQuota(): Boolean {
        if (isProActive()) return true
        return quotaLedger?.isUnlimited() == true
    }

    fun currentPersona(): ReplyPersona = personaProvider?.invoke() ?: ReplyPersona.DEFAULT

    fun currentGender(): UserGender? = genderProvider?.invoke()

    fun currentScene(): ReplyScene = sceneProvider?.invoke() ?: ReplyScene.DEFAULT

    fun generate(
        peerMessage: String,
        intent: ReplyIntent,
        gender: UserGender? = currentGender(),
        persona: ReplyPersona = currentPersona(),
        scene: ReplyScene = currentScene(),
        inputSource: String = "manual",
        /** 展示层传入的 Pro 状态；为 true 时跳过配额。 */
        isPro: Boolean = false,
    ): GenerationResult {
        val trimmed = peerMessage.trim()
        // A blank or whitespace-only message fails with IllegalArgumentException before any
        // analytics or quota work.
        require(trimmed.isNotEmpty()) { "peerMessage must not be blank" }
        val ledger = quotaLedger
        val source = inputSource.ifBlank { "manual" }
        val effectiveIsPro = isPro || isProActive()
        // For example, with isPro false but the provider returning true, effectiveIsPro is true,
        // so the quota is neither checked nor committed.
        val effectiveEnforce = enforceQuota && ledger != null && !effectiveIsPro
        // This value only feeds the request event; the real gate is tryBeginGenerate below.
        val quotaAvailable = if (effectiveEnforce) {
            !ledger!!.isExhausted
        } else {
            true
        }
        HuixinAnalytics.generateRequest(scene, intent, source, quotaAvailable, effectiveIsPro)

        var permit: QuotaPermit.Allowed? = null
        if (effectiveEnforce) {
            // An exhausted quota is logged and thrown before timing starts, so no generation or
            // failure event follows.
            when (val result = ledger!!.tryBeginGenerate()) {
                is QuotaPermit.Exhausted -> {
                    HuixinAnalytics.generateBlockedQuota(ledger.dailyLimit(), isPro = false)
                    throw QuotaExhaustedException(result)
                }
                is QuotaPermit.Allowed -> permit = result
            }
        }

        val start = System.currentTimeMillis()
        return try {
            val generation = generateUnmetered(trimmed, intent, gender, persona, scene)
            // commitSuccess is reached only when generateUnmetered returns normally; any exception
            // skips it.
            if (permit != null && ledger != null && !effectiveIsPro) {
                ledger.commitSuccess(permit)
            }
            val latency = System.currentTimeMillis() - start
            HuixinAnalytics.generateSuccess(scene, intent, generation.source, source, latency, effectiveIsPro)
            generation
        } catch (e: QuotaExhaustedException) {
            throw e
        } catch (e: Exception) {
            // Every other failure is logged with a derived reason and then rethrown unchanged.
            HuixinAnalytics.generateFail(scene, intent, HuixinAnalytics.failReason(e), source)
            throw e
        }
    }

    /** 不消耗随心聊额度。 */
    fun generateUnmetered(
        peerMessage: String,
        intent: ReplyIntent,
        gender: UserGender? = currentGender(),
        persona: ReplyPersona = currentPersona(),
        scene: ReplyScene = currentScene(),
    ): GenerationResult {
        val trimmed = peerMessage.trim()
        require(trimmed.isNotEmpty()) { "peerMessage must not be blank" }

        // A missing provider or a null result becomes an empty string, and isConfigured decides
        // whether that counts as configured.
        val baseUrl = proxyBaseUrlProvider?.invoke()?.trim().orEmpty()
        val client = proxyClient
        if (client != null && client.isConfigured(baseUrl)) {
            return try {
                client.generate(baseUrl, trimmed, intent, gender, persona, scene)
            } catch (e: Exception) {
                // The proxy exception is passed along so that, if no engine is ready and template
                // fallback is off, the caller sees this error instead of a generic one.
                generateDirectOrTemplate(trimmed, intent, gender, persona, scene, networkError = e)
            }
        }
        return generateDirectOrTemplate(trimmed, intent, gender, persona, scene, networkError = null)
    }

    private fun generateDirectOrTemplate(
        trimmed: String,
        intent: ReplyIntent,
        gender: UserGender?,
        persona: ReplyPersona,
        scene: ReplyScene,
        networkError: Exception?,
    ): GenerationResult {
        val engine = aiEngine
        // A not-ready engine is treated the same as a missing one.
        if (engine != null && engine.isReady) {
            return try {
                engine.generate(trimmed, intent, gender, persona, scene)
            } catch (e: Exception) {
                if (allowTemplateFallback) {
                    TemplateReplyEngine.generate(trimmed, intent, persona, scene)
                } else {
                    throw e
                }
            }
        }
        if (!allowTemplateFallback) {
            // The network error is preferred; without one, the message says the service is not
            // configured and no direct model key was entered.
            throw networkError ?: IllegalStateException("会心服务未配置，且未填写直连模型密钥")
        }
        return TemplateReplyEngine.generate(trimmed, intent, persona, scene)
    }

    /**
     * Resolves the label, aliases included, then runs the metered path with the profile defaults
     * and the manual source.
     */
    fun generate(peerMessage: String, intentLabel: String): GenerationResult {
        val intent = ReplyIntent.fromLabel(intentLabel)
            ?: throw IllegalArgumentException("Unsupported intent: $intentLabel")
        return generate(peerMessage, intent)
    }

    /**
     * Skips proxy, engine, quota and analytics, and the message is passed through without
     * trimming.
     */
    fun generateTemplateOnly(
        peerMessage: String,
        intent: ReplyIntent,
        persona: ReplyPersona = ReplyPersona.DEFAULT,
        scene: ReplyScene = ReplyScene.DEFAULT,
    ): GenerationResult = TemplateReplyEngine.generate(peerMessage, intent, persona, scene)
}
