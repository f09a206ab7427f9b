/*
 * Binds one reply-candidate item, whose LinearLayout root holds a copy button, a tier label and a
 * reply text. Either inflate overload reads item_candidate and hands its root to bind. bind looks
 * the three children up in order and builds the binding only when all are found; otherwise it
 * throws, naming the first absent id.
 */
package com.zalsavex.chatassist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalsavex.chatassist.R;

public final class ItemCandidateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCopy;

  @NonNull
  public final TextView labelTier;

  @NonNull
  public final TextView textReply;

  private ItemCandidateBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCopy,
      @NonNull TextView labelTier, @NonNull TextView textReply) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.labelTier = labelTier;
    this.textReply = textReply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCandidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout params; the root is added
    // below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_candidate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCandidateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCopy;
      MaterialButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.labelTier;
      TextView labelTier = ViewBindings.findChildViewById(rootView, id);
      if (labelTier == null) {
        break missingId;
      }

      id = R.id.textReply;
      TextView textReply = ViewBindings.findChildViewById(rootView, id);
      if (textReply == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails here with a
      // ClassCastException, and only after all three children were found.
      return new ItemCandidateBinding((LinearLayout) rootView, btnCopy, labelTier, textReply);
    }
    // Example: if labelTier and textReply are both absent, id still holds R.id.labelTier when the
    // break fires, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
