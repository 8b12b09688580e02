/*
 * Wraps the colour-picker flag bubble layout in typed view references. inflate builds the tree
 * from R.layout.colorpickerview_flag_bubble and hands it to bind, which looks up the image child
 * by id and wraps the root. bind throws if that child is absent, so a binding exists only when
 * every reference is non-null.
 */
package com.minenia.hollywood.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.hollywood.R;

public final class ColorpickerviewFlagBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bubble;

  /**
   * Same object as rootView: bind fills it with the root itself cast to FrameLayout, not with a
   * child lookup.
   */
  @NonNull
  public final FrameLayout layout_2;

  private ColorpickerviewFlagBubbleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bubble, @NonNull FrameLayout layout_2) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.layout_2 = layout_2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorpickerviewFlagBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorpickerviewFlagBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from the
    // parent without adding the view. Attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.colorpickerview_flag_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorpickerviewFlagBubbleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bubble;
      AppCompatImageView bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      FrameLayout layout2 = (FrameLayout) rootView;

      return new ColorpickerviewFlagBubbleBinding((FrameLayout) rootView, bubble, layout2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
