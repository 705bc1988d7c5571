/*
 * Wraps the custom action bar's root, its back button and its title in final fields. The inflate
 * overloads inflate the layout and pass its root to bind, which finds the button and then the
 * title and returns a binding only if both exist. FragmentPaymentWebBinding calls bind on the
 * included bar the same way.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/** The action bar of the screens that draw their own: a back button and the title. */
public final class CustomActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionBarBackImageButton;

  @NonNull
  public final TextView actionBarTitle;

  private CustomActionBarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionBarBackImageButton,
      @NonNull TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBackImageButton = actionBarBackImageButton;
    this.actionBarTitle = actionBarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is left to addView so the
    // returned view is the bar's own root, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.custom_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActionBarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_bar_back_image_button;
      ImageButton actionBarBackImageButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackImageButton == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      return new CustomActionBarBinding((LinearLayout) rootView, actionBarBackImageButton, actionBarTitle);
    }
    // Reached only through a break, with id holding whichever lookup failed first: if the back
    // button is missing, the title is never checked and the message names the button's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
