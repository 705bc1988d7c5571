/*
 * Binds the address search layout to typed fields. inflate builds the view tree and hands it to
 * bind, which looks up each required child by ID and only then calls the private constructor. A
 * binding therefore never holds a null field, and a layout that lacks one of the children fails at
 * bind with the missing ID named in the exception.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Holds the address search screen's root and its six child views, and bind rejects the layout if
 * any of them is absent.
 */
public final class ActivityAddressSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView addressRecyclerView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout noResultContainer;

  @NonNull
  public final TextView noResultTextView;

  @NonNull
  public final EditText searchEditText;

  private ActivityAddressSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView addressRecyclerView, @NonNull ImageButton backButton,
      @NonNull ImageButton closeButton, @NonNull LinearLayout noResultContainer,
      @NonNull TextView noResultTextView, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.addressRecyclerView = addressRecyclerView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.noResultContainer = noResultContainer;
    this.noResultTextView = noResultTextView;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the root by hand lets the parent supply
    // layout params, while bind still receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_address_search, parent, false);
    if (attachToParent) {
      // A parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressSearchBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a failed lookup it names the missing view.
    int id;
    // Every failed lookup breaks out of this block to the exception below; the method returns a
    // binding only when all six children are found.
    missingId: {
      id = R.id.address_recycler_view;
      RecyclerView addressRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (addressRecyclerView == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.no_result_container;
      LinearLayout noResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (noResultContainer == null) {
        break missingId;
      }

      id = R.id.no_result_text_view;
      TextView noResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultTextView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a LinearLayout.
      return new ActivityAddressSearchBinding((LinearLayout) rootView, addressRecyclerView,
          backButton, closeButton, noResultContainer, noResultTextView, searchEditText);
    }
    // getResourceName gives the full resource name, in the form package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
