/*
 * Binds the multi-selection file list row, R.layout.filerequest_rowmulti, which adds a CheckBox to
 * the two text views of the plain row. inflate builds the row and calls bind. bind resolves
 * CheckBox01, TextView01 and TextView02 in that order and throws on the first one not found, so no
 * binding is ever built with a missing view.
 */
package com.minenia.hollywood.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.hollywood.R;

public final class FilerequestRowmultiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The extra view compared with FilerequestRowBinding; the two TextView fields match that class.
   */
  @NonNull
  public final CheckBox CheckBox01;

  @NonNull
  public final TextView TextView01;

  @NonNull
  public final TextView TextView02;

  private FilerequestRowmultiBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox CheckBox01, @NonNull TextView TextView01, @NonNull TextView TextView02) {
    this.rootView = rootView;
    this.CheckBox01 = CheckBox01;
    this.TextView01 = TextView01;
    this.TextView02 = TextView02;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilerequestRowmultiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilerequestRowmultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filerequest_rowmulti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilerequestRowmultiBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw below with id naming that view. The return inside this
    // block is reached only when all three lookups succeed.
    missingId: {
      id = R.id.CheckBox01;
      CheckBox CheckBox01 = ViewBindings.findChildViewById(rootView, id);
      if (CheckBox01 == null) {
        break missingId;
      }

      id = R.id.TextView01;
      TextView TextView01 = ViewBindings.findChildViewById(rootView, id);
      if (TextView01 == null) {
        break missingId;
      }

      id = R.id.TextView02;
      TextView TextView02 = ViewBindings.findChildViewById(rootView, id);
      if (TextView02 == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's top view is not a LinearLayout.
      return new FilerequestRowmultiBinding((LinearLayout) rootView, CheckBox01, TextView01,
          TextView02);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
