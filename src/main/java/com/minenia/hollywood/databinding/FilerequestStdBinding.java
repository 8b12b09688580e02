/*
 * Binds the standard file requester layout, R.layout.filerequest_std, which has the directory
 * text, bottom bar and list but neither button of FilerequestBinding. inflate builds the tree and
 * passes it to bind. bind checks CurrentDir, bottom_control_bar and the list in that order. It
 * either returns a binding with all three non-null or throws, naming the first one missing.
 */
package com.minenia.hollywood.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.hollywood.R;

public final class FilerequestStdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView CurrentDir;

  @NonNull
  public final LinearLayout bottomControlBar;

  @NonNull
  public final ListView list;

  private FilerequestStdBinding(@NonNull RelativeLayout rootView, @NonNull TextView CurrentDir,
      @NonNull LinearLayout bottomControlBar, @NonNull ListView list) {
    this.rootView = rootView;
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
  public static FilerequestStdBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent, so the root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilerequestStdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filerequest_std, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilerequestStdBinding bind(@NonNull View rootView) {
    int id;
    // Each failing lookup jumps out of this block with id still set to that view. For example, a
    // layout with no list leaves id = android.R.id.list, and its platform resource name goes into
    // the exception message.
    missingId: {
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

      return new FilerequestStdBinding((RelativeLayout) rootView, CurrentDir, bottomControlBar,
          list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
