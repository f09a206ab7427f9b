/*
 * Holds typed references to the paywall screen's views, with a ScrollView as the root. Callers
 * either inflate the activity_paywall layout through one of the inflate overloads, which hand the
 * root to bind, or call bind directly on a view tree they already have. bind resolves twelve child
 * ids in a fixed order. Only when every lookup succeeds does it pass the root and children to the
 * private constructor, so every public field of a built binding is non-null.
 */
package com.zalsavex.chatassist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalsavex.chatassist.R;

public final class ActivityPaywallBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which narrows the ViewBinding contract's View
   * return type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnPaywallClose;

  @NonNull
  public final MaterialButton btnRedeem;

  @NonNull
  public final TextView descPlanMonth;

  @NonNull
  public final TextView descPlanYear;

  /**
   * Typed as AppCompatEditText, so the view under R.id.inputRedeemCode must be that class or a
   * subclass, or the typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatEditText inputRedeemCode;

  @NonNull
  public final TextView labelPlanMonth;

  @NonNull
  public final TextView labelPlanYear;

  @NonNull
  public final TextView paywallHint;

  @NonNull
  public final TextView paywallStatus;

  @NonNull
  public final TextView pricePlanMonth;

  @NonNull
  public final TextView pricePlanYear;

  @NonNull
  public final TextView statusMembership;

  /**
   * Private because bind is its only caller, and bind passes only views it has already checked for
   * null.
   */
  private ActivityPaywallBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnPaywallClose, @NonNull MaterialButton btnRedeem,
      @NonNull TextView descPlanMonth, @NonNull TextView descPlanYear,
      @NonNull AppCompatEditText inputRedeemCode, @NonNull TextView labelPlanMonth,
      @NonNull TextView labelPlanYear, @NonNull TextView paywallHint,
      @NonNull TextView paywallStatus, @NonNull TextView pricePlanMonth,
      @NonNull TextView pricePlanYear, @NonNull TextView statusMembership) {
    this.rootView = rootView;
    this.btnPaywallClose = btnPaywallClose;
    this.btnRedeem = btnRedeem;
    this.descPlanMonth = descPlanMonth;
    this.descPlanYear = descPlanYear;
    this.inputRedeemCode = inputRedeemCode;
    this.labelPlanMonth = labelPlanMonth;
    this.labelPlanYear = labelPlanYear;
    this.paywallHint = paywallHint;
    this.paywallStatus = paywallStatus;
    this.pricePlanMonth = pricePlanMonth;
    this.pricePlanYear = pricePlanYear;
    this.statusMembership = statusMembership;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params for the root while the addView below does the actual attaching; attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ScrollView holding these ids, not only one produced by
   * inflate; a root of another type fails at the cast before the constructor call.
   */
  @NonNull
  public static ActivityPaywallBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup jumps out of this labeled block to the error path with id still holding
    // the id that failed; the return at its end is reached only after all twelve checks pass.
    missingId: {
      id = R.id.btnPaywallClose;
      MaterialButton btnPaywallClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPaywallClose == null) {
        break missingId;
      }

      id = R.id.btnRedeem;
      MaterialButton btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.descPlanMonth;
      TextView descPlanMonth = ViewBindings.findChildViewById(rootView, id);
      if (descPlanMonth == null) {
        break missingId;
      }

      id = R.id.descPlanYear;
      TextView descPlanYear = ViewBindings.findChildViewById(rootView, id);
      if (descPlanYear == null) {
        break missingId;
      }

      id = R.id.inputRedeemCode;
      AppCompatEditText inputRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (inputRedeemCode == null) {
        break missingId;
      }

      id = R.id.labelPlanMonth;
      TextView labelPlanMonth = ViewBindings.findChildViewById(rootView, id);
      if (labelPlanMonth == null) {
        break missingId;
      }

      id = R.id.labelPlanYear;
      TextView labelPlanYear = ViewBindings.findChildViewById(rootView, id);
      if (labelPlanYear == null) {
        break missingId;
      }

      id = R.id.paywallHint;
      TextView paywallHint = ViewBindings.findChildViewById(rootView, id);
      if (paywallHint == null) {
        break missingId;
      }

      id = R.id.paywallStatus;
      TextView paywallStatus = ViewBindings.findChildViewById(rootView, id);
      if (paywallStatus == null) {
        break missingId;
      }

      id = R.id.pricePlanMonth;
      TextView pricePlanMonth = ViewBindings.findChildViewById(rootView, id);
      if (pricePlanMonth == null) {
        break missingId;
      }

      id = R.id.pricePlanYear;
      TextView pricePlanYear = ViewBindings.findChildViewById(rootView, id);
      if (pricePlanYear == null) {
        break missingId;
      }

      id = R.id.statusMembership;
      TextView statusMembership = ViewBindings.findChildViewById(rootView, id);
      if (statusMembership == null) {
        break missingId;
      }

      return new ActivityPaywallBinding((ScrollView) rootView, btnPaywallClose, btnRedeem,
          descPlanMonth, descPlanYear, inputRedeemCode, labelPlanMonth, labelPlanYear, paywallHint,
          paywallStatus, pricePlanMonth, pricePlanYear, statusMembership);
    }
    // Reached only through break. Lookups run in declaration order, so only the first absent id is
    // named: if btnRedeem and paywallHint are both absent, the message names btnRedeem and
    // paywallHint is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package:type/entry form appended here, and the failure is thrown
    // as an unchecked NullPointerException rather than returned as null, in line with the @NonNull
    // on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
