/*
 * Holds typed references to the overlay panel, a LinearLayout root with twenty-one required
 * children: eight buttons, three chip groups, an input field, a horizontal scroll view and eight
 * text views. The inflate overloads read overlay_panel and pass the root to bind, and bind can
 * also be used on a tree built elsewhere. bind resolves the ids in a fixed order, stops at the
 * first absent one and throws, so a returned binding never has a null field.
 */
package com.zalsavex.chatassist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.zalsavex.chatassist.R;

public final class OverlayPanelBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which is typed as LinearLayout so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearPeerMessage;

  @NonNull
  public final MaterialButton btnClosePanel;

  /**
   * The three copy buttons pair with labelTier and textReply fields of the same Bold, Plus and
   * Safe suffixes; bind checks all nine separately, so the panel cannot be bound with only some of
   * them present.
   */
  @NonNull
  public final MaterialButton btnCopyBold;

  @NonNull
  public final MaterialButton btnCopyPlus;

  @NonNull
  public final MaterialButton btnCopySafe;

  @NonNull
  public final MaterialButton btnGenerate;

  @NonNull
  public final MaterialButton btnPasteClipboard;

  @NonNull
  public final MaterialButton btnReadScreen;

  /**
   * Declared as ChipGroup, so each of the three chip-group ids must resolve to a ChipGroup or
   * subclass, or bind throws a ClassCastException at that lookup.
   */
  @NonNull
  public final ChipGroup chipGroupIntent;

  @NonNull
  public final ChipGroup chipGroupScene;

  @NonNull
  public final ChipGroup chipGroupScreenLines;

  /**
   * The view under R.id.inputPeerMessage must be an AppCompatEditText or a subclass for the typed
   * assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatEditText inputPeerMessage;

  @NonNull
  public final TextView labelScreenLines;

  @NonNull
  public final TextView labelTierBold;

  @NonNull
  public final TextView labelTierPlus;

  @NonNull
  public final TextView labelTierSafe;

  @NonNull
  public final HorizontalScrollView scrollScreenLines;

  @NonNull
  public final TextView statusQuotaOverlay;

  @NonNull
  public final TextView textReplyBold;

  @NonNull
  public final TextView textReplyPlus;

  @NonNull
  public final TextView textReplySafe;

  /**
   * Private; bind is its only caller and passes twenty-two arguments positionally in declaration
   * order, so adding a view means changing the field list, this signature, these assignments and
   * the call in bind together.
   */
  private OverlayPanelBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearPeerMessage, @NonNull MaterialButton btnClosePanel,
      @NonNull MaterialButton btnCopyBold, @NonNull MaterialButton btnCopyPlus,
      @NonNull MaterialButton btnCopySafe, @NonNull MaterialButton btnGenerate,
      @NonNull MaterialButton btnPasteClipboard, @NonNull MaterialButton btnReadScreen,
      @NonNull ChipGroup chipGroupIntent, @NonNull ChipGroup chipGroupScene,
      @NonNull ChipGroup chipGroupScreenLines, @NonNull AppCompatEditText inputPeerMessage,
      @NonNull TextView labelScreenLines, @NonNull TextView labelTierBold,
      @NonNull TextView labelTierPlus, @NonNull TextView labelTierSafe,
      @NonNull HorizontalScrollView scrollScreenLines, @NonNull TextView statusQuotaOverlay,
      @NonNull TextView textReplyBold, @NonNull TextView textReplyPlus,
      @NonNull TextView textReplySafe) {
    this.rootView = rootView;
    this.btnClearPeerMessage = btnClearPeerMessage;
    this.btnClosePanel = btnClosePanel;
    this.btnCopyBold = btnCopyBold;
    this.btnCopyPlus = btnCopyPlus;
    this.btnCopySafe = btnCopySafe;
    this.btnGenerate = btnGenerate;
    this.btnPasteClipboard = btnPasteClipboard;
    this.btnReadScreen = btnReadScreen;
    this.chipGroupIntent = chipGroupIntent;
    this.chipGroupScene = chipGroupScene;
    this.chipGroupScreenLines = chipGroupScreenLines;
    this.inputPeerMessage = inputPeerMessage;
    this.labelScreenLines = labelScreenLines;
    this.labelTierBold = labelTierBold;
    this.labelTierPlus = labelTierPlus;
    this.labelTierSafe = labelTierSafe;
    this.scrollScreenLines = scrollScreenLines;
    this.statusQuotaOverlay = statusQuotaOverlay;
    this.textReplyBold = textReplyBold;
    this.textReplyPlus = textReplyPlus;
    this.textReplySafe = textReplySafe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied, since LayoutInflater has no
    // parent to generate layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false; attaching is done by the addView below, so the
    // parent's layout params still apply and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.overlay_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the twenty-one ids and whose root is a LinearLayout.
   */
  @NonNull
  public static OverlayPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block; the return at its end is reached only when all
    // twenty-one checks pass, so one absent view aborts the whole binding.
    missingId: {
      id = R.id.btnClearPeerMessage;
      MaterialButton btnClearPeerMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnClearPeerMessage == null) {
        break missingId;
      }

      id = R.id.btnClosePanel;
      MaterialButton btnClosePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePanel == null) {
        break missingId;
      }

      id = R.id.btnCopyBold;
      MaterialButton btnCopyBold = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyBold == null) {
        break missingId;
      }

      id = R.id.btnCopyPlus;
      MaterialButton btnCopyPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPlus == null) {
        break missingId;
      }

      id = R.id.btnCopySafe;
      MaterialButton btnCopySafe = ViewBindings.findChildViewById(rootView, id);
      if (btnCopySafe == null) {
        break missingId;
      }

      id = R.id.btnGenerate;
      MaterialButton btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.btnPasteClipboard;
      MaterialButton btnPasteClipboard = ViewBindings.findChildViewById(rootView, id);
      if (btnPasteClipboard == null) {
        break missingId;
      }

      id = R.id.btnReadScreen;
      MaterialButton btnReadScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnReadScreen == null) {
        break missingId;
      }

      id = R.id.chipGroupIntent;
      ChipGroup chipGroupIntent = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupIntent == null) {
        break missingId;
      }

      id = R.id.chipGroupScene;
      ChipGroup chipGroupScene = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupScene == null) {
        break missingId;
      }

      id = R.id.chipGroupScreenLines;
      ChipGroup chipGroupScreenLines = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupScreenLines == null) {
        break missingId;
      }

      id = R.id.inputPeerMessage;
      AppCompatEditText inputPeerMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputPeerMessage == null) {
        break missingId;
      }

      id = R.id.labelScreenLines;
      TextView labelScreenLines = ViewBindings.findChildViewById(rootView, id);
      if (labelScreenLines == null) {
        break missingId;
      }

      id = R.id.labelTierBold;
      TextView labelTierBold = ViewBindings.findChildViewById(rootView, id);
      if (labelTierBold == null) {
        break missingId;
      }

      id = R.id.labelTierPlus;
      TextView labelTierPlus = ViewBindings.findChildViewById(rootView, id);
      if (labelTierPlus == null) {
        break missingId;
      }

      id = R.id.labelTierSafe;
      TextView labelTierSafe = ViewBindings.findChildViewById(rootView, id);
      if (labelTierSafe == null) {
        break missingId;
      }

      id = R.id.scrollScreenLines;
      HorizontalScrollView scrollScreenLines = ViewBindings.findChildViewById(rootView, id);
      if (scrollScreenLines == null) {
        break missingId;
      }

      id = R.id.statusQuotaOverlay;
      TextView statusQuotaOverlay = ViewBindings.findChildViewById(rootView, id);
      if (statusQuotaOverlay == null) {
        break missingId;
      }

      id = R.id.textReplyBold;
      TextView textReplyBold = ViewBindings.findChildViewById(rootView, id);
      if (textReplyBold == null) {
        break missingId;
      }

      id = R.id.textReplyPlus;
      TextView textReplyPlus = ViewBindings.findChildViewById(rootView, id);
      if (textReplyPlus == null) {
        break missingId;
      }

      id = R.id.textReplySafe;
      TextView textReplySafe = ViewBindings.findChildViewById(rootView, id);
      if (textReplySafe == null) {
        break missingId;
      }

      // The root cast runs only after every child lookup, so a layout that lacks an id and also
      // has the wrong root type reports the missing id, not a ClassCastException.
      return new OverlayPanelBinding((LinearLayout) rootView, btnClearPeerMessage, btnClosePanel,
          btnCopyBold, btnCopyPlus, btnCopySafe, btnGenerate, btnPasteClipboard, btnReadScreen,
          chipGroupIntent, chipGroupScene, chipGroupScreenLines, inputPeerMessage, labelScreenLines,
          labelTierBold, labelTierPlus, labelTierSafe, scrollScreenLines, statusQuotaOverlay,
          textReplyBold, textReplyPlus, textReplySafe);
    }
    // id holds the last value assigned before the break; for example, if btnGenerate is the first
    // absent id in lookup order, btnPasteClipboard and the later views are never searched and the
    // message names btnGenerate.
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from rootView's Resources, and the absent view surfaces as an unchecked
    // NullPointerException instead of a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
