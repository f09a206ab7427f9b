/*
 * Gives typed access to the views of the activity_onboarding layout, whose root is a FrameLayout.
 * It follows the same flow as the main screen's binding: inflate inflates the layout and passes
 * the root to bind, and bind checks each required id in order before calling the private
 * constructor. If any id is missing, bind throws a NullPointerException that names it.
 */
package com.zalsavex.chatassist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.zalsavex.chatassist.R;

/**
 * Unlike the main binding, no field here aliases the root; all eleven public fields are children
 * found by id.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind casts to FrameLayout only at construction time, so a root of
   * another class throws a ClassCastException there, after all lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnGenderFemale;

  @NonNull
  public final MaterialButton btnGenderMale;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final ChipGroup chipGroupPersona;

  /**
   * LinearLayout containers; their contained views, apart from those listed here, are not bound.
   */
  @NonNull
  public final LinearLayout stepGender;

  @NonNull
  public final LinearLayout stepPersona;

  @NonNull
  public final TextView textPersonaHint;

  @NonNull
  public final TextView textStep;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * The only construction path is bind. Parameter order matches the alphabetical field order and
   * the argument list in bind.
   */
  private ActivityOnboardingBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnGenderFemale, @NonNull MaterialButton btnGenderMale,
      @NonNull MaterialButton btnNext, @NonNull ChipGroup chipGroupPersona,
      @NonNull LinearLayout stepGender, @NonNull LinearLayout stepPersona,
      @NonNull TextView textPersonaHint, @NonNull TextView textStep, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnGenderFemale = btnGenderFemale;
    this.btnGenderMale = btnGenderMale;
    this.btnNext = btnNext;
    this.chipGroupPersona = chipGroupPersona;
    this.stepGender = stepGender;
    this.stepPersona = stepPersona;
    this.textPersonaHint = textPersonaHint;
    this.textStep = textStep;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies LayoutParams for the root, because attachment is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException, before any
    // view lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout that contains all eleven ids. Lookups stop at the first
   * failure, so only one missing id is ever reported.
   */
  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the failed lookup, and the statements after the block turn it
    // into a message.
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGenderFemale;
      MaterialButton btnGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderFemale == null) {
        break missingId;
      }

      id = R.id.btnGenderMale;
      MaterialButton btnGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderMale == null) {
        break missingId;
      }

      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.chipGroupPersona;
      ChipGroup chipGroupPersona = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPersona == null) {
        break missingId;
      }

      id = R.id.stepGender;
      LinearLayout stepGender = ViewBindings.findChildViewById(rootView, id);
      if (stepGender == null) {
        break missingId;
      }

      id = R.id.stepPersona;
      LinearLayout stepPersona = ViewBindings.findChildViewById(rootView, id);
      if (stepPersona == null) {
        break missingId;
      }

      id = R.id.textPersonaHint;
      TextView textPersonaHint = ViewBindings.findChildViewById(rootView, id);
      if (textPersonaHint == null) {
        break missingId;
      }

      id = R.id.textStep;
      TextView textStep = ViewBindings.findChildViewById(rootView, id);
      if (textStep == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Runs only after all eleven lookups have returned non-null views.
      return new ActivityOnboardingBinding((FrameLayout) rootView, btnBack, btnGenderFemale,
          btnGenderMale, btnNext, chipGroupPersona, stepGender, stepPersona, textPersonaHint,
          textStep, textSubtitle, textTitle);
    }
    // Resolves the id to its package:type/entry resource name so the exception message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
