/*
 * Runs a two-step setup in which the user picks a gender and then a reply persona; the last step
 * saves both to the profile store, logs an analytics event and opens MainActivity. The current
 * step and both choices live in fields. onCreate first fills them from the store, then lets saved
 * instance state override them, and only then wires the views, so every setup method reads the
 * restored choices. renderStep shows the panel and buttons for the current step and runs after
 * each step change. start() launches the screen and passes the edit flag, which changes the final
 * button label and the analytics call.
 */
package com.zalsavex.chatassist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.zalsavex.chatassist.analytics.HuixinAnalytics
import com.zalsavex.chatassist.generation.ReplyPersona
import com.zalsavex.chatassist.profile.UserGender
import com.zalsavex.chatassist.profile.UserProfileStore

/**
 * 首次启动身份与聊天风格配置；也用于后续重新编辑。
 */
class OnboardingActivity : AppCompatActivity() {

    private lateinit var profileStore: UserProfileStore

    private lateinit var textStep: TextView
    private lateinit var textTitle: TextView
    private lateinit var textSubtitle: TextView
    private lateinit var stepGender: LinearLayout
    private lateinit var stepPersona: LinearLayout
    private lateinit var btnGenderMale: MaterialButton
    private lateinit var btnGenderFemale: MaterialButton
    private lateinit var chipGroupPersona: ChipGroup
    private lateinit var textPersonaHint: TextView
    private lateinit var btnBack: MaterialButton
    private lateinit var btnNext: MaterialButton

    /**
     * Only STEP_GENDER and STEP_PERSONA are handled; renderStep and the buttons do nothing for any
     * other value.
     */
    private var step: Int = STEP_GENDER
    /**
     * Stays null until a gender is picked or loaded; while it is null the next button is disabled
     * on the gender step and finishing is refused.
     */
    private var selectedGender: UserGender? = null
    private var selectedPersona: ReplyPersona = ReplyPersona.DEFAULT

    /**
     * Read from the launching intent on every access; if the extra is missing the screen runs in
     * first-run mode.
     */
    private val isEditMode: Boolean
        get() = intent.getBooleanExtra(EXTRA_EDIT, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        profileStore = ZalsaVexApp.instance.userProfile

        textStep = findViewById(R.id.textStep)
        textTitle = findViewById(R.id.textTitle)
        textSubtitle = findViewById(R.id.textSubtitle)
        stepGender = findViewById(R.id.stepGender)
        stepPersona = findViewById(R.id.stepPersona)
        btnGenderMale = findViewById(R.id.btnGenderMale)
        btnGenderFemale = findViewById(R.id.btnGenderFemale)
        chipGroupPersona = findViewById(R.id.chipGroupPersona)
        textPersonaHint = findViewById(R.id.textPersonaHint)
        btnBack = findViewById(R.id.btnBack)
        btnNext = findViewById(R.id.btnNext)

        // 编辑模式或已完成引导时预填现有值
        if (isEditMode || profileStore.isOnboardingComplete()) {
            selectedGender = profileStore.loadGender()
            selectedPersona = profileStore.loadPersona()
        }
        // On recreation all three values come from the bundle; the step falls back to its current
        // value, and the persona falls back to the id already selected.
        savedInstanceState?.let { state ->
            step = state.getInt(STATE_STEP, step)
            // Unlike the persona, no fallback is passed here, so the result depends only on the id
            // written in onSaveInstanceState.
            selectedGender = UserGender.fromId(state.getString(STATE_GENDER))
            selectedPersona = ReplyPersona.fromId(state.getString(STATE_PERSONA, selectedPersona.id))
        }

        // These calls must come after the state is restored, because they paint buttons and check
        // chips from the selection fields.
        setupGenderButtons()
        setupPersonaChips()
        bindActions()
        renderStep()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that onCreate reads; the gender id is null when nothing has been
        // picked yet.
        outState.putInt(STATE_STEP, step)
        outState.putString(STATE_GENDER, selectedGender?.id)
        outState.putString(STATE_PERSONA, selectedPersona.id)
    }

    private fun setupGenderButtons() {
        // Both buttons share this helper: it records the choice, repaints both buttons and enables
        // next, since a gender now exists.
        fun select(gender: UserGender) {
            selectedGender = gender
            styleGenderButtons()
            btnNext.isEnabled = true
        }

        btnGenderMale.setOnClickListener { select(UserGender.MALE) }
        btnGenderFemale.setOnClickListener { select(UserGender.FEMALE) }
        styleGenderButtons()
    }

    /**
     * Colours both buttons from selectedGender rather than from the click, so the same call also
     * restores the look after recreation or after coming back from the persona step.
     */
    private fun styleGenderButtons() {
        fun paint(button: MaterialButton, selected: Boolean) {
            val density = resources.displayMetrics.density
            button.backgroundTintList = ColorStateList.valueOf(
                getColor(if (selected) R.color.brand_primary else R.color.brand_card),
            )
            button.setTextColor(
                getColor(if (selected) R.color.brand_on_primary else R.color.brand_text),
            )
            // An unselected button gets a one-dp stroke converted to pixels and floored at 1; for
            // example, density 0.75 gives 0, which becomes 1, and density 3 gives 3.
            button.strokeWidth = if (selected) 0 else (1 * density).toInt().coerceAtLeast(1)
            button.strokeColor = ColorStateList.valueOf(
                getColor(if (selected) R.color.brand_primary else R.color.brand_input_stroke),
            )
        }

        paint(btnGenderMale, selectedGender == UserGender.MALE)
        paint(btnGenderFemale, selectedGender == UserGender.FEMALE)
    }

