/*
 * Binds the gift card payment layout to typed fields, one per required child view, and holds the
 * included action bar as its own binding rather than as a view. The inflate overloads build the
 * view tree and pass its root to bind. bind looks up the children in a fixed order, stops at the
 * first one that is missing and throws with that view's resource name, and calls the private
 * constructor only when all sixteen are found. Any binding that exists therefore has every field
 * set.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/** Paying for a gift card sent to someone: the amount, the recipient, the message and the card to pay with. */
public final class ActivitySendGiftCardPaymentBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is not exposed as a field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included action bar's binding, which bind builds from the view with ID actionBarLayout;
   * the action bar's own children are reached through it.
   */
  @NonNull
  public final CustomActionBarBinding actionBarLayout;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView amountValueTextView;

  @NonNull
  public final ImageView imageViewActivitySendGiftCardPayment;

  @NonNull
  public final CardView messageCardView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView messageValueTextView;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final LinearLayout paymentLayout;

  /**
   * Typed only as View, so only View members such as visibility are available on it.
   */
  @NonNull
  public final View recipientEmailDivider;

  @NonNull
  public final TextView recipientEmailTextView;

  @NonNull
  public final TextView recipientEmailValueTextView;

  @NonNull
  public final TextView recipientNameValueTextView;

  @NonNull
  public final TextView textViewActivitySendGiftCardPayment;

  @NonNull
  public final TextView textViewActivitySendGiftCardPaymentMethod;

  @NonNull
  public final TextView textViewActivitySendGiftCardPaymentNew;

  /**
   * Private, so bind is the only way to get a binding, and each argument has already been checked
   * for null.
   */
  private ActivitySendGiftCardPaymentBinding(@NonNull LinearLayout rootView, @NonNull CustomActionBarBinding actionBarLayout,
      @NonNull TextView amountTextView, @NonNull TextView amountValueTextView,
      @NonNull ImageView imageViewActivitySendGiftCardPayment,
      @NonNull CardView messageCardView, @NonNull TextView messageTextView,
      @NonNull TextView messageValueTextView, @NonNull Button paymentButton,
      @NonNull LinearLayout paymentLayout, @NonNull View recipientEmailDivider,
      @NonNull TextView recipientEmailTextView,
      @NonNull TextView recipientEmailValueTextView,
      @NonNull TextView recipientNameValueTextView,
      @NonNull TextView textViewActivitySendGiftCardPayment,
      @NonNull TextView textViewActivitySendGiftCardPaymentMethod,
      @NonNull TextView textViewActivitySendGiftCardPaymentNew) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.amountTextView = amountTextView;
    this.amountValueTextView = amountValueTextView;
    this.imageViewActivitySendGiftCardPayment = imageViewActivitySendGiftCardPayment;
    this.messageCardView = messageCardView;
    this.messageTextView = messageTextView;
    this.messageValueTextView = messageValueTextView;
    this.paymentButton = paymentButton;
    this.paymentLayout = paymentLayout;
    this.recipientEmailDivider = recipientEmailDivider;
    this.recipientEmailTextView = recipientEmailTextView;
    this.recipientEmailValueTextView = recipientEmailValueTextView;
    this.recipientNameValueTextView = recipientNameValueTextView;
    this.textViewActivitySendGiftCardPayment = textViewActivitySendGiftCardPayment;
    this.textViewActivitySendGiftCardPaymentMethod = textViewActivitySendGiftCardPaymentMethod;
    this.textViewActivitySendGiftCardPaymentNew = textViewActivitySendGiftCardPaymentNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent, leaving getRoot unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even when attaching, because inflating with attach set to true would
    // return the parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_send_gift_card_payment, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent set to true is not allowed, because the parent
      // is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionBarLayout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // The included view is checked for null before it is wrapped, so a missing include is
      // reported by this binding under the actionBarLayout ID.
      CustomActionBarBinding binding_actionBarLayout = CustomActionBarBinding.bind(actionBarLayout);

      // Lookups run in the same alphabetical order as the fields, so when several views are
      // missing, the first one in that order is the one reported.
      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.amountValueTextView;
      TextView amountValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountValueTextView == null) {
        break missingId;
      }

      id = R.id.imageViewActivitySendGiftCardPayment;
      ImageView imageViewActivitySendGiftCardPayment = ViewBindings.findChildViewById(rootView, id);
      if (imageViewActivitySendGiftCardPayment == null) {
        break missingId;
      }

      id = R.id.messageCardView;
      // findChildViewById is generic, so a view of another class under this ID passes the null
      // check and then fails with ClassCastException on this assignment.
      CardView messageCardView = ViewBindings.findChildViewById(rootView, id);
      if (messageCardView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.messageValueTextView;
      TextView messageValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageValueTextView == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      Button paymentButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.paymentLayout;
      LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.recipientEmailDivider;
      // A plain View lookup accepts a view of any type under this ID.
      View recipientEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailDivider == null) {
        break missingId;
      }

      id = R.id.recipientEmailTextView;
      TextView recipientEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailTextView == null) {
        break missingId;
      }

      id = R.id.recipientEmailValueTextView;
      TextView recipientEmailValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailValueTextView == null) {
        break missingId;
      }

      id = R.id.recipientNameValueTextView;
      TextView recipientNameValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientNameValueTextView == null) {
        break missingId;
      }

      id = R.id.textViewActivitySendGiftCardPayment;
      TextView textViewActivitySendGiftCardPayment = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivitySendGiftCardPayment == null) {
        break missingId;
      }

      id = R.id.textViewActivitySendGiftCardPaymentMethod;
      TextView textViewActivitySendGiftCardPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivitySendGiftCardPaymentMethod == null) {
        break missingId;
      }

      id = R.id.textViewActivitySendGiftCardPaymentNew;
      TextView textViewActivitySendGiftCardPaymentNew = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivitySendGiftCardPaymentNew == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which is alphabetical by ID. Swapping two of the
      // TextViews would still compile but would bind the wrong views.
      return new ActivitySendGiftCardPaymentBinding((LinearLayout) rootView, binding_actionBarLayout, amountTextView,
          amountValueTextView, imageViewActivitySendGiftCardPayment, messageCardView,
          messageTextView, messageValueTextView, paymentButton, paymentLayout,
          recipientEmailDivider, recipientEmailTextView, recipientEmailValueTextView,
          recipientNameValueTextView, textViewActivitySendGiftCardPayment,
          textViewActivitySendGiftCardPaymentMethod, textViewActivitySendGiftCardPaymentNew);
    }
    // This line is reached only from a break, with id still holding the ID whose lookup failed: if
    // paymentButton was missing, id holds R.id.paymentButton and the message ends in
    // id/paymentButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
