/*
 * Holds typed references to the file requester layout: two buttons, the current-directory text,
 * the bottom bar and the list. inflate turns R.layout.filerequest into a view tree and passes it
 * to bind. bind resolves each child by id in a fixed order and builds the binding only when all
 * five are found, so every public field is non-null once an instance exists.
 */
package com.minenia.hollywood.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.hollywood.R;

public final class FilerequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button Button01;

  @NonNull
  public final Button Button02;

  @NonNull
  public final TextView CurrentDir;

  @NonNull
  public final LinearLayout bottomControlBar;

  /**
   * Found under the platform id android.R.id.list, not an id from the app's own R class.
   */
  @NonNull
  public final ListView list;

  private FilerequestBinding(@NonNull RelativeLayout rootView, @NonNull Button Button01,
      @NonNull Button Button02, @NonNull TextView CurrentDir,
      @NonNull LinearLayout bottomControlBar, @NonNull ListView list) {
    this.rootView = rootView;
    this.Button01 = Button01;
    this.Button02 = Button02;
    this.CurrentDir = CurrentDir;
    this.bottomControlBar = bottomControlBar;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilerequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilerequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout parameters. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.filerequest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilerequestBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a lookup returns null and breaks out of this block,
    // id still holds the one that failed. For example, a layout lacking CurrentDir leaves id =
    // R.id.CurrentDir, and the lookups after it never run.
    missingId: {
      id = R.id.Button01;
      Button Button01 = ViewBindings.findChildViewById(rootView, id);
      if (Button01 == null) {
        break missingId;
      }

      id = R.id.Button02;
      Button Button02 = ViewBindings.findChildViewById(rootView, id);
      if (Button02 == null) {
        break missingId;
      }

      id = R.id.CurrentDir;
      TextView CurrentDir = ViewBindings.findChildViewById(rootView, id);
      if (CurrentDir == null) {
        break missingId;
      }

      id = R.id.bottom_control_bar;
      LinearLayout bottomControlBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlBar == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout.
      return new FilerequestBinding((RelativeLayout) rootView, Button01, Button02, CurrentDir,
          bottomControlBar, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
