/*
 * Gives typed access to the bottom_sheet_gift_card_top_up layout: its root LinearLayout and 25
 * required child views, namely one CustomAmountSelectionLayout, one ImageView, two nested
 * LinearLayouts and 21 TextViews. Callers either use one of the inflate overloads, which both end
 * in bind, or pass an already inflated root straight to bind. bind resolves each child by ID in a
 * fixed order, stops at the first miss and throws a NullPointerException naming that ID; otherwise
 * it hands all views to the private constructor in one call. Every field is final and assigned
 * once, so a returned binding never changes which views it points to.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAmountSelectionLayout;

public final class BottomSheetGiftCardTopUpBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that was passed to bind,
   * not a copy or wrapper.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById is generic, so if the view carrying this ID is not a
   * CustomAmountSelectionLayout, the assignment in bind fails with a ClassCastException rather
   * than the missing-view error; the same holds for every typed field below.
   */
  @NonNull
  public final CustomAmountSelectionLayout customAmountSelection;

  @NonNull
  public final ImageView imageViewBottomSheetGiftCardTopUpPayment;

  /**
   * This and the next LinearLayout are containers inside the layout, distinct from rootView; they
   * are found by ID like any other child, not by position.
   */
  @NonNull
  public final LinearLayout layoutBottomSheetGiftCardTopUpPayment;

  @NonNull
  public final LinearLayout layoutBottomSheetGiftCardTopUpSummeryFundsAdding;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpAddCustom;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpAddFunds;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpAddFundsValue;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpAddRequired;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpCardBalance;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpCardBalanceValue;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpCardName;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpError;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpHeader;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpLowBalance;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpPaymentDetails;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpPaymentDetailsMessage;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpPaymentMethod;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryCardBalance;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryFundsAdding;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryFundsRequired;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryTotal;

  @NonNull
  public final TextView textViewBottomSheetGiftCardTopUpSummeryTotalValue;

  /**
   * Private, with 26 parameters whose order must match the argument list in bind exactly; because
   * 21 of them share the TextView type, swapping two would still compile but wire each field to
   * the wrong view.
   */
  private BottomSheetGiftCardTopUpBinding(@NonNull LinearLayout rootView,
      @NonNull CustomAmountSelectionLayout customAmountSelection,
      @NonNull ImageView imageViewBottomSheetGiftCardTopUpPayment,
      @NonNull LinearLayout layoutBottomSheetGiftCardTopUpPayment,
      @NonNull LinearLayout layoutBottomSheetGiftCardTopUpSummeryFundsAdding,
      @NonNull TextView textViewBottomSheetGiftCardTopUpAddCustom,
      @NonNull TextView textViewBottomSheetGiftCardTopUpAddFunds,
      @NonNull TextView textViewBottomSheetGiftCardTopUpAddFundsValue,
      @NonNull TextView textViewBottomSheetGiftCardTopUpAddRequired,
      @NonNull TextView textViewBottomSheetGiftCardTopUpCardBalance,
      @NonNull TextView textViewBottomSheetGiftCardTopUpCardBalanceValue,
      @NonNull TextView textViewBottomSheetGiftCardTopUpCardName,
      @NonNull TextView textViewBottomSheetGiftCardTopUpError,
      @NonNull TextView textViewBottomSheetGiftCardTopUpHeader,
      @NonNull TextView textViewBottomSheetGiftCardTopUpLowBalance,
      @NonNull TextView textViewBottomSheetGiftCardTopUpPaymentDetails,
      @NonNull TextView textViewBottomSheetGiftCardTopUpPaymentDetailsMessage,
      @NonNull TextView textViewBottomSheetGiftCardTopUpPaymentMethod,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryCardBalance,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryFundsAdding,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryFundsRequired,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryTotal,
      @NonNull TextView textViewBottomSheetGiftCardTopUpSummeryTotalValue) {
    // Plain stores with no checks of their own; bind has already ensured every argument is
    // non-null before calling.
    this.rootView = rootView;
    this.customAmountSelection = customAmountSelection;
    this.imageViewBottomSheetGiftCardTopUpPayment = imageViewBottomSheetGiftCardTopUpPayment;
    this.layoutBottomSheetGiftCardTopUpPayment = layoutBottomSheetGiftCardTopUpPayment;
    this.layoutBottomSheetGiftCardTopUpSummeryFundsAdding = layoutBottomSheetGiftCardTopUpSummeryFundsAdding;
    this.textViewBottomSheetGiftCardTopUpAddCustom = textViewBottomSheetGiftCardTopUpAddCustom;
    this.textViewBottomSheetGiftCardTopUpAddFunds = textViewBottomSheetGiftCardTopUpAddFunds;
    this.textViewBottomSheetGiftCardTopUpAddFundsValue = textViewBottomSheetGiftCardTopUpAddFundsValue;
    this.textViewBottomSheetGiftCardTopUpAddRequired = textViewBottomSheetGiftCardTopUpAddRequired;
    this.textViewBottomSheetGiftCardTopUpCardBalance = textViewBottomSheetGiftCardTopUpCardBalance;
    this.textViewBottomSheetGiftCardTopUpCardBalanceValue = textViewBottomSheetGiftCardTopUpCardBalanceValue;
    this.textViewBottomSheetGiftCardTopUpCardName = textViewBottomSheetGiftCardTopUpCardName;
    this.textViewBottomSheetGiftCardTopUpError = textViewBottomSheetGiftCardTopUpError;
    this.textViewBottomSheetGiftCardTopUpHeader = textViewBottomSheetGiftCardTopUpHeader;
    this.textViewBottomSheetGiftCardTopUpLowBalance = textViewBottomSheetGiftCardTopUpLowBalance;
    this.textViewBottomSheetGiftCardTopUpPaymentDetails = textViewBottomSheetGiftCardTopUpPaymentDetails;
    this.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage = textViewBottomSheetGiftCardTopUpPaymentDetailsMessage;
    this.textViewBottomSheetGiftCardTopUpPaymentMethod = textViewBottomSheetGiftCardTopUpPaymentMethod;
    this.textViewBottomSheetGiftCardTopUpSummeryCardBalance = textViewBottomSheetGiftCardTopUpSummeryCardBalance;
    this.textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue = textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue;
    this.textViewBottomSheetGiftCardTopUpSummeryFundsAdding = textViewBottomSheetGiftCardTopUpSummeryFundsAdding;
    this.textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue = textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue;
    this.textViewBottomSheetGiftCardTopUpSummeryFundsRequired = textViewBottomSheetGiftCardTopUpSummeryFundsRequired;
    this.textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue = textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue;
    this.textViewBottomSheetGiftCardTopUpSummeryTotal = textViewBottomSheetGiftCardTopUpSummeryTotal;
    this.textViewBottomSheetGiftCardTopUpSummeryTotalValue = textViewBottomSheetGiftCardTopUpSummeryTotalValue;
  }

  /**
   * Returns LinearLayout, narrower than the View that ViewBinding declares, so callers can use
   * LinearLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGiftCardTopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root's layout_* attributes are therefore
    // dropped, and the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGiftCardTopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attaching is wanted, so it returns the inflated
    // root itself; attaching is done by hand on the next lines, and parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.bottom_sheet_gift_card_top_up, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the root has already been added
    // to parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static BottomSheetGiftCardTopUpBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // id is set before each lookup so that, after any break out of this labeled block, it holds
    // the ID of the view that was not found and the return below is skipped.
    missingId: {
      id = R.id.custom_amount_selection;
      // ViewBindings.findChildViewById searches beneath each child of rootView and returns null
      // when nothing matches, so the root itself never satisfies a lookup.
      CustomAmountSelectionLayout customAmountSelection = ViewBindings.findChildViewById(rootView, id);
      if (customAmountSelection == null) {
        break missingId;
      }

      id = R.id.image_view_bottom_sheet_gift_card_top_up_payment;
      ImageView imageViewBottomSheetGiftCardTopUpPayment = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBottomSheetGiftCardTopUpPayment == null) {
        break missingId;
      }

      id = R.id.layout_bottom_sheet_gift_card_top_up_payment;
      LinearLayout layoutBottomSheetGiftCardTopUpPayment = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomSheetGiftCardTopUpPayment == null) {
        break missingId;
      }

      // Lookups run in field declaration order and stop at the first miss, so only one ID is ever
      // reported: if both this layout and the error TextView further down are absent, the message
      // names this layout, and the error view is never searched for.
      id = R.id.layout_bottom_sheet_gift_card_top_up_summery_funds_adding;
      LinearLayout layoutBottomSheetGiftCardTopUpSummeryFundsAdding = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomSheetGiftCardTopUpSummeryFundsAdding == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_add_custom;
      TextView textViewBottomSheetGiftCardTopUpAddCustom = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpAddCustom == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_add_funds;
      TextView textViewBottomSheetGiftCardTopUpAddFunds = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpAddFunds == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_add_funds_value;
      TextView textViewBottomSheetGiftCardTopUpAddFundsValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpAddFundsValue == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_add_required;
      TextView textViewBottomSheetGiftCardTopUpAddRequired = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpAddRequired == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_card_balance;
      TextView textViewBottomSheetGiftCardTopUpCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpCardBalance == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_card_balance_value;
      TextView textViewBottomSheetGiftCardTopUpCardBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpCardBalanceValue == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_card_name;
      TextView textViewBottomSheetGiftCardTopUpCardName = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpCardName == null) {
        break missingId;
      }

      // A view that is present but hidden still counts as found here; only absence from the
      // hierarchy triggers the error path.
      id = R.id.text_view_bottom_sheet_gift_card_top_up_error;
      TextView textViewBottomSheetGiftCardTopUpError = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpError == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_header;
      TextView textViewBottomSheetGiftCardTopUpHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpHeader == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_low_balance;
      TextView textViewBottomSheetGiftCardTopUpLowBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpLowBalance == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_payment_details;
      TextView textViewBottomSheetGiftCardTopUpPaymentDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpPaymentDetails == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_payment_details_message;
      TextView textViewBottomSheetGiftCardTopUpPaymentDetailsMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpPaymentDetailsMessage == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_payment_method;
      TextView textViewBottomSheetGiftCardTopUpPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpPaymentMethod == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_card_balance;
      TextView textViewBottomSheetGiftCardTopUpSummeryCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryCardBalance == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_card_balance_value;
      TextView textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_funds_adding;
      TextView textViewBottomSheetGiftCardTopUpSummeryFundsAdding = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryFundsAdding == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_funds_adding_value;
      TextView textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_funds_required;
      TextView textViewBottomSheetGiftCardTopUpSummeryFundsRequired = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryFundsRequired == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_funds_required_value;
      TextView textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_total;
      TextView textViewBottomSheetGiftCardTopUpSummeryTotal = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryTotal == null) {
        break missingId;
      }

      // The last of the 25 lookups; falling through this check means every required view was found
      // and the constructor below is reached.
      id = R.id.text_view_bottom_sheet_gift_card_top_up_summery_total_value;
      TextView textViewBottomSheetGiftCardTopUpSummeryTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomSheetGiftCardTopUpSummeryTotalValue == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, and the arguments must
      // follow the constructor's parameter order one for one.
      return new BottomSheetGiftCardTopUpBinding((LinearLayout) rootView, customAmountSelection,
          imageViewBottomSheetGiftCardTopUpPayment, layoutBottomSheetGiftCardTopUpPayment,
          layoutBottomSheetGiftCardTopUpSummeryFundsAdding, textViewBottomSheetGiftCardTopUpAddCustom,
          textViewBottomSheetGiftCardTopUpAddFunds, textViewBottomSheetGiftCardTopUpAddFundsValue,
          textViewBottomSheetGiftCardTopUpAddRequired, textViewBottomSheetGiftCardTopUpCardBalance,
          textViewBottomSheetGiftCardTopUpCardBalanceValue, textViewBottomSheetGiftCardTopUpCardName,
          textViewBottomSheetGiftCardTopUpError, textViewBottomSheetGiftCardTopUpHeader,
          textViewBottomSheetGiftCardTopUpLowBalance, textViewBottomSheetGiftCardTopUpPaymentDetails,
          textViewBottomSheetGiftCardTopUpPaymentDetailsMessage, textViewBottomSheetGiftCardTopUpPaymentMethod,
          textViewBottomSheetGiftCardTopUpSummeryCardBalance,
          textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue,
          textViewBottomSheetGiftCardTopUpSummeryFundsAdding,
          textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue,
          textViewBottomSheetGiftCardTopUpSummeryFundsRequired,
          textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue,
          textViewBottomSheetGiftCardTopUpSummeryTotal, textViewBottomSheetGiftCardTopUpSummeryTotalValue);
    }
    // Reached only through a break; getResourceName converts the stored int into package:id/name
    // form for the message, and an ID unknown to these resources would raise
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used so the failure matches the @NonNull promise of every field;
    // the message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
