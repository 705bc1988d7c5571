/*
 * Wraps the bottom action row's root and its two children in final fields so callers reach them
 * without repeated lookups. Both inflate overloads build the layout and hand the root to bind,
 * which looks up each required child in turn and builds the binding only when every one is found.
 * FragmentMilestoneBinding also calls bind directly on an included copy of this row.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/** The button row at the foot of a screen: the tappable area and its label. */
public final class BottomActionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBottomAction;

  @NonNull
  public final View viewBottomAction;

  private BottomActionLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBottomAction,
      @NonNull View viewBottomAction) {
    this.rootView = rootView;
    this.tvBottomAction = tvBottomAction;
    this.viewBottomAction = viewBottomAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach is false lets the parent supply layout parameters, and the
    // call returns the row itself rather than the parent. A true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.bottom_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomActionLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_bottom_action;
      TextView tvBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomAction == null) {
        break missingId;
      }

      id = R.id.view_bottom_action;
      View viewBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomAction == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new BottomActionLayoutBinding((LinearLayout) rootView, tvBottomAction, viewBottomAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
