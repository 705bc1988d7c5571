/*
 * Holds typed references to the views of the scan-and-pay fragment layout, so callers look each
 * view up only once. Callers get an instance from inflate, which inflates the layout resource and
 * passes its root to bind, or they call bind directly on a root that is already inflated. bind
 * finds each required child by ID under the root and hands them all to the private constructor. If
 * any child is absent, bind throws and names the first missing ID. The root must be a
 * RelativeLayout because bind casts it to one and also exposes it as parentView.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAmountSelectionLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances are immutable because every field is final and set once in the constructor, so a
 * binding reflects the view tree as it stood when bind ran.
 */
public final class FragmentScanAndPayBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which meets the ViewBinding contract. parentView holds
   * the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addedOffersCount;

  @NonNull
  public final TextView addedOffersCountText;

  @NonNull
  public final ImageView appliedOfferIcon;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final ImageView availableOfferIcon;

  @NonNull
  public final CustomAmountSelectionLayout customAmountSelection;

  @NonNull
  public final TabLayout dotIndicatorView;

  @NonNull
  public final TextView emptyCardsErrorMessages;

  @NonNull
  public final RelativeLayout offerLayout;

  @NonNull
  public final TextView offerTextView;

  /**
   * Same object as rootView, since bind assigns the cast root to both. It is not a separate child
   * view.
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final ProgressBar pbGetOffersCount;

  @NonNull
  public final LinearLayout scanToPayContentLayout;

  @NonNull
  public final ImageView scrollIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tipTitleTextView;

  @NonNull
  public final ViewPager2 viewpagerQrCards;

  @NonNull
  public final ConstraintLayout warningLayout;

  @NonNull
  public final ImageView warningOfferIcon;

  @NonNull
  public final TextView warningTextView;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private FragmentScanAndPayBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addedOffersCount, @NonNull TextView addedOffersCountText,
      @NonNull ImageView appliedOfferIcon, @NonNull ImageView arrowImageView,
      @NonNull ImageView availableOfferIcon, @NonNull CustomAmountSelectionLayout customAmountSelection,
      @NonNull TabLayout dotIndicatorView, @NonNull TextView emptyCardsErrorMessages,
      @NonNull RelativeLayout offerLayout, @NonNull TextView offerTextView,
      @NonNull RelativeLayout parentView, @NonNull ProgressBar pbGetOffersCount,
      @NonNull LinearLayout scanToPayContentLayout, @NonNull ImageView scrollIndicator,
      @NonNull NestedScrollView scrollView, @NonNull TextView tipTitleTextView,
      @NonNull ViewPager2 viewpagerQrCards, @NonNull ConstraintLayout warningLayout,
      @NonNull ImageView warningOfferIcon, @NonNull TextView warningTextView) {
    this.rootView = rootView;
    this.addedOffersCount = addedOffersCount;
    this.addedOffersCountText = addedOffersCountText;
    this.appliedOfferIcon = appliedOfferIcon;
    this.arrowImageView = arrowImageView;
    this.availableOfferIcon = availableOfferIcon;
    this.customAmountSelection = customAmountSelection;
    this.dotIndicatorView = dotIndicatorView;
    this.emptyCardsErrorMessages = emptyCardsErrorMessages;
    this.offerLayout = offerLayout;
    this.offerTextView = offerTextView;
    this.parentView = parentView;
    this.pbGetOffersCount = pbGetOffersCount;
    this.scanToPayContentLayout = scanToPayContentLayout;
    this.scrollIndicator = scrollIndicator;
    this.scrollView = scrollView;
    this.tipTitleTextView = tipTitleTextView;
    this.viewpagerQrCards = viewpagerQrCards;
    this.warningLayout = warningLayout;
    this.warningOfferIcon = warningOfferIcon;
    this.warningTextView = warningTextView;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to RelativeLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static FragmentScanAndPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanAndPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false and then adds the root by hand. This makes inflate
    // return the layout's own root rather than the parent, which bind needs both to find the
    // children and to cast the root to RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_scan_and_pay, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout that contains views with all the IDs below. The root is not
   * cast until after the first ten lookups succeed, so a root of another type fails there with
   * ClassCastException.
   */
  @NonNull
  public static FragmentScanAndPayBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this labeled block skips the return and leaves id holding the ID of the view
    // that was not found. For example, if offer_text_view is absent, the nine earlier lookups
    // succeed and id stays R.id.offer_text_view, so the exception names that resource.
    missingId: {
      id = R.id.added_offers_count;
      // findChildViewById searches the root's descendants, so each view may be nested at any depth
      // below the root.
      LinearLayout addedOffersCount = ViewBindings.findChildViewById(rootView, id);
      if (addedOffersCount == null) {
        break missingId;
      }

      id = R.id.added_offers_count_text;
      TextView addedOffersCountText = ViewBindings.findChildViewById(rootView, id);
      if (addedOffersCountText == null) {
        break missingId;
      }

      id = R.id.applied_offer_icon;
      ImageView appliedOfferIcon = ViewBindings.findChildViewById(rootView, id);
      if (appliedOfferIcon == null) {
        break missingId;
      }

      id = R.id.arrowImageView;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.available_offer_icon;
      ImageView availableOfferIcon = ViewBindings.findChildViewById(rootView, id);
      if (availableOfferIcon == null) {
        break missingId;
      }

      id = R.id.custom_amount_selection;
      CustomAmountSelectionLayout customAmountSelection = ViewBindings.findChildViewById(rootView, id);
      if (customAmountSelection == null) {
        break missingId;
      }

      id = R.id.dotIndicatorView;
      TabLayout dotIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicatorView == null) {
        break missingId;
      }

      id = R.id.emptyCardsErrorMessages;
      TextView emptyCardsErrorMessages = ViewBindings.findChildViewById(rootView, id);
      if (emptyCardsErrorMessages == null) {
        break missingId;
      }

      id = R.id.offer_layout;
      RelativeLayout offerLayout = ViewBindings.findChildViewById(rootView, id);
      if (offerLayout == null) {
        break missingId;
      }

      id = R.id.offer_text_view;
      TextView offerTextView = ViewBindings.findChildViewById(rootView, id);
      if (offerTextView == null) {
        break missingId;
      }

      // No lookup is done here because parentView is the root itself and cannot be missing.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.pb_get_offers_count;
      ProgressBar pbGetOffersCount = ViewBindings.findChildViewById(rootView, id);
      if (pbGetOffersCount == null) {
        break missingId;
      }

      id = R.id.scanToPayContentLayout;
      LinearLayout scanToPayContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanToPayContentLayout == null) {
        break missingId;
      }

      id = R.id.scrollIndicator;
      ImageView scrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicator == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tipTitleTextView;
      TextView tipTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTitleTextView == null) {
        break missingId;
      }

      id = R.id.viewpager_qr_cards;
      ViewPager2 viewpagerQrCards = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerQrCards == null) {
        break missingId;
      }

      id = R.id.warning_layout;
      ConstraintLayout warningLayout = ViewBindings.findChildViewById(rootView, id);
      if (warningLayout == null) {
        break missingId;
      }

      id = R.id.warning_offer_icon;
      ImageView warningOfferIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningOfferIcon == null) {
        break missingId;
      }

      id = R.id.warning_text_view;
      TextView warningTextView = ViewBindings.findChildViewById(rootView, id);
      if (warningTextView == null) {
        break missingId;
      }

      // Reached only when every lookup has found its view, so every field of the new binding is
      // non-null.
      return new FragmentScanAndPayBinding((RelativeLayout) rootView, addedOffersCount,
          addedOffersCountText, appliedOfferIcon, arrowImageView, availableOfferIcon,
          customAmountSelection, dotIndicatorView, emptyCardsErrorMessages, offerLayout,
          offerTextView, parentView, pbGetOffersCount, scanToPayContentLayout, scrollIndicator,
          scrollView, tipTitleTextView, viewpagerQrCards, warningLayout, warningOfferIcon,
          warningTextView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the method's @NonNull return promise.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