    private fun setupPersonaChips() {
        // The group is cleared first so that a repeat call does not add the chips twice.
        chipGroupPersona.removeAllViews()
        // Adds one chip for each enum entry, in declaration order; the chip whose entry equals
        // selectedPersona starts checked.
        for (persona in ReplyPersona.entries) {
            val chip = Chip(this).apply {
                setChipDrawable(
                    ChipDrawable.createFromAttributes(
                        context,
                        null,
                        com.google.android.material.R.attr.chipStyle,
                        R.style.Widget_ZalsaVex_Chip,
                    ),
                )
                text = persona.label
                isCheckable = true
                isCheckedIconVisible = false
                isChecked = persona == selectedPersona
                setOnClickListener {
                    selectedPersona = persona
                    // 单选：取消同组其他 Chip
                    for (i in 0 until chipGroupPersona.childCount) {
                        val child = chipGroupPersona.getChildAt(i) as? Chip ?: continue
                        child.isChecked = child === this
                    }
                    textPersonaHint.text = persona.tagline
                    btnNext.isEnabled = true
                }
            }
            chipGroupPersona.addView(chip)
        }
        // Shows the tagline of the starting selection before any chip is clicked.
        textPersonaHint.text = selectedPersona.tagline
    }

    private fun bindActions() {
        // Back only acts on the persona step; on the gender step renderStep hides the button.
        btnBack.setOnClickListener {
            if (step == STEP_PERSONA) {
                step = STEP_GENDER
                renderStep()
            }
        }

        btnNext.setOnClickListener {
            when (step) {
                STEP_GENDER -> {
                    // With no gender, a toast is shown and the flow stays on the gender step.
                    if (selectedGender == null) {
                        Toast.makeText(this, R.string.error_pick_gender, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    step = STEP_PERSONA
                    renderStep()
                }
                // The persona always has a value, ReplyPersona.DEFAULT at the least, so finishing
                // needs no persona check here.
                STEP_PERSONA -> finishOnboarding()
            }
        }
    }

    private fun renderStep() {
        when (step) {
            STEP_GENDER -> {
                textStep.setText(R.string.onboarding_step_gender)
                textTitle.setText(R.string.onboarding_title_gender)
                textSubtitle.setText(R.string.onboarding_subtitle_gender)
                stepGender.visibility = View.VISIBLE
                stepPersona.visibility = View.GONE
                btnBack.visibility = View.GONE
                btnNext.setText(R.string.action_onboarding_next)
                // On a first run nothing is selected, so next starts disabled; after prefilling
                // from the store, it starts enabled.
                btnNext.isEnabled = selectedGender != null
                styleGenderButtons()
            }
            STEP_PERSONA -> {
                textStep.setText(R.string.onboarding_step_persona)
                textTitle.setText(R.string.onboarding_title_persona)
                textSubtitle.setText(R.string.onboarding_subtitle_persona)
                stepGender.visibility = View.GONE
                stepPersona.visibility = View.VISIBLE
                btnBack.visibility = View.VISIBLE
                // In edit mode the final action is labelled as saving rather than finishing.
                btnNext.setText(
                    if (isEditMode) R.string.action_save_profile else R.string.action_onboarding_done,
                )
                btnNext.isEnabled = true
                textPersonaHint.text = selectedPersona.tagline
            }
        }
    }

    private fun finishOnboarding() {
        // Checks again because step 1 can be restored without a saved gender; in that case the
        // user is sent back to the gender step and nothing is saved.
        val gender = selectedGender ?: run {
            Toast.makeText(this, R.string.error_pick_gender, Toast.LENGTH_SHORT).show()
            step = STEP_GENDER
            renderStep()
            return
        }
        // The profile is saved first, then the analytics event is logged with the edit flag, then
        // a confirmation toast is shown.
        profileStore.completeOnboarding(gender, selectedPersona)
        HuixinAnalytics.onboardingComplete(gender, selectedPersona, isEditMode)
        Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show()

        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it; this activity also calls finish() so that Back does not return here.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    companion object {
        private const val EXTRA_EDIT = "edit"
        private const val STATE_STEP = "step"
        private const val STATE_GENDER = "gender"
        private const val STATE_PERSONA = "persona"
        private const val STEP_GENDER = 0
        private const val STEP_PERSONA = 1

        /**
         * When edit is true, the screen pre-fills the stored values and labels the final button as
         * save. NEW_TASK is added only when the caller is not an Activity, because Android
         * requires it when an activity is started from a non-activity context.
         */
        fun start(context: Context, edit: Boolean = false) {
            val intent = Intent(context, OnboardingActivity::class.java).apply {
                putExtra(EXTRA_EDIT, edit)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
