/*
 * Binds the hosted card page: the root LinearLayout, a nested CustomActionBarBinding for the
 * included bar, and the WebView. bind first resolves the included bar and binds it, then finds the
 * web view, and returns the binding only when both succeed. inflate builds the layout and routes
 * through bind, so a layout lacking either view fails the same way on both paths.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/** The hosted card page: the action bar and the web view that shows the page. */
public final class FragmentPaymentWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBarBinding actionbarView;

  @NonNull
  public final WebView paymentWebView;

  private FragmentPaymentWebBinding(@NonNull LinearLayout rootView, @NonNull CustomActionBarBinding actionbarView,
      @NonNull WebView paymentWebView) {
    this.rootView = rootView;
    this.actionbarView = actionbarView;
    this.paymentWebView = paymentWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentWebBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar_view;
      View actionbarView = ViewBindings.findChildViewById(rootView, id);
      if (actionbarView == null) {
        break missingId;
      }
      // The included bar is bound before the WebView lookup. A bar lacking its back button or
      // title throws from CustomActionBarBinding.bind with that inner ID, even if the WebView is
      // also missing.
      CustomActionBarBinding binding_actionbarView = CustomActionBarBinding.bind(actionbarView);

      id = R.id.payment_web_view;
      WebView paymentWebView = ViewBindings.findChildViewById(rootView, id);
      if (paymentWebView == null) {
        break missingId;
      }

      return new FragmentPaymentWebBinding((LinearLayout) rootView, binding_actionbarView, paymentWebView);
    }
    // id holds whichever of the two outer IDs failed first, and the message carries its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
