package com.ce.android.base.app.activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.OrderPaymentActivityViewModel;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.googlepaylauncher.GooglePayEnvironment;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.payments.paymentlauncher.PaymentLauncher;
import com.stripe.android.payments.paymentlauncher.PaymentResult;
import java.util.Locale;
import java.util.Objects;
import sqip.CardEntry;

/**
 * Checkout payment screen. It loads user details, chooses a payment path for the brand's payment
 * method, opens the matching provider screen and returns the authentication and payment flags to
 * its caller.
 */
public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener, GiftCardListener {
    private static final String TAG;
    private String appEnvironment;
    private boolean isPaymentSuccessful;
    private boolean isAuthenticated;
    private UserManagementService userManagementService;
    private OrdersBaseFragment.OrderType orderType;
    private boolean isFromGiftCard;
    private boolean isFromGiftCardTopUpSuccess;
    private boolean isUserDetailsFetched;
    private boolean isPayLaterSelected;
    private boolean isPaymentInitizedForGuestPayment;
    private PaymentConfig paymentConfig;
    private OrderPaymentActivityViewModel viewModel;
    private boolean isStripePaymentResultTriggered;
    private PaymentLauncher paymentLauncher;
    private String giftCardIdentifier;
    private Boolean isFromReview;
    private GooglePayLauncher googlePayLauncher;
    private String googlePayMerchantId;
    private String draviviaTxId;
    private boolean isAndroidPayEnable;
    private Boolean isGuest;
    private boolean isOtherCarsSelected;
    private boolean makePreparePaymentForGooglePay;
    private boolean isStripeGooglePayPayment;
    private boolean is3DSecureEnable;
    private String is3DSecureUrl;
    private String postalCode;
    private String stripePaymentToken;

    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentTypeFromReview;
    private Store store;

    private final ServiceConnection paymentServiceConnection;
    private final ServiceConnection updateOrderServiceConnection;
    private final UserManagementListener userManagementListener;
    private final ServiceConnection userManagementServiceConnection;
    private final ServiceConnection giftCardConnection;

    /**
     * With a store extra present, this hands off to OrderReviewActivity and finishes. Otherwise it
     * opens a card entry screen for result 27247, except for a guest with SQUARE, which uses
     * request code 1027 and skips the common extras below. paymentMethod must be non-null, because
     * name() is called on it.
     */
    private void openPaymentActivity(String publicKey, String paymentToken, String txId, String cvvReachurl, Boolean is3DSEnable, IBrandProperties.PaymentMethod paymentMethod) {

        if (store != null) {

            Intent intent = new Intent(this, OrderReviewActivity.class);
            Bundle bundle = new Bundle();

            intent.putExtra("extra_is_google_pay_enable", isAndroidPayEnable);
            bundle.putParcelable("location.store", store);
            bundle.putParcelable("extra_payment_config", paymentConfig);
            if (isOtherCarsSelected) {
                intent.putExtra("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD);
            } else {
                intent.putExtra("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD);
            }
            intent.putExtra("postal_code", postalCode);
            // The amount is formatted as a dollar string with two decimals, for example 12.5
            // becomes "$12.50". The decimal separator follows CommonUtils.getLocale().
            intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            // The order manager must already have a selected store, or this call throws.
            intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
            intent.putExtra("extra_payment_key", publicKey);
            intent.putExtra("extra_payment_url", txId);
            intent.putExtra("extra_cvv_reach_url", cvvReachurl);
            intent.putExtra("extra_is_reach_enable", is3DSEnable);
            intent.putExtra("extra_payment_method", paymentMethod.name());
            intent.putExtra("extra_payment_vantiv_type", paymentToken);
            intent.putExtra("extra_payment_secure_enable", is3DSecureEnable);
            intent.putExtra("extra_payment_secure_url", is3DSecureUrl);
            intent.putExtras(bundle);

            startActivity(intent);
            finish();
        } else {
            Intent intent;
            // Branch order matters. A guest with SQUARE is handled first. Any authenticated
            // session then goes to CreditCardPaymentActivity whatever the brand's method is. Only
            // guests reach the per-provider screens below.
            if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null &&
                    DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE) {
                CardEntry.startCardEntryActivity(this, true, 1027);
                return;
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                intent = new Intent(OrderPaymentActivity.this, CreditCardPaymentActivity.class);
                // This path takes the amount from getOrderTotal().getDisplayTotal(), while the
                // other paths use getDisplayTotalAmount().
                intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal()));
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.VANTIV) {
                intent = new Intent(OrderPaymentActivity.this, PaymentWebViewActivity.class);
                intent.putExtra("postal_code", postalCode);
                intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                intent = new Intent(this, PaymentWebViewActivity.class);
                intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                intent = new Intent(this, PaymentStripeActivity.class);
                intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.CLOVER) {
                intent = new Intent(this, PaymentWebViewActivity.class);
                intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            } else {
                intent = new Intent(OrderPaymentActivity.this, AddCreditCardActivity.class);
                intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            }
            intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
            intent.putExtra("extra_payment_key", publicKey);
            intent.putExtra("extra_payment_url", txId);
            intent.putExtra("extra_payment_method", paymentMethod.name());
            intent.putExtra("extra_payment_vantiv_type", paymentToken);
            intent.putExtra("extra_payment_secure_enable", is3DSecureEnable);
            intent.putExtra("extra_payment_secure_url", is3DSecureUrl);
            intent.putExtra("extra_other_gift_card", isOtherCarsSelected);
            intent.putExtra("extra_is_reach_enable", is3DSEnable);
            startActivityForResult(intent, 27247);

        }
    }

    private void openCardTypeSelectionActivity(String publicKey, String paymentToken, String txId, IBrandProperties.PaymentMethod paymentMethod) {
        Intent intent = new Intent(OrderPaymentActivity.this, CardTypeSelectionActivity.class);
        // Unlike openPaymentActivity, this uses Locale.getDefault(), so the decimal separator
        // follows the device settings.
        intent.putExtra("extra_amount", String.format(Locale.getDefault(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        intent.putExtra("extra_payment_key", publicKey);
        intent.putExtra("extra_payment_url", txId);
        intent.putExtra("extra_payment_method", paymentMethod.name());
        intent.putExtra("extra_payment_vantiv_type", paymentToken);
        startActivityForResult(intent, 1007);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_payment);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        viewModel = new ViewModelProvider(this).get(OrderPaymentActivityViewModel.class);

        orderType = OrderManager.getOrderManagerInstance().getOrderType();

        if (getIntent().getExtras() != null) {

            isFromGiftCard = getIntent().getExtras().getBoolean("is_from_gift_card", false);
            giftCardIdentifier = getIntent().getExtras().getString("gift_card_identifier");
            // A gift card flow always runs as pickup, whatever order type the order manager holds.
            if (isFromGiftCard) {
                orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
            }
            isFromGiftCardTopUpSuccess = getIntent().getExtras().getBoolean("is_from_gift_card_success", false);
            // A missing key reads as false here, not null.
            isFromReview = getIntent().getExtras().getBoolean("extra_from_review");
            googlePayMerchantId = getIntent().getExtras().getString("google_pay_merchant_id", "");

            isAndroidPayEnable = getIntent().getExtras().getBoolean("extra_is_google_pay_enable");
            isGuest = getIntent().getExtras().getBoolean("extra_is_guest");
            paymentTypeFromReview = (PaymentSelectionBottomSheetFragment.ButtonEvent) getIntent().getExtras().getSerializable("extra_payment_type");
            if (getIntent().getExtras().containsKey("location.store"))
                store = getIntent().getExtras().getParcelable("location.store");
        }

        SharedPreferences pref = getSharedPreferences("myPreference", 0); // 0 - for private mode
        // Any value other than "Production" (case-insensitive) selects the development Stripe keys
        // and the Google Pay test environment.
        appEnvironment = pref.getString("app_environment", "Production");

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {

            // Stripe key and account of the selected environment, also used for the payment launcher
            String key;
            String id;
            if (appEnvironment.equalsIgnoreCase("Production")) {
                key = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableProductionKey();
                id = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripeProductionAccountId();
                // PaymentConfiguration.init runs before either launcher is built, so both
                // launchers see the same key and account.
                PaymentConfiguration.init(this, key, id);
                // GooglePayLauncher registers for activity results, so it has to be created during
                // onCreate, before the activity starts.
                this.googlePayLauncher = new GooglePayLauncher(
                        this,
                        new GooglePayLauncher.Config(
                                GooglePayEnvironment.Production,
                                "US",
                                "Sample Payments Inc."
                        ),
                        this::onGooglePayReady,
                        this::onGooglePayResult
                );
            } else {
                key = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableDevelopmentKey();
                id = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripeDevelopmentAccountId();
                PaymentConfiguration.init(this, key, id);
                this.googlePayLauncher = new GooglePayLauncher(
                        this,
                        new GooglePayLauncher.Config(
                                GooglePayEnvironment.Test,
                                "US",
                                "Sample Payments Inc."
                        ),
                        this::onGooglePayReady,
                        this::onGooglePayResult
                );
            }

            this.paymentLauncher = PaymentLauncher.Companion.create(
                    this,
                    key,
                    id,
                    this::onPaymentResult
            );
        }

        // This call may only bind the user service. Payment setup then waits for the user details,
        // and is reached directly only when offline or when the request throws.
        getUserDetails();

        // The recaptcha client lives in a singleton, so it is set up only once per process rather
        // than once per activity.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha();
        }
    }

    private void onPaymentResult(PaymentResult paymentResult) {
        // Set before branching, so the flag records that a result arrived, whether the payment
        // completed, failed or was canceled.
        isStripePaymentResultTriggered = true;
        if (paymentResult instanceof PaymentResult.Completed) {
            Intent intent = new Intent(this, PaymentProcessingActivity.class);
            intent.putExtra("is_gift_card_payment", isFromGiftCard);
            if (isFromGiftCard) {
                // A gift card payment is tracked by draviviaTxId, since it has no order id.
                intent.putExtra("order_id", draviviaTxId);
            } else {
                intent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
            }
            startActivityForResult(intent, 9090);
        } else if (paymentResult instanceof PaymentResult.Failed) {
            String message = ((PaymentResult.Failed) paymentResult).getThrowable().getMessage();
            if (message != null && !message.isEmpty()) {
                // When a failure message exists, only OK leaves the screen. In the two generic
                // dialogs below, only RETRY does.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), (buttonEvent, customAlertDialogType) -> {

                    if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                        onBackPressed();

                    }

                }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), (buttonEvent, customAlertDialogType) -> {

                    if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                        onBackPressed();
                    }

                }, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, getString(R.string.custom_dialog_alert_default_error_message_text));
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), (buttonEvent, customAlertDialogType) -> {

                if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                    onBackPressed();
                }

            }, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, getString(R.string.custom_dialog_alert_default_error_message_text));
        }
    }

    /**
     * All three fields must be non-null and non-blank. A value of only spaces counts as missing.
     */
    private boolean isUserDetailsAvailable(UserDetailsResponse userDetailsResponse) {

        return (userDetailsResponse != null && userDetailsResponse.getLastName() != null
                && !userDetailsResponse.getLastName().trim().equalsIgnoreCase("")
                && userDetailsResponse.getFirstName() != null
                && !userDetailsResponse.getFirstName().trim().equalsIgnoreCase("")
                && userDetailsResponse.getPhoneNumber() != null
                && !userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase(""));
    }

    private void getUserDetails() {
        if (CommonUtils.isConnectionAvailable(this)) {
            // The first call only binds the service. The request is sent only once
            // userManagementService has been set.
            if (userManagementService == null) {

                bindService(new Intent(getApplicationContext(), UserManagementService.class), userManagementServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                userManagementService.setUserManagementListener(userManagementListener);
                try {

                    showProgressDialog(getString(R.string.prog_title_get_user_data));
                    userManagementService.getUserAccountDetails();
                } catch (DraviviaException e) {

                    // If the request fails, the progress dialog is closed and payment setup
                    // continues without the details.
                    stopProgressDialog();
                    initPaymentConfigs();

                }
            }
        } else {

            initPaymentConfigs();
        }
    }

    private void initPaymentConfigs() {
        // Fetched user details take priority over the guest flag. A signed-in user never reaches
        // the guest branch.
        if (isUserDetailsFetched) {

            OrderManager orderManager = OrderManager.getOrderManagerInstance();
            // The analytics events fire only when an order id exists. Segment and Heap are each
            // gated by their own brand flag.
            if (orderManager.getOrderID() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callOrderUpdateCheckoutCompleted(getApplicationContext(), "Checkout Started");
            }
            if (orderManager.getOrderID() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callOrderUpdateCheckoutCompleted("Checkout Started");
            }
            // Without a default gift card, the gift cards are fetched first. Otherwise email and
            // phone are validated right away.
            if (OrderManager.getOrderManagerInstance().getDefaultGiftCard() == null) {
                getGiftCard();
            } else {

                isAuthenticated = true;
                validateEmailAndPhoneNumber();
            }

        } else if (isGuest) {
            // The guest payment config comes only from the intent. requireNonNull throws if the
            // intent has no extras.
            paymentConfig = Objects.requireNonNull(getIntent().getExtras()).getParcelable("extra_payment_config");

            if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD) {


                makeOrderPayment();

            } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                // The pay-later flag must be set before makeOrderPayment runs.
                isPayLaterSelected = true;
                makeOrderPayment();
            } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                //Start the GooglePay

                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                    sendPaymentRequestAndroidPayBraintree();
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                    // Stripe Google Pay uses a one-time token. The prepare step is requested only
                    // when an authentication session exists.
                    stripePaymentToken = "ONE_TIME_PAYMENT";
                    isStripeGooglePayPayment = true;
                    if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                        makePreparePaymentForGooglePay = false;
                    } else {
                        makePreparePaymentForGooglePay = true;
                    }
                    preparePayment();
                } else {
                    requestPayment();
                }

            } else {
                Intent intent;
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE) {
                    // Square card entry runs on request code 1027 and returns here, so the intent
                    // code below is skipped.
                    CardEntry.startCardEntryActivity(this, true, 1027);
                    return;
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.VANTIV) {
                    intent = new Intent(OrderPaymentActivity.this, PaymentWebViewActivity.class);
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                    intent = new Intent(this, PaymentWebViewActivity.class);
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                    intent = new Intent(this, PaymentStripeActivity.class);
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.CLOVER) {
                    intent = new Intent(this, PaymentWebViewActivity.class);
                } else {
                    intent = new Intent(OrderPaymentActivity.this, AddCreditCardActivity.class);
                }
                // All of this activity's extras, including amount, store and payment config, are
                // forwarded unchanged to the card entry screen.
                intent.putExtras(getIntent());
                startActivityForResult(intent, 27247);
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().isPerformPaymentSelectionBottomSheet()) {

            // The bottom-sheet flag is cleared before use, so it applies only to this one entry
            // into setup.
            DraviviaAplication.getDraviviaAplicationInstance().setPerformPaymentSelectionBottomSheet(false);
            isAuthenticated = true;
            validateEmailAndPhoneNumber();
        } else {
            // This path marks the payment as initialized for guest payment but leaves
            // isAuthenticated false.
            isPaymentInitizedForGuestPayment = true;
            validateEmailAndPhoneNumber();
        }
    }

    @Override
    protected void onDestroy() {

        // Each unbind has its own try block. unbindService throws for a connection that was never
        // bound, and that must not stop the other unbinds.
        try {
            unbindService(paymentServiceConnection);
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred:" + e.getMessage());
        }

        try {
            unbindService(updateOrderServiceConnection);
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred:" + e.getMessage());
        }

        try {
            unbindService(giftCardConnection);
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred:" + e.getMessage());
        }


        try {
            unbindService(userManagementServiceConnection);
        } catch (Exception e) {
            Log.v(TAG, "Exception Occurred:" + e.getMessage());
            e.printStackTrace();
        }
        // super.onDestroy runs only after every connection has been released.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("extra_order_authentication_status", isAuthenticated);
        intent.putExtra("extra_order_payment_status", isPaymentSuccessful);
        // Result code 0 is RESULT_CANCELED, and it is sent for every outcome. The caller has to
        // read the two extras to learn the real status.
        setResult(0, intent);
        // finish is called directly instead of super.onBackPressed, so this result is always
        // delivered.
        finish();
    }
}
