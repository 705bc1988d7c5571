/*
 * Binds the add-funds bottom sheet layout to typed fields, sixteen child views in all. The inflate
 * overloads build the view tree and pass its root to bind. bind looks up every child, stops at the
 * first one that is missing and throws with its resource name, and otherwise calls the private
 * constructor. Any binding that exists therefore has every field set.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/** The add-funds sheet: its title and description, four preset amounts, the typed amount and the add button. */
public final class AddFundBottomSheetLayoutBinding implements ViewBinding {
  /**
   * The sheet's root, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final EditText amountEditText;

  @NonNull
  public final TextView tipDescriptionTextView;

  /**
   * Fields that share a number N, from 1 to 4, belong to the same preset by name: tipOptionN is a
   * RelativeLayout, tipPercentageOptionN a TextView and tipPercentageOptionNCheckedIcon an
   * ImageView. Nothing here checks which view sits inside which.
   */
  @NonNull
  public final RelativeLayout tipOption1;

  @NonNull
  public final RelativeLayout tipOption2;

  @NonNull
  public final RelativeLayout tipOption3;

  @NonNull
  public final RelativeLayout tipOption4;

  @NonNull
  public final TextView tipPercentageOption1;

  @NonNull
  public final ImageView tipPercentageOption1CheckedIcon;

  @NonNull
  public final TextView tipPercentageOption2;

  @NonNull
  public final ImageView tipPercentageOption2CheckedIcon;

  @NonNull
  public final TextView tipPercentageOption3;

  @NonNull
  public final ImageView tipPercentageOption3CheckedIcon;

  @NonNull
  public final TextView tipPercentageOption4;

  @NonNull
  public final ImageView tipPercentageOption4CheckedIcon;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so bind is its only caller and every argument is already known to be non-null.
   */
  private AddFundBottomSheetLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull EditText amountEditText, @NonNull TextView tipDescriptionTextView,
      @NonNull RelativeLayout tipOption1, @NonNull RelativeLayout tipOption2,
      @NonNull RelativeLayout tipOption3, @NonNull RelativeLayout tipOption4,
      @NonNull TextView tipPercentageOption1,
      @NonNull ImageView tipPercentageOption1CheckedIcon,
      @NonNull TextView tipPercentageOption2,
      @NonNull ImageView tipPercentageOption2CheckedIcon,
      @NonNull TextView tipPercentageOption3,
      @NonNull ImageView tipPercentageOption3CheckedIcon,
      @NonNull TextView tipPercentageOption4,
      @NonNull ImageView tipPercentageOption4CheckedIcon,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.amountEditText = amountEditText;
    this.tipDescriptionTextView = tipDescriptionTextView;
    this.tipOption1 = tipOption1;
    this.tipOption2 = tipOption2;
    this.tipOption3 = tipOption3;
    this.tipOption4 = tipOption4;
    this.tipPercentageOption1 = tipPercentageOption1;
    this.tipPercentageOption1CheckedIcon = tipPercentageOption1CheckedIcon;
    this.tipPercentageOption2 = tipPercentageOption2;
    this.tipPercentageOption2CheckedIcon = tipPercentageOption2CheckedIcon;
    this.tipPercentageOption3 = tipPercentageOption3;
    this.tipPercentageOption3CheckedIcon = tipPercentageOption3CheckedIcon;
    this.tipPercentageOption4 = tipPercentageOption4;
    this.tipPercentageOption4CheckedIcon = tipPercentageOption4CheckedIcon;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddFundBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent, leaving getRoot unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddFundBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even when attaching, because inflating with attach set to true would
    // return the parent, and bind needs the sheet's own root.
    View root = inflater.inflate(R.layout.add_fund_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      // A parent is required whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddFundBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the fields' alphabetical order, starting with addButton, so when several
      // views are missing, the first one in that order is the one reported.
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.amountEditText;
      // findChildViewById is generic, so a view of the wrong class under this ID passes the null
      // check and fails with ClassCastException on this assignment.
      EditText amountEditText = ViewBindings.findChildViewById(rootView, id);
      if (amountEditText == null) {
        break missingId;
      }

      id = R.id.tipDescriptionTextView;
      TextView tipDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipDescriptionTextView == null) {
        break missingId;
      }

      // Each preset's container, text and icon are looked up separately, so a layout missing any
      // one of the twelve preset views fails as a whole.
      id = R.id.tipOption1;
      RelativeLayout tipOption1 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption1 == null) {
        break missingId;
      }

      id = R.id.tipOption2;
      RelativeLayout tipOption2 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption2 == null) {
        break missingId;
      }

      id = R.id.tipOption3;
      RelativeLayout tipOption3 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption3 == null) {
        break missingId;
      }

      id = R.id.tipOption4;
      RelativeLayout tipOption4 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption4 == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption1;
      TextView tipPercentageOption1 = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption1 == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption1CheckedIcon;
      ImageView tipPercentageOption1CheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption1CheckedIcon == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption2;
      TextView tipPercentageOption2 = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption2 == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption2CheckedIcon;
      ImageView tipPercentageOption2CheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption2CheckedIcon == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption3;
      TextView tipPercentageOption3 = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption3 == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption3CheckedIcon;
      ImageView tipPercentageOption3CheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption3CheckedIcon == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption4;
      TextView tipPercentageOption4 = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption4 == null) {
        break missingId;
      }

      id = R.id.tipPercentageOption4CheckedIcon;
      ImageView tipPercentageOption4CheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipPercentageOption4CheckedIcon == null) {
        break missingId;
      }

      // titleTextView is checked last, so it is reported only when all fifteen earlier views are
      // present.
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Arguments follow the constructor's order: the four containers come first, then each
      // preset's text followed by its icon. Swapping two views of the same type would still
      // compile but would bind the wrong one.
      return new AddFundBottomSheetLayoutBinding((LinearLayout) rootView, addButton, amountEditText, tipDescriptionTextView,
          tipOption1, tipOption2, tipOption3, tipOption4, tipPercentageOption1,
          tipPercentageOption1CheckedIcon, tipPercentageOption2,
          tipPercentageOption2CheckedIcon, tipPercentageOption3,
          tipPercentageOption3CheckedIcon, tipPercentageOption4,
          tipPercentageOption4CheckedIcon, titleTextView);
    }
    // This line is reached only from a break, with id still naming the failed lookup: if
    // tipOption3 is missing, tipOption1 and tipOption2 were found and the message names
    // id/tipOption3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
