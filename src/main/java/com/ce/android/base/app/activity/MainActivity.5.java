package com.ce.android.base.app.activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.order.ImHereRequest;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.statsig.androidsdk.IStatsigCallback;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener, View.OnClickListener,
        AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener,
        IStatsigCallback {

    private HomeOffersAdapter homeOffersAdapter;
    private HorizontalScrollView horizontalScrollViewDotIndicator;
    private LinearLayout viewOffer;
    private LinearLayoutManager horizontalLayoutManager;
    private TextView userNameTextView;

    private OrderHistoryResponse orderHistoryResponse = null;

    /**
     * Both lists are final and never null. Only their contents change.
     */
    private final List<HomeOffersAdapter.HomeOffersItem> homeOffersItems = new ArrayList<>();
    private final List<HomeOffersAdapter.HomeOffersItem> loyaltyOffersItems = new ArrayList<>();
    private AppContentResponse response;

    private Paging paging = null;
    /**
     * Slider position to restore when the list is rebuilt.
     */
    private int lastVisibleItemPosition = 0;
    private int imHereButtonWidth;
    private int imHereButtonHeight;

    private HomeScreenViewModel viewModel;

    private boolean isHomeScreenLoyaltyPointViewVisible = false;

    /**
     * One helper per activity, reused each time the offers list is rebuilt.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    /**
     * Builds the home offers and salutation area from the brand flags. viewOffer and
     * horizontalScrollViewDotIndicator are used without null checks, so they must be assigned
     * before this runs. With no session, the whole offer area is hidden.
     */
    private void initOffersList() {
        RecyclerView rvHomeOffers = findViewById(R.id.rv_home_offers);
        userNameTextView = findViewById(R.id.tv_user_name);
        if (draviviaAplication.getAuthenticationSession() != null) {
            if (homeOffersItems != null && !homeOffersItems.isEmpty()) {
                homeOffersAdapter = new HomeOffersAdapter(this, homeOffersItems, HomeOffersAdapter.ViewMode.VIEW_HOME);
                if (draviviaAplication.getBrand().isHomeScreenMessageSliderAndSalutationEnabled()) {
                    viewOffer.setVisibility(View.VISIBLE);
                    if (draviviaAplication.getBrand().isHomeScreenMessageSliderEnabled()) {
                        rvHomeOffers.setLayoutManager(horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        homeOffersAdapter.setClickListener(this);
                        // PagerSnapHelper throws if the RecyclerView already has a different fling
                        // listener. Re-attaching to the same view is a no-op.
                        snapHelper.attachToRecyclerView(rvHomeOffers);
                        rvHomeOffers.addOnScrollListener(onScrollListener);
                        rvHomeOffers.setAdapter(homeOffersAdapter);
                        // Restores the position saved by the scroll listener, so rebuilding the
                        // adapter does not jump back to the first item.
                        rvHomeOffers.scrollToPosition(lastVisibleItemPosition);
                        if (draviviaAplication.getBrand().isHomeScreenDotIndicatorEnabled()) {
                            horizontalScrollViewDotIndicator.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // With the slider disabled, the dot indicator is hidden with it, since it
                        // has nothing to track.
                        rvHomeOffers.setVisibility(View.GONE);
                        horizontalScrollViewDotIndicator.setVisibility(View.GONE);
                    }
                    /*** show Personalized message layout ***/
                    if (draviviaAplication.getBrand().isHomeScreenPersonalizedMessageEnabled()) {
                        customSalutation();
                        final TextView textViewPersonalizedMessage = findViewById(R.id.activity_main_offers_layout_text_view_personalized_message);
                        CommonUtils.setTextViewStyle(this, textViewPersonalizedMessage, TextViewUtils.TextViewTypes.HOME_SCREEN_SALUTATION);
                        textViewPersonalizedMessage.setText(R.string.custom_home_screen_personalized_message_text);
                        textViewPersonalizedMessage.setVisibility(View.VISIBLE);
                    } else {
                        /*** show greeting and user name**/
                        if (draviviaAplication.getBrand().isHomeScreenPersonalizedGreetingEnabled()) {
                            customSalutation();
                        } else {
                            /*** show user profile text and message count text if have any message **/
                            setupSalutation();
                        }
                    }
                } else {
                    viewOffer.setVisibility(View.GONE);
                }
            } else {
                /*** show user profile text and message count text when there is no message available **/
                if (draviviaAplication.getBrand().isSalutationVisibleWithEmptyInboxEnabled()) {
                    // Empty inbox with the salutation still shown. The slider and dots are hidden
                    // so only the salutation text remains.
                    viewOffer.setVisibility(View.VISIBLE);
                    rvHomeOffers.setVisibility(View.GONE);
                    horizontalScrollViewDotIndicator.setVisibility(View.GONE);
                    setupSalutation();
                } else if (!draviviaAplication.getBrand().isHomeScreenPersonalizedMessageEnabled() || !draviviaAplication.getBrand().isHomeScreenPersonalizedMessageVisibleWithEmptyInboxEnabled()) {
                    if (draviviaAplication.getBrand().isHomeScreenLoyaltyPointsViewEnabled()) {
                        viewOffer.setVisibility(View.VISIBLE);
                        rvHomeOffers.setVisibility(View.GONE);
                        horizontalScrollViewDotIndicator.setVisibility(View.GONE);
                        final TextView textViewPersonalizedMessage = findViewById(R.id.activity_main_offers_layout_text_view_personalized_message);
                        textViewPersonalizedMessage.setVisibility(View.GONE);
                        userNameTextView.setVisibility(View.GONE);
                        ConstraintLayout homeScreenMessageTopLayer = findViewById(R.id.activity_main_offers_layout_constraint_layout_message_top_layer);
                        homeScreenMessageTopLayer.setVisibility(View.GONE);
                        ConstraintLayout constraintLayoutLoyaltyPoints = findViewById(R.id.activity_main_offers_layout_constraint_layout_loyalty_points);
                        // The loyalty points layout is only ever made visible here, never hidden,
                        // so its state depends on the flag at the time of the call.
                        if (isHomeScreenLoyaltyPointViewVisible) {
                            constraintLayoutLoyaltyPoints.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewOffer.setVisibility(View.GONE);
                    }
                } else {
                    /*** show Personalized message layout if there is no message**/
                    customSalutation();
                    final TextView textViewPersonalizedMessage = findViewById(R.id.activity_main_offers_layout_text_view_personalized_message);
                    CommonUtils.setTextViewStyle(this, textViewPersonalizedMessage, TextViewUtils.TextViewTypes.HOME_SCREEN_SALUTATION);
                    textViewPersonalizedMessage.setText(R.string.custom_home_screen_personalized_message_text);
                    textViewPersonalizedMessage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewOffer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the plain salutation and hides the personalized top layer and message. The text view
     * is visible only when the brand enables the salutation message, but its text is always set.
     */
    private void setupSalutation() {
        if (draviviaAplication.getBrand().isHomeScreenSalutationMessageEnabled()) {
            userNameTextView.setVisibility(View.VISIBLE);
        } else {
            userNameTextView.setVisibility(View.GONE);
        }
        final ConstraintLayout homeScreenMessageTopLayer = findViewById(R.id.activity_main_offers_layout_constraint_layout_message_top_layer);
        homeScreenMessageTopLayer.setVisibility(View.GONE);
        final TextView textViewPersonalizedMessage = findViewById(R.id.activity_main_offers_layout_text_view_personalized_message);
        textViewPersonalizedMessage.setVisibility(View.GONE);
        CommonUtils.setTextViewStyle(this, userNameTextView, TextViewUtils.TextViewTypes.HOME_SCREEN_SALUTATION);
        String homeScreenMessage = "";
        final UserDetailsResponse userDetailsResponse = (UserDetailsResponse) draviviaAplication.getSimpleCacheManager().get("user_details_cache");
        final Customer customer = OrderManager.getOrderManagerInstance().getCustomer();
        final String profileText = getString(R.string.home_screen_slautation_user_profile_text);
        // Name source order is the cached user details, then the order manager's customer, then no
        // name. Example without the custom salutation: profile text, a space, the first name, then
        // the offers text with no space added before it.
        if (draviviaAplication.getBrand().isCustomHomeScreenSalutaionMessageEnable()) {
            if (userDetailsResponse != null && !CommonUtils.isStringEmpty(userDetailsResponse.getFirstName())) {
                homeScreenMessage = getString(R.string.custom_home_screen_salutaion_text) + " " + userDetailsResponse.getFirstName();
            } else if (customer != null && !CommonUtils.isStringEmpty(customer.getFirstName())) {
                homeScreenMessage = getString(R.string.custom_home_screen_salutaion_text) + " " + customer.getFirstName();
            } else {
                homeScreenMessage = getString(R.string.custom_home_screen_salutaion_text);
            }
        } else {
            if (userDetailsResponse != null && !CommonUtils.isStringEmpty(userDetailsResponse.getFirstName())) {
                homeScreenMessage = profileText + " " + userDetailsResponse.getFirstName() + getString(R.string.home_screen_offers_text);
            } else if (customer != null && !CommonUtils.isStringEmpty(customer.getFirstName())) {
                homeScreenMessage = profileText + " " + customer.getFirstName() + getString(R.string.home_screen_offers_text);
            } else {
                homeScreenMessage = profileText + getString(R.string.home_screen_offers_text);
            }
        }
        userNameTextView.setText(homeScreenMessage);
    }

    /**
     * Shows the personalized top layer with a greeting and the user's name, and hides the plain
     * salutation view.
     */
    private void customSalutation() {
        final ConstraintLayout homeScreenMessageTopLayer = findViewById(R.id.activity_main_offers_layout_constraint_layout_message_top_layer);
        homeScreenMessageTopLayer.setVisibility(View.VISIBLE);
        userNameTextView.setVisibility(View.GONE);
        final TextView textViewPersonalizedMessage = findViewById(R.id.activity_main_offers_layout_text_view_personalized_greeting);
        final TextView textViewPersonalizedMessageUserName = findViewById(R.id.activity_main_offers_layout_text_view_user_name);
        CommonUtils.setTextViewStyle(this, textViewPersonalizedMessage, TextViewUtils.TextViewTypes.HOME_SCREEN_PERSONALIZED_GREETING);
        CommonUtils.setTextViewStyle(this, textViewPersonalizedMessageUserName, TextViewUtils.TextViewTypes.HOME_SCREEN_PERSONALIZED_MESSAGE_USER_NAME);
        textViewPersonalizedMessage.setText(R.string.custom_home_screen_personalized_message_greeting_text);
        String userName = "";
        final String customHomeScreenPersonalizedMessageUserName = getString(R.string.home_screen_personalized_top_message_user_name_custom_text);
        final UserDetailsResponse userDetailsResponse = (UserDetailsResponse) draviviaAplication.getSimpleCacheManager().get("user_details_cache");
        final Customer customer = OrderManager.getOrderManagerInstance().getCustomer();
        // Name source order is the cached user details first, then the order manager's customer.
        // If neither has a first name, userName stays empty and the name view is cleared below.
        if (userDetailsResponse != null && userDetailsResponse.getFirstName() != null && !CommonUtils.isStringEmpty(userDetailsResponse.getFirstName())) {
            if (draviviaAplication.getBrand().isHomeScreenPersonalizedTopMessageUserNameCustomTextEnabled()) {
                if (draviviaAplication.getBrand().isHomeScreenPersonalizedMessageUserNameUpperCaseEnabled()) {
                    userName = userDetailsResponse.getFirstName().toUpperCase() + customHomeScreenPersonalizedMessageUserName;
                } else {
                    userName = userDetailsResponse.getFirstName() + customHomeScreenPersonalizedMessageUserName;
                }
            } else {
                if (draviviaAplication.getBrand().isHomeScreenPersonalizedMessageUserNameUpperCaseEnabled()) {
                    textViewPersonalizedMessageUserName.setText(userDetailsResponse.getFirstName().toUpperCase());
                } else {
                    textViewPersonalizedMessageUserName.setText(userDetailsResponse.getFirstName());
                }
                return;
            }
        } else if (customer != null && !CommonUtils.isStringEmpty(customer.getFirstName())) {
            if (draviviaAplication.getBrand().isHomeScreenPersonalizedTopMessageUserNameCustomTextEnabled()) {
                if (draviviaAplication.getBrand().isHomeScreenPersonalizedMessageUserNameUpperCaseEnabled()) {
                    userName = customer.getFirstName().toUpperCase() + customHomeScreenPersonalizedMessageUserName;
                } else {
                    userName = customer.getFirstName() + customHomeScreenPersonalizedMessageUserName;
                }
            } else {
                if (draviviaAplication.getBrand().isHomeScreenPersonalizedMessageUserNameUpperCaseEnabled()) {
                    textViewPersonalizedMessageUserName.setText(customer.getFirstName().toUpperCase());
                } else {
                    textViewPersonalizedMessageUserName.setText(customer.getFirstName());
                }
                return;
            }
        }
        // Reached with the name plus the custom suffix, or with an empty string when no first name
        // was found.
        textViewPersonalizedMessageUserName.setText(userName);
    }

    /**
     * Merges messages and non-loyalty offers into one list, with messages first and then offers,
     * each in response order.
     */
    private List<HomeOffersAdapter.HomeOffersItem> getAppContentItems(AppContentResponse associateMessageResponse) {
        final List<HomeOffersAdapter.HomeOffersItem> updatedHomeOffersItems = new ArrayList<>();
        if (associateMessageResponse.getMessageList() != null && associateMessageResponse.getMessageList().getMessages() != null &&
                associateMessageResponse.getMessageList().getMessages().size() > 0) {
            for (final MessageDetailBrief message : associateMessageResponse.getMessageList().getMessages()) {
                // A message is kept unless its status is EXPIRED or its distributed end date has
                // passed. A null end date means it never expires here. getStatus() must not be
                // null, because equalsIgnoreCase is called on it.
                if (!message.getStatus().equalsIgnoreCase("EXPIRED") && (message.getDistributedEndDate() == null || !CommonUtils.isOfferOrMessageExpire(message.getDistributedEndDate()))) {
                    final HomeOffersAdapter.HomeOffersItem homeOffersItem = new HomeOffersAdapter.HomeOffersItem();
                    homeOffersItem.distributedItemID = message.getDistributedMessageId();
                    homeOffersItem.itemID = message.getMessageId();
                    homeOffersItem.itemTitle = message.getTitle();
                    homeOffersItem.shortDescription = message.getShortDescription();
                    homeOffersItem.itemMediumImage = message.getMediumImage();
                    homeOffersItem.itemSmallImage = message.getSmallImage();
                    homeOffersItem.itemStatus = message.getStatus();
                    homeOffersItem.itemRedemptionDate = CommonUtils.getDateNoTimeZone(message.getDistributedEndDate());

                    // Any message type other than SURVEY, including an unknown one, is shown as a
                    // MESSAGE. Only surveys carry a survey id and a long description.
                    if (message.getMessageType().equalsIgnoreCase(MessageArrayAdaptor.AppContentItemType.MESSAGE.name())) {
                        homeOffersItem.itemType = MessageArrayAdaptor.AppContentItemType.MESSAGE;
                    } else if (message.getMessageType().equalsIgnoreCase(MessageArrayAdaptor.AppContentItemType.SURVEY.name())) {
                        homeOffersItem.itemType = MessageArrayAdaptor.AppContentItemType.SURVEY;
                        homeOffersItem.surveyID = message.getSurveyId();
                        homeOffersItem.longDescription = message.getLongDescription();
                    } else {
                        homeOffersItem.itemType = MessageArrayAdaptor.AppContentItemType.MESSAGE;
                    }
                    homeOffersItem.itemUpdatedDate = CommonUtils.getDate(message.getDistributedDate());
                    updatedHomeOffersItems.add(homeOffersItem);
                }
            }
        }
        if (associateMessageResponse.getOfferList() != null && associateMessageResponse.getOfferList().getOffers() != null &&
                associateMessageResponse.getOfferList().getOffers().size() > 0) {
            for (final OfferDetailBrief offer : associateMessageResponse.getOfferList().getOffers()) {
                // Non-loyalty offers are kept only when not user- or system-redeemed, not EXPIRED,
                // and their redemption end date is absent or not yet passed. A null end date never
                // filters an offer out.
                if (!offer.getStatus().equalsIgnoreCase("USER_REDEEMED") &&
                        !offer.getStatus().equalsIgnoreCase("SYSTEM_REDEEMED") && !offer.isLoyaltyOffer() &&
                        !offer.getStatus().equalsIgnoreCase("EXPIRED") && (offer.getRedemptionEndDate() == null || !CommonUtils.isOfferOrMessageExpire(offer.getRedemptionEndDate()))) {
                    updatedHomeOffersItems.add(setTempOfferItem(offer));

                }
            }
        }
        /*** Loyalty offers added in List**/
        if (associateMessageResponse.getOfferList() != null && associateMessageResponse.getOfferList().getOffers() != null &&
                associateMessageResponse.getOfferList().getOffers().size() > 0) {
            for (final OfferDetailBrief offer : associateMessageResponse.getOfferList().getOffers()) {
                if (!offer.getStatus().equalsIgnoreCase("USER_REDEEMED") &&
                        !offer.getStatus().equalsIgnoreCase("SYSTEM_REDEEMED") && offer.isLoyaltyOffer()) {
                    loyaltyOffersItems.add(setTempOfferItem(offer));
                }
            }
        }
        return updatedHomeOffersItems;
    }

    /**
     * Copies an offer into a home list item of type OFFER. Loyalty and non-loyalty offers share
     * this mapping.
     */
    private HomeOffersAdapter.HomeOffersItem setTempOfferItem(OfferDetailBrief offer) {
        final HomeOffersAdapter.HomeOffersItem homeOffersItem = new HomeOffersAdapter.HomeOffersItem();
        homeOffersItem.distributedItemID = offer.getDistributedOfferId();
        homeOffersItem.itemID = offer.getOfferId();
        homeOffersItem.itemTitle = offer.getTitle();
        homeOffersItem.shortDescription = offer.getShortDescription();
        homeOffersItem.longDescription = offer.getLongDescription();
        homeOffersItem.itemSmallImage = offer.getSmallImage();
        homeOffersItem.itemMediumImage = offer.getMediumImage();
        homeOffersItem.itemStatus = offer.getStatus();
        homeOffersItem.itemType = MessageArrayAdaptor.AppContentItemType.OFFER;
        final String redemptionEndDate = offer.getRedemptionEndDate();
        if (redemptionEndDate != null) {
            // Only DYNAMIC and STATIC end dates are shifted to the device's default time zone. Any
            // other type, or a null type, is parsed with no time zone. A null end date leaves
            // itemRedemptionDate unset.
            if (offer.getRedemptionEndDateType() != null && (offer.getRedemptionEndDateType().equals("DYNAMIC") || offer.getRedemptionEndDateType().equals("STATIC"))) {
                homeOffersItem.itemRedemptionDate = CommonUtils.getDatetoDefaultTimeZone(redemptionEndDate);
            } else {
                homeOffersItem.itemRedemptionDate = CommonUtils.getDateNoTimeZone(redemptionEndDate);
            }
        }
        homeOffersItem.redemptionEndDateType = offer.getRedemptionEndDateType();
        homeOffersItem.itemUpdatedDate = CommonUtils.getDate(offer.getDistributedDate());
        homeOffersItem.eligible = offer.isEligible();
        // This runs after itemStatus is copied from the offer, so a passed end date overrides
        // whatever status the server sent.
        if (isOfferExpired(offer)) {
            homeOffersItem.itemStatus = "EXPIRED";
        }
        homeOffersItem.purchaseTypes = offer.getPurchaseTypes();
        return homeOffersItem;
    }

    /**
     * Compares the parsed redemption end date with the current time. Callers pass offers whose end
     * date may be null.
     */
    private boolean isOfferExpired(OfferDetailBrief offer) {
        final Date currentDate = Calendar.getInstance().getTime();
        return CommonUtils.getDate(offer.getRedemptionEndDate()).before(currentDate);
    }

    private void checkForImHereButton() {
        if (CommonUtils.isConnectionAvailable(this)) {
            final Paging paging = new Paging();
            // Asks for the first page of up to 100 orders. When offline, no request is made and
            // the button keeps its current visibility.
            paging.setCount(100);
            paging.setCurrentPage(0);
            viewModel.getImHere(paging, true);
        }
    }

    public void onImHereSuccess(final OrderHistoryResponse orderHistoryResponse) {
        // The button is shown only when at least one order is returned. A null response or an
        // empty order list hides it.
        if (orderHistoryResponse != null && orderHistoryResponse.getOrders() != null && orderHistoryResponse.getOrders().size() > 0) {
            final FrameLayout imHereButtonRootLayout = findViewById(R.id.imHereButtonRootLayout);
            imHereButtonRootLayout.setVisibility(View.VISIBLE);
            final Button imHereButton = findViewById(R.id.imHereButton);
            if (draviviaAplication.getBrand().showImHerewithVirticalButtons()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imHereButton.getLayoutParams();
                params.width = imHereButtonWidth;
                params.height = imHereButtonHeight;
                params.gravity = Gravity.CENTER;
                imHereButton.setLayoutParams(params);
            }
            CommonUtils.setTextViewStyle(MainActivity.this, imHereButton, TextViewUtils.TextViewTypes.CUSTOM_BUTTON);
            imHereButton.setOnClickListener(view -> markImHere());
            final LinearLayout imHereButtonLayout = findViewById(R.id.imHereButtonLayout);
            if (draviviaAplication.getBrand().showImHerewithVirticalButtons()) {
                final FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) imHereButtonLayout.getLayoutParams();
                // The blinking wrapper is 20 px larger than the button in each dimension, since
                // layout params are in pixels. For example, a 300 x 100 button gets a 320 x 120
                // wrapper, centred so the button sits inside it.
                params1.width = imHereButtonWidth + 20;
                params1.height = imHereButtonHeight + 20;
                params1.gravity = Gravity.CENTER;
                imHereButtonLayout.setLayoutParams(params1);
            }
            // The animation runs on the wrapper, not the button, so the button's own size change
            // does not affect it.
            imHereButtonLayout.startAnimation(CommonUtils.getButtonBlinkAnimation());
        } else {
            // The response is kept only in the empty or null case, and the shadowed local paging
            // in checkForImHereButton does not affect this field.
            this.orderHistoryResponse = orderHistoryResponse;
            final FrameLayout imHereButtonRootLayout = findViewById(R.id.imHereButtonRootLayout);
            imHereButtonRootLayout.setVisibility(View.GONE);
        }
    }

    private void markImHere() {
        if (CommonUtils.isConnectionAvailable(this)) {
            // The progress dialog is shown before the user check, so it is already up when the
            // error branch runs.
            showProgressDialog(getString(R.string.prog_title_im_here));
            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) draviviaAplication.getSimpleCacheManager().get("user_details_cache");
            // Marking arrival needs a cached user with an id. Without one, a generic error is
            // shown and no request is sent.
            if (userDetailsResponse != null && userDetailsResponse.getUserId() != null) {
                final ImHereRequest imHereRequest = new ImHereRequest();
                imHereRequest.setUserId(userDetailsResponse.getUserId());
                viewModel.markImHere(imHereRequest);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        } else {
            // Offline, no progress dialog is shown, and the no-internet dialog is given the
            // activity's listener.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

}
