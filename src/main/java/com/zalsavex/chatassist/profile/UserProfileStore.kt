/*
 * Keeps the user's gender, reply persona and reply scene in private shared preferences, writing
 * each as its enum id and reading it back through that enum's fromId. Onboarding counts as
 * finished only when a done flag, a recognised gender and a stored persona are all present, and
 * completeOnboarding writes all three at once.
 */
package com.zalsavex.chatassist.profile

import android.content.Context
import com.zalsavex.chatassist.generation.ReplyPersona
import com.zalsavex.chatassist.generation.ReplyScene

/**
 * 本地存储用户性别 + 回复风格偏好（免后端）。
 */
class UserProfileStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * A set flag with a gender id that matches no entry still returns false, so onboarding would
     * be shown again.
     */
    fun isOnboardingComplete(): Boolean =
        prefs.getBoolean(KEY_ONBOARDING_DONE, false) && loadGender() != null && prefs.contains(KEY_PERSONA)

    fun loadGender(): UserGender? = UserGender.fromId(prefs.getString(KEY_GENDER, null))

    fun loadPersona(): ReplyPersona = ReplyPersona.fromId(prefs.getString(KEY_PERSONA, null))

    fun loadScene(): ReplyScene = ReplyScene.fromId(prefs.getString(KEY_SCENE, null))

    fun saveGender(gender: UserGender) {
        prefs.edit().putString(KEY_GENDER, gender.id).apply()
    }

    fun savePersona(persona: ReplyPersona) {
        prefs.edit().putString(KEY_PERSONA, persona.id).apply()
    }

    fun saveScene(scene: ReplyScene) {
        prefs.edit().putString(KEY_SCENE, scene.id).apply()
    }

    /**
     * All three values go through a single editor, so they are applied together.
     */
    fun completeOnboarding(gender: UserGender, persona: ReplyPersona) {
        prefs.edit()
            .putString(KEY_GENDER, gender.id)
            .putString(KEY_PERSONA, persona.id)
            .putBoolean(KEY_ONBOARDING_DONE, true)
            .apply()
    }

    fun saveProfile(gender: UserGender, persona: ReplyPersona) = completeOnboarding(gender, persona)

    fun summaryLine(): String {
        // Output looks like "女生 · label（tagline）"; with no stored gender the text 未选性别 is shown
        // instead.
        val g = loadGender()?.label ?: "未选性别"
        val p = loadPersona()
        return "$g · ${p.label}（${p.tagline}）"
    }

    companion object {
        private const val PREFS = "huixin_user_profile"
        private const val KEY_GENDER = "gender"
        private const val KEY_PERSONA = "persona"
        private const val KEY_SCENE = "scene"
        private const val KEY_ONBOARDING_DONE = "onboarding_done"
    }
}
