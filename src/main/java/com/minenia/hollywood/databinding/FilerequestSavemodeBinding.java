/*
 * Binds the save-mode file requester, R.layout.filerequest_savemode. It holds the same buttons,
 * directory text, bottom bar and list as FilerequestBinding, plus the SaveName edit field. inflate
 * creates the tree and calls bind, which resolves six children by id in field order and builds the
 * binding only when all are present. Otherwise it throws, naming the first absent id. Callers get
 * either a binding with every field non-null or an exception, never a partial one.
 */
package com.minenia.hollywood.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minenia.hollywood.R;

public final class FilerequestSavemodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button Button01;

  @NonNull
  public final Button Button02;

  @NonNull
  public final TextView CurrentDir;

  /**
   * Neither FilerequestBinding nor FilerequestStdBinding has a counterpart to this text input
   * field.
   */
  @NonNull
  public final EditText SaveName;

  @NonNull
  public final LinearLayout bottomControlBar;

  @NonNull
  public final ListView list;

  private FilerequestSavemodeBinding(@NonNull RelativeLayout rootView, @NonNull Button Button01,
      @NonNull Button Button02, @NonNull TextView CurrentDir, @NonNull EditText SaveName,
      @NonNull LinearLayout bottomControlBar, @NonNull ListView list) {
    this.rootView = rootView;
    this.Button01 = Button01;
    this.Button02 = Button02;
    this.CurrentDir = CurrentDir;
    this.SaveName = SaveName;
    this.bottomControlBar = bottomControlBar;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilerequestSavemodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilerequestSavemodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; a true attachToParent then adds the view through
    // parent.addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.filerequest_savemode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilerequestSavemodeBinding bind(@NonNull View rootView) {
    int id;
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

      // Checked after CurrentDir and before bottom_control_bar, so if both SaveName and the bar
      // are missing, the exception names SaveName.
      id = R.id.SaveName;
      EditText SaveName = ViewBindings.findChildViewById(rootView, id);
      if (SaveName == null) {
        break missingId;
      }

      id = R.id.bottom_control_bar;
      LinearLayout bottomControlBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlBar == null) {
        break missingId;
      }

      // Uses the platform list id android.R.id.list, unlike the app ids above.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FilerequestSavemodeBinding((RelativeLayout) rootView, Button01, Button02,
          CurrentDir, SaveName, bottomControlBar, list);
    }
    // Reached only by a break. With id set to R.id.SaveName, for example, the message ends in
    // id/SaveName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
