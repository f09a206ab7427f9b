/*
 * Gives typed access to the views of the activity_main layout, whose root is a ScrollView. Either
 * inflate method inflates the layout and passes the root view to bind. bind finds every required
 * child by its id in a fixed order and builds the binding only if all of them are present;
 * otherwise it throws a NullPointerException naming the first id it could not find. The binding
 * holds no other state, and its public final fields can be read directly once an instance exists.
 */
package com.zalsavex.chatassist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zalsavex.chatassist.R;

/**
 * Every instance comes from bind, so each non-null field is guaranteed to point at a live view in
 * the same inflated tree as getRoot().
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot(); bind casts it to ScrollView, so a layout whose root
   * is any other class fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The fields from here down are listed alphabetically by view id, and the constructor parameters
   * and bind's lookups use that same order. Each field holds the view that bind found under the id
   * of the same name.
   */
  @NonNull
  public final MaterialButton btnClearApiKey;

  @NonNull
  public final MaterialButton btnClearHistory;

  @NonNull
  public final MaterialButton btnClearPeerMessage;

  @NonNull
  public final MaterialButton btnCopyBold;

  @NonNull
  public final MaterialButton btnCopyPlus;

  @NonNull
  public final MaterialButton btnCopySafe;

  @NonNull
  public final MaterialButton btnEditProfile;

  @NonNull
  public final MaterialButton btnGenerate;

  @NonNull
  public final MaterialButton btnPasteClipboard;

  @NonNull
  public final MaterialButton btnReadScreen;

  @NonNull
  public final MaterialButton btnRequestOverlay;

  @NonNull
  public final MaterialButton btnSaveAi;

  @NonNull
  public final MaterialButton btnStartFloat;

  @NonNull
  public final MaterialButton btnStopFloat;

  @NonNull
  public final MaterialButton btnUpgradePro;

  /**
   * Stored only as ChipGroup containers; the chips inside them are not bound here and must be
   * reached through these groups.
   */
  @NonNull
  public final ChipGroup chipGroupIntent;

  @NonNull
  public final ChipGroup chipGroupScene;

  @NonNull
  public final ChipGroup chipGroupScreenLines;

  @NonNull
  public final TextView historySummary;

  /**
   * Declared as AppCompatEditText, unlike the plain EditText inputs below. Because
   * findChildViewById is generic, its result is cast on assignment in bind, so a layout view of
   * another class under this id throws a ClassCastException there.
   */
  @NonNull
  public final AppCompatEditText inputApiKey;

  @NonNull
  public final EditText inputBaseUrl;

  @NonNull
  public final EditText inputModel;

  @NonNull
  public final AppCompatEditText inputPeerMessage;

  @NonNull
  public final EditText inputProxyBase;

  @NonNull
  public final TextView labelScreenLines;

  @NonNull
  public final TextView labelTierBold;

  @NonNull
  public final TextView labelTierPlus;

  @NonNull
  public final TextView labelTierSafe;

  /**
   * This is the same object as rootView, not a separately found child, because the id belongs to
   * the layout root itself.
   */
  @NonNull
  public final ScrollView mainScroll;

  /**
   * These LinearLayout containers hold other views; their children are bound as separate fields,
   * not reached through these.
   */
  @NonNull
  public final LinearLayout sectionAiSettings;

  @NonNull
  public final LinearLayout sectionResults;

  @NonNull
  public final TextView statusAi;

  @NonNull
  public final TextView statusGenerateSource;

  @NonNull
  public final TextView statusOverlay;

  @NonNull
  public final TextView statusProfile;

  @NonNull
  public final TextView statusQuota;

  @NonNull
  public final SwitchMaterial switchAiEnabled;

  @NonNull
  public final TextView textReplyBold;

  @NonNull
  public final TextView textReplyPlus;

  @NonNull
  public final TextView textReplySafe;

  /**
   * Private, so bind is the only way to construct an instance. Many parameters share a type, so
   * swapping two of them in bind's call would still compile but bind the wrong views.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnClearApiKey,
      @NonNull MaterialButton btnClearHistory, @NonNull MaterialButton btnClearPeerMessage,
      @NonNull MaterialButton btnCopyBold, @NonNull MaterialButton btnCopyPlus,
      @NonNull MaterialButton btnCopySafe, @NonNull MaterialButton btnEditProfile,
      @NonNull MaterialButton btnGenerate, @NonNull MaterialButton btnPasteClipboard,
      @NonNull MaterialButton btnReadScreen, @NonNull MaterialButton btnRequestOverlay,
      @NonNull MaterialButton btnSaveAi, @NonNull MaterialButton btnStartFloat,
      @NonNull MaterialButton btnStopFloat, @NonNull MaterialButton btnUpgradePro,
      @NonNull ChipGroup chipGroupIntent, @NonNull ChipGroup chipGroupScene,
      @NonNull ChipGroup chipGroupScreenLines, @NonNull TextView historySummary,
      @NonNull AppCompatEditText inputApiKey, @NonNull EditText inputBaseUrl,
      @NonNull EditText inputModel, @NonNull AppCompatEditText inputPeerMessage,
      @NonNull EditText inputProxyBase, @NonNull TextView labelScreenLines,
      @NonNull TextView labelTierBold, @NonNull TextView labelTierPlus,
      @NonNull TextView labelTierSafe, @NonNull ScrollView mainScroll,
      @NonNull LinearLayout sectionAiSettings, @NonNull LinearLayout sectionResults,
      @NonNull TextView statusAi, @NonNull TextView statusGenerateSource,
      @NonNull TextView statusOverlay, @NonNull TextView statusProfile,
      @NonNull TextView statusQuota, @NonNull SwitchMaterial switchAiEnabled,
      @NonNull TextView textReplyBold, @NonNull TextView textReplyPlus,
      @NonNull TextView textReplySafe) {
    // Plain reference assignments with no null checks; bind has already rejected every null before
    // it calls the constructor.
    this.rootView = rootView;
    this.btnClearApiKey = btnClearApiKey;
    this.btnClearHistory = btnClearHistory;
    this.btnClearPeerMessage = btnClearPeerMessage;
    this.btnCopyBold = btnCopyBold;
    this.btnCopyPlus = btnCopyPlus;
    this.btnCopySafe = btnCopySafe;
    this.btnEditProfile = btnEditProfile;
    this.btnGenerate = btnGenerate;
    this.btnPasteClipboard = btnPasteClipboard;
    this.btnReadScreen = btnReadScreen;
    this.btnRequestOverlay = btnRequestOverlay;
    this.btnSaveAi = btnSaveAi;
    this.btnStartFloat = btnStartFloat;
    this.btnStopFloat = btnStopFloat;
    this.btnUpgradePro = btnUpgradePro;
    this.chipGroupIntent = chipGroupIntent;
    this.chipGroupScene = chipGroupScene;
    this.chipGroupScreenLines = chipGroupScreenLines;
    this.historySummary = historySummary;
    this.inputApiKey = inputApiKey;
    this.inputBaseUrl = inputBaseUrl;
    this.inputModel = inputModel;
    this.inputPeerMessage = inputPeerMessage;
    this.inputProxyBase = inputProxyBase;
    this.labelScreenLines = labelScreenLines;
    this.labelTierBold = labelTierBold;
    this.labelTierPlus = labelTierPlus;
    this.labelTierSafe = labelTierSafe;
    this.mainScroll = mainScroll;
    this.sectionAiSettings = sectionAiSettings;
    this.sectionResults = sectionResults;
    this.statusAi = statusAi;
    this.statusGenerateSource = statusGenerateSource;
    this.statusOverlay = statusOverlay;
    this.statusProfile = statusProfile;
    this.statusQuota = statusQuota;
    this.switchAiEnabled = switchAiEnabled;
    this.textReplyBold = textReplyBold;
    this.textReplyPlus = textReplyPlus;
    this.textReplySafe = textReplySafe;
  }

  /**
   * Returns the ScrollView root narrowed from View, so callers can use ScrollView methods without
   * a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout_ attributes on the root element, and the
   * result is not attached to anything.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here: parent is used only so the inflater can build LayoutParams for
    // the root, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // The root is added to parent here, before bind runs, so a missing view throws only after the
    // root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works for a root inflated elsewhere, as long as it is a ScrollView that contains every
   * required id.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so when a lookup fails it still names the view that was
    // missing.
    int id;
    // Labeled block: any break skips the return and falls through to the exception below. For
    // example, if btnSaveAi is missing, id still equals R.id.btnSaveAi when control leaves the
    // block.
    missingId: {
      id = R.id.btnClearApiKey;
      // findChildViewById searches only the root's descendants, never the root itself. It returns
      // null when nothing under the root has this id.
      MaterialButton btnClearApiKey = ViewBindings.findChildViewById(rootView, id);
      if (btnClearApiKey == null) {
        break missingId;
      }

      id = R.id.btnClearHistory;
      MaterialButton btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.btnClearPeerMessage;
      MaterialButton btnClearPeerMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnClearPeerMessage == null) {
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

      id = R.id.btnEditProfile;
      MaterialButton btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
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

      id = R.id.btnRequestOverlay;
      MaterialButton btnRequestOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestOverlay == null) {
        break missingId;
      }

      id = R.id.btnSaveAi;
      MaterialButton btnSaveAi = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAi == null) {
        break missingId;
      }

      id = R.id.btnStartFloat;
      MaterialButton btnStartFloat = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFloat == null) {
        break missingId;
      }

      id = R.id.btnStopFloat;
      MaterialButton btnStopFloat = ViewBindings.findChildViewById(rootView, id);
      if (btnStopFloat == null) {
        break missingId;
      }

      id = R.id.btnUpgradePro;
      MaterialButton btnUpgradePro = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradePro == null) {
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

      id = R.id.historySummary;
      TextView historySummary = ViewBindings.findChildViewById(rootView, id);
      if (historySummary == null) {
        break missingId;
      }

      id = R.id.inputApiKey;
      AppCompatEditText inputApiKey = ViewBindings.findChildViewById(rootView, id);
      if (inputApiKey == null) {
        break missingId;
      }

      id = R.id.inputBaseUrl;
      EditText inputBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (inputBaseUrl == null) {
        break missingId;
      }

      id = R.id.inputModel;
      EditText inputModel = ViewBindings.findChildViewById(rootView, id);
      if (inputModel == null) {
        break missingId;
      }

      id = R.id.inputPeerMessage;
      AppCompatEditText inputPeerMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputPeerMessage == null) {
        break missingId;
      }

      id = R.id.inputProxyBase;
      EditText inputProxyBase = ViewBindings.findChildViewById(rootView, id);
      if (inputProxyBase == null) {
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

      // The root is reused here instead of looked up, because findChildViewById cannot match the
      // root's own id. This cast runs after the label lookups and before the section lookups, so a
      // non-ScrollView root fails here only if all earlier views were found.
      ScrollView mainScroll = (ScrollView) rootView;

      id = R.id.sectionAiSettings;
      LinearLayout sectionAiSettings = ViewBindings.findChildViewById(rootView, id);
      if (sectionAiSettings == null) {
        break missingId;
      }

      id = R.id.sectionResults;
      LinearLayout sectionResults = ViewBindings.findChildViewById(rootView, id);
      if (sectionResults == null) {
        break missingId;
      }

      id = R.id.statusAi;
      TextView statusAi = ViewBindings.findChildViewById(rootView, id);
      if (statusAi == null) {
        break missingId;
      }

      id = R.id.statusGenerateSource;
      TextView statusGenerateSource = ViewBindings.findChildViewById(rootView, id);
      if (statusGenerateSource == null) {
        break missingId;
      }

      id = R.id.statusOverlay;
      TextView statusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (statusOverlay == null) {
        break missingId;
      }

      id = R.id.statusProfile;
      TextView statusProfile = ViewBindings.findChildViewById(rootView, id);
      if (statusProfile == null) {
        break missingId;
      }

      id = R.id.statusQuota;
      TextView statusQuota = ViewBindings.findChildViewById(rootView, id);
      if (statusQuota == null) {
        break missingId;
      }

      id = R.id.switchAiEnabled;
      SwitchMaterial switchAiEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchAiEnabled == null) {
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

      // Reached only when every lookup succeeded, so no argument is null. The root is cast a
      // second time and passed as both rootView and mainScroll.
      return new ActivityMainBinding((ScrollView) rootView, btnClearApiKey, btnClearHistory,
          btnClearPeerMessage, btnCopyBold, btnCopyPlus, btnCopySafe, btnEditProfile, btnGenerate,
          btnPasteClipboard, btnReadScreen, btnRequestOverlay, btnSaveAi, btnStartFloat,
          btnStopFloat, btnUpgradePro, chipGroupIntent, chipGroupScene, chipGroupScreenLines,
          historySummary, inputApiKey, inputBaseUrl, inputModel, inputPeerMessage, inputProxyBase,
          labelScreenLines, labelTierBold, labelTierPlus, labelTierSafe, mainScroll,
          sectionAiSettings, sectionResults, statusAi, statusGenerateSource, statusOverlay,
          statusProfile, statusQuota, switchAiEnabled, textReplyBold, textReplyPlus,
          textReplySafe);
    }
    // Converts the failed id into its full resource name, in the package:type/entry form, for
    // example ending in id/btnGenerate. This is done only on failure, so it costs nothing on
    // success.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked exception rather than a null field, so callers
    // never see a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
