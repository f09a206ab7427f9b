/*
 * Wraps the floating bubble layout: a FrameLayout root with a single required child FrameLayout,
 * bubbleCore. inflate reads overlay_bubble and passes the root to bind. bind fails with a
 * NullPointerException naming R.id.bubbleCore if that child is absent, and otherwise builds the
 * binding from both views.
 */
package com.zalsavex.chatassist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsavex.chatassist.R;

public final class OverlayBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bubbleCore;

  private OverlayBubbleBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bubbleCore) {
    this.rootView = rootView;
    this.bubbleCore = bubbleCore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only on request, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.overlay_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBubbleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bubbleCore;
      FrameLayout bubbleCore = ViewBindings.findChildViewById(rootView, id);
      if (bubbleCore == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout, distinct from the bubbleCore child found by id;
      // another root type throws a ClassCastException here.
      return new OverlayBubbleBinding((FrameLayout) rootView, bubbleCore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
