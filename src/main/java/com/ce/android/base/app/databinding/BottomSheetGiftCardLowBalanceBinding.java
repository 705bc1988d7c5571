/*
 * Wraps the bottom_sheet_gift_card_low_balance layout and exposes its root LinearLayout plus three
 * required child views (one MaterialButton, two TextViews) as typed final fields. Both inflate
 * overloads inflate the layout without attaching it, optionally add it to a parent, then pass the
 * root to bind. bind looks up each child by ID and builds the instance, or throws a
 * NullPointerException naming the first ID it cannot find, so a caller never receives a binding
 * with a null field.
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
import com.google.android.material.button.MaterialButton;

public final class BottomSheetGiftCardLowBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonBottomSheetGiftCardLowBalance;

  @NonNull
  public final TextView textViewBottomSheetGiftCardLowBalance;

  @NonNull
  public final TextView textViewBottomSheetGiftCardLowBalanceHeader;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned non-null.
   */
  private BottomSheetGiftCardLowBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonBottomSheetGiftCardLowBalance,
      @NonNull TextView textViewBottomSheetGiftCardLowBalance,
      @NonNull TextView textViewBottomSheetGiftCardLowBalanceHeader) {
    this.rootView = rootView;
    this.buttonBottomSheetGiftCardLowBalance = buttonBottomSheetGiftCardLowBalance;
    this.textViewBottomSheetGiftCardLowBalance = textViewBottomSheetGiftCardLowBalance;
    this.textViewBottomSheetGiftCardLowBalanceHeader = textViewBottomSheetGiftCardLowBalanceHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGiftCardLowBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGiftCardLowBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent; the parent, when given, still supplies the layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_gift_card_low_balance, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGiftCardLowBalanceBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Any break leaves this labeled block and skips the return, landing on the error path with id
    // still holding the ID that failed.
    missingId: {
      id = R.id.button_bottom_sheet_gift_card_low_balance;
      MaterialButton buttonBottomSheetGiftCardLowBalance = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottomSheetGiftCardLowBalance == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_low_balance;
      TextView textViewBottomSheetGiftCardLowBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardLowBalance == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_low_balance_header;
      TextView textViewBottomSheetGiftCardLowBalanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardLowBalanceHeader == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new BottomSheetGiftCardLowBalanceBinding((LinearLayout) rootView,
          buttonBottomSheetGiftCardLowBalance, textViewBottomSheetGiftCardLowBalance,
          textViewBottomSheetGiftCardLowBalanceHeader);
    }
    // getResourceName turns the int ID into its readable package:id/name form for the message; an
    // ID unknown to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
