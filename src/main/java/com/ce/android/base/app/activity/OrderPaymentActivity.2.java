package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.payment.InitPaymentListener;
import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener;
import com.ce.sdk.services.payment.PreparePaymentListener;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.contract.TaskResultContracts;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.payment.PaymentMode;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.payments.paymentlauncher.PaymentLauncher;
import org.json.JSONObject;

import sqip.CardDetails;

public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener , GiftCardListener  {

    /**
     * TAG for debugging.
     */
    private static final String TAG;

    /**
     * The {@link ActivityResultLauncher} that is used for launching the Google Pay PaymentData resolution.
     */
    private final ActivityResultLauncher<Task<PaymentData>> paymentDataLauncher =
            registerForActivityResult(new TaskResultContracts.GetPaymentDataResult(), result -> {
                final int statusCode = result.getStatus().getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.SUCCESS:
                        handleGooglePayNativePaymentSuccess(result.getResult());
                        break;

                    // Cancelling leaves the screen unchanged. Status codes not listed here are
                    // ignored.
                    case CommonStatusCodes.CANCELED:
                        // The user canceled the payment attempt
                        break;

                    case AutoResolveHelper.RESULT_ERROR:
                        handleGooglePayNativePaymentFailuer(statusCode, result.getStatus().getStatusMessage());
                        break;

                    case CommonStatusCodes.INTERNAL_ERROR:
                        // The internal error code has no status message of its own, so a fixed
                        // message is passed to the failure handler.
                        handleGooglePayNativePaymentFailuer(statusCode, "Unexpected non API exception when trying to deliver the task result to an activity!");
                        break;
                }
            });

    private OrdersBaseFragment.OrderType orderType;
    /**
     * Starts as the brand default and may be replaced by the currency code from the init payment
     * response.
     */
    private String CURRENCY_CODE= DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultCurrencyCode();
    private boolean isFromGiftCard;
    private boolean isFromGiftCardTopUpSuccess;
    private String draviviaTxId;

    /**
     * The authenticated indicator flag.
     */
    private boolean isAuthenticated = false;

    /**
     * Whether the payment succeeded.
     */

    private boolean isPaymentSuccessful = false;

    /**
     * Payment service.
     */
    private PaymentService paymentService = null;

    /**
     * The service bound for order updates. Its connection starts the update immediately.
     */
    private CreateOrderService updateOrderService = null;
    private boolean isUpdateOrderError = false;
    private boolean isCreditBalanceError = false;
    private boolean isInitPaymentError = false;
    private boolean isMakePaymentError = false;
    private boolean isPreparePaymentError=false;

    /**
     * Chosen in each Stripe Google Pay flow, true only when an authentication session exists.
     */
    private boolean makePreparePaymentForGooglePay=false;

    private UserManagementService userManagementService;
    private boolean isUserDetailsFetched;
    private GiftCardService giftCardService;
    /**
     * Stays null until a nonce is produced by the card flow.
     */
    private String paymentNonce=null;
    private boolean isOneTimePayment=false;
    private boolean isGiftCardSelected;
    private boolean isPayLaterSelected;

    private boolean isPaymentInitizedForGuestPayment=false;
    private InitPaymentResponse initPaymentResponseForGuestPayment=null;
    private String brainTreeClientToken=null;
    private boolean isAndroidPayEnable=false;
    private String googlePayMerchantId;


    private boolean isStripeGooglePayPayment=false;
    private boolean isReadyToShowGooglePayInStripPayment=false;
    private boolean is3DSecureEnable=false;
    private String is3DSecureUrl=null;

    private boolean isAndroidPaySelected=false,isBrainTreePaySelected=false;
    private PaymentConfig paymentConfig=null;

    private DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    private String spreedlyPaymentUrl;
    private String spreedlyCvvUrl;
    private Intent guestIntent;
    private String googlePayToken;
    private JSONObject googlePayBillingAddressData;

    private String cloverHostedURL;

    private String postalCode=null;

    private String heartLandPublicKey;
    private GooglePayLauncher googlePayLauncher;
    private PaymentMethodCreateParams paymentMethodCreateParams=null;

    private PaymentLauncher paymentLauncher;

    private boolean isStripePaymentResultTriggered=false;
    private String stripePaymentToken=null;
    private String giftCardIdentifier =null;
    private boolean isStripGuestsPayment;
    private Store store=null;
    /**
     * These are boxed Booleans read with the not operator and unboxing, so they must never be
     * null.
     */
    private Boolean isFromReview=false,isGuest=false,isReachEnable=false;
    private Boolean isGiftCardPurchaseFloor=false;

    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentTypeFromReview=null;
    private String vantivTransactionId,vantivConnectorType;
    private  CardDetails guestCardResultSquare=null;

    /**
     * Callback invoked for handling the make payment service responses.
     */
    private final MakePaymentListener makePaymentListener = new MakePaymentListener() {

        /**
         * Callback invoked for handling the success response for the service call.
         * @param makePaymentResponse The payment response.
         */
        @Override
        public void onMakePaymentServiceSuccess(final MakePaymentResponse makePaymentResponse) {

            Log.d(TAG, "Received Make Payment response:" + makePaymentResponse);
            isMakePaymentError = false;
            // Cleared on both success and error so that a later payment service connection for a
            // guest does not run the Square guest payment again. That connection checks this field
            // for null.
            guestCardResultSquare=null;

            stopProgressDialog();
            processMakePaymentSuccessData(makePaymentResponse);
        }

        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onMakePaymentServiceError(final DraviviaException draviviaException) {

            Log.d(TAG, "[onMakePaymentServiceError]Exception Occurred:" + draviviaException);
            isMakePaymentError = true;
            guestCardResultSquare=null;
            stopProgressDialog();
            processMakePaymentErrorsData(draviviaException);
        }

    };

    /**
     * Callback invoked for handling the prepare payment service responses.
     */
    private final PreparePaymentListener preparePaymentListener = new PreparePaymentListener() {

        /**
         * Callback invoked for handling the success response for the service call.
         * @param makePaymentResponse The payment response.
         */
        @Override
        public void onPreparePaymentServiceSuccess(final MakePaymentResponse makePaymentResponse) {
            isPreparePaymentError = false;
            // Cleared on every successful prepare, so the ONE_TIME_PAYMENT marker lasts for only
            // one prepare round.
            stripePaymentToken =null;
            // The Stripe guest card check runs before the Stripe Google Pay check, so if both
            // flags are set the client secret goes to card confirmation. Only the final non-Stripe
            // branch stops the progress dialog.
            if(isStripGuestsPayment){
                // The client secret comes from the response attributes. When it is missing, the
                // user sees an error and nothing is confirmed or presented.
                String paymentIntentClientSecret = (String) makePaymentResponse.getAttributes().get("clientSecret");
                if (paymentIntentClientSecret != null) {
                    ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                    .createWithPaymentMethodCreateParams(
                                            paymentMethodCreateParams,
                                            paymentIntentClientSecret
                                    );
                    paymentLauncher.confirm(confirmParams);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else if(isStripeGooglePayPayment){
                String paymentIntentClientSecret = (String) makePaymentResponse.getAttributes().get("clientSecret");
                if (paymentIntentClientSecret != null) {
                    googlePayLauncher.presentForPaymentIntent(paymentIntentClientSecret);
                    // The Google Pay flag is cleared only after the sheet is presented. If the
                    // secret is missing, the flag stays set for the next prepare response.
                    isStripeGooglePayPayment=false;
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            } else {
                stopProgressDialog();
                Intent intent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
                intent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
                intent.putExtra("is_gift_card_payment",isFromGiftCard);
                // Request code 9090 identifies the result from the payment processing screen. Both
                // prepare listeners use it.
                startActivityForResult(intent, 9090);
            }
        }

        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onPreparePaymentServiceError(final DraviviaException draviviaException) {

            isPreparePaymentError=true;
            Log.d(TAG, "[PreparePayment]Exception Occurred:" + draviviaException);
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }

    };

    /**
     * Callback invoked for handling the gift card prepare payment service responses.
     */
    private  PreparePaymentGiftCardListener preparePaymentGiftCardListener = new PreparePaymentGiftCardListener() {

        /**
         * Callback invoked for handling the success response for the service call.
         * @param makePaymentResponse The payment response.
         */
        @Override
        public void onPreparePaymentGiftCardSuccess(final GiftCardPreparePaymentResponse makePaymentResponse) {
            isPreparePaymentError = false;
            stripePaymentToken =null;
            // Read before branching because the non-Stripe path below passes this transaction id
            // as the order id, unlike the plain prepare listener, which uses the order manager's
            // order id.
            draviviaTxId= (String) makePaymentResponse.getAttributes().get("draviviaTxId");
            if(isStripGuestsPayment){
                String paymentIntentClientSecret = (String) makePaymentResponse.getAttributes().get("clientSecret");
                if (paymentIntentClientSecret != null) {
                    ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                            .createWithPaymentMethodCreateParams(
                                    paymentMethodCreateParams,
                                    paymentIntentClientSecret
                            );
                    paymentLauncher.confirm(confirmParams);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else if(isStripeGooglePayPayment){
                String paymentIntentClientSecret = (String) makePaymentResponse.getAttributes().get("clientSecret");
                if (paymentIntentClientSecret != null) {
                    googlePayLauncher.presentForPaymentIntent(paymentIntentClientSecret);
                    isStripeGooglePayPayment=false;
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            } else {
                stopProgressDialog();
                Intent intent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
                intent.putExtra("order_id",draviviaTxId );
                intent.putExtra("is_gift_card_payment",isFromGiftCard);
                startActivityForResult(intent, 9090);
            }
        }

        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onPreparePaymentGiftCardError(final DraviviaException draviviaException) {

            isPreparePaymentError=true;
            Log.d(TAG, "[PreparePayment]Exception Occurred:" + draviviaException);
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }

    };


    /**
     * Callback invoked for handling the init payment service responses.
     */
    private final InitPaymentListener initPaymentListener = new InitPaymentListener() {

        /**
         * Callback invoked for handling the success response for the service call.
         * @param initPaymentResponse The payment response.
         */
        @Override
        public void onInitPaymentServiceSuccess(final InitPaymentResponse initPaymentResponse) {

            Log.d(TAG, "Received Payment response:" + initPaymentResponse);

            isInitPaymentError = false;
            // In the review flow the progress dialog stays up because the payment continues
            // without further user input.
            if(!isFromReview){
                stopProgressDialog();
            }
            if (initPaymentResponse != null) {
                // Stays false when the attributes are missing or ENABLED_3DS2 is absent, because
                // parseBoolean of null is false. Only the text "true", in any letter case, turns
                // it on.
                is3DSecureEnable= initPaymentResponse.getAttributes() != null && Boolean.parseBoolean((String) initPaymentResponse.getAttributes().get("ENABLED_3DS2"));
                // The brand default currency set on the field is replaced only when the response
                // carries a non-null currencycode. Otherwise the default stays in force.
                if (initPaymentResponse.getAttributes()!= null && initPaymentResponse.getAttributes().containsKey("currencycode") && initPaymentResponse.getAttributes().get("currencycode")!= null ){
                    CURRENCY_CODE= (String) initPaymentResponse.getAttributes().get("currencycode");
                }

                if (initPaymentResponse.getPaymentConfigs() != null) {

                    // Takes the first config whose order type name equals orderType.toString(), so
                    // orderType must be set before this callback runs. If no config matches, the
                    // paymentConfig field keeps whatever it held before, and every later
                    // NO_PAYMENT and guest-checkout check reads that older value.
                    for (PaymentConfig paymentConfig : initPaymentResponse.getPaymentConfigs()) {
                        if (paymentConfig.getOrderType().name().equals(orderType.toString())) {
                            OrderPaymentActivity.this.paymentConfig = paymentConfig;
                            break;
                        }
                    }
                }

                // Only the first payment mode is checked. A config that lists NO_PAYMENT after
                // another mode takes the normal payment paths below.
                if (paymentConfig != null && paymentConfig.getPaymentModes() != null && paymentConfig.getPaymentModes().size() > 0 && paymentConfig.getPaymentModes().get(0) == PaymentMode.NO_PAYMENT) {
                    if (isPaymentInitizedForGuestPayment) {
                        initPaymentResponseForGuestPayment = initPaymentResponse;
                        Intent intent = new Intent(OrderPaymentActivity.this, OrderAuthenticationActivity.class);
                        intent.putExtra("extra_order_authentication_status", DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null);
                        intent.putExtra("extra_is_guest_payment_enable", paymentConfig != null && paymentConfig.isGuestCheckoutSupported());
                        // Request code 8990 marks the NO_PAYMENT guest path. Line 421 uses 8989
                        // for the paid guest path, so the result handler can tell the two apart.
                        startActivityForResult(intent, 8990);
                    } else
                        makeOrderPayment();
                } else if (isFromGiftCardTopUpSuccess) {
                    if (isFromReview) {
                        isGiftCardSelected = true;
                        makeOrderPayment(getIntent().getStringExtra("extra_order_card_token"));
                    } else showGiftCardPaymentConfirmationAlert();
                } else if (OrderManager.getOrderManagerInstance().getDisplayTotalAmount() == 0) {
                    makeOrderPayment();
                } else if (isFromReview) {

                    if (paymentTypeFromReview != null) {
                        if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                            isPayLaterSelected = true;
                            makeOrderPayment();
                        } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                            // Comparing ordinals gives the same answer as comparing the enum
                            // constants directly, which is what the Stripe and Spreedly branches
                            // do. If the brand uses any other payment method, choosing Google Pay
                            // here does nothing.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                sendPaymentRequestAndroidPayBraintree();
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                                // The ONE_TIME_PAYMENT marker and the Google Pay flag must both be
                                // set before preparePayment, because the prepare payment listener
                                // picks its Stripe Google Pay branch from
                                // isStripeGooglePayPayment.
                                stripePaymentToken = "ONE_TIME_PAYMENT";
                                isStripeGooglePayPayment = true;
                                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                                    // makePreparePaymentForGooglePay is true only when an
                                    // authentication session exists, so guests and signed-in users
                                    // go through different prepare requests.
                                    makePreparePaymentForGooglePay = false;
                                } else makePreparePaymentForGooglePay = true;
                                preparePayment();
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                                requestPayment();
                            }
                        } else {
                            // The Spreedly attributes are resolved before either card path, and
                            // the same happens on the other card paths below.
                            resolveSpreedlyPaymentAttributes(initPaymentResponse);
                            if (isReachEnable) {
                                startCVVConfirmation();
                            } else {
                                startPayment(getIntent(), null, null);
                            }
                        }
                    } else {
                        resolveSpreedlyPaymentAttributes(initPaymentResponse);
                        if(isReachEnable) {
                            // A card that the back end is still saving skips the CVV confirmation
                            // step, even when that step is enabled.
                            if(getIntent().getBooleanExtra("extra_card_geting_save_from_back_end", false))
                                startPayment(getIntent(), null, null);
                            else startCVVConfirmation();
                        } else{
                            startPayment(getIntent(), null, null);
                        }
                    }
                } else if (isPaymentInitizedForGuestPayment) {
                    initPaymentResponseForGuestPayment = initPaymentResponse;
                    Intent intent = new Intent(OrderPaymentActivity.this, OrderAuthenticationActivity.class);
                    intent.putExtra("extra_order_authentication_status", DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null);
                    intent.putExtra("extra_is_guest_payment_enable", paymentConfig != null && paymentConfig.isGuestCheckoutSupported());
                    startActivityForResult(intent, 8989);
                } else {
                    resolveSpreedlyPaymentAttributes(initPaymentResponse);
                    // A gift card purchase bypasses processPaymentAuthentications and goes
                    // straight to CVV confirmation or to payment.
                    if(isGiftCardPurchaseFloor){

                        if(isReachEnable) {
                            startCVVConfirmation();
                        } else{
                            startPayment(getIntent(), null, null);
                        }
                    }
                    else processPaymentAuthentications(initPaymentResponse);
                }

            } else {
                // A null response still shows a retryable error. isInitPaymentError was already
                // cleared above, so retry is decided by the other flags or falls through to
                // contact validation.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onInitPaymentServiceError(final DraviviaException draviviaException) {

            Log.d(TAG, "[onInitPaymentServiceError]Exception Occurred:" + draviviaException);

            isInitPaymentError = true;
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }

    };


    /**
     * Callback invoked when the user clicks on the buttons of the custom alert dialog.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {

        /**
         * Callback invoked when the user clicks on the buttons of the custom alert dialog.
         * @param buttonEvent The button that is clicked.
         * @param customAlertDialogType The type of the custom alert dialog.
         */
        @Override
        public void onCustomAlertDialogClicked(final CustomAlertDialog.ButtonEvent buttonEvent, final CustomAlertDialog.CustomAlertDialogType customAlertDialogType) {

            switch (customAlertDialogType) {

                case GENERIC_ERROR: {

                    switch (buttonEvent) {

                        case DISMISS: {

                            Log.d(TAG, "Custom Alert Dialog dismissed.");

                            // Dismissing a generic error leaves the screen instead of retrying.
                            onBackPressed();
                            break;
                        }
                        case RETRY: {

                            Log.d(TAG, "Custom Alert Dialog retry clicked.");
                            // The retry target follows a fixed priority: init payment, then order
                            // update, then make payment, then prepare payment, and otherwise
                            // contact validation. Each flag is reset only by its own service's
                            // success, so an older error flag can take priority over a newer one.
                            if (isInitPaymentError) {
                                validateEmailAndPhoneNumber();

                            } else if (isUpdateOrderError) {
                                updateOrder();
                            } else if (isMakePaymentError) {
                                // When the first mode is NO_PAYMENT, a retry makes the payment
                                // again from scratch. Any other config goes through
                                // remakeOrderPayment.
                                if (paymentConfig != null && paymentConfig.getPaymentModes() != null && paymentConfig.getPaymentModes().size() > 0 && paymentConfig.getPaymentModes().get(0) == PaymentMode.NO_PAYMENT) {

                                    makeOrderPayment();
                                } else {
                                    remakeOrderPayment();
                                }

                            }else if(isPreparePaymentError){
                                preparePayment();
                            }else {
                                validateEmailAndPhoneNumber();
                            }

                            break;
                        }
                    }

                    break;
                }
                case SUPPORT_ERROR_WITHOUT_RETRY:
                case CUSTOM_ERROR:{
                    if (buttonEvent==CustomAlertDialog.ButtonEvent.OK){
                        // A guest gift card payment asks the application to show the payment
                        // selection sheet again after going back.
                        if(paymentTypeFromReview==PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD){
                            DraviviaAplication.getDraviviaAplicationInstance().setPerformPaymentSelectionBottomSheet(true);
                        }
                        Log.d(TAG, "Custom Alert Dialog dismissed.");
                        // Pressing OK on a custom or support error also leaves the screen.
                        onBackPressed();
                    }
                    break;
                }
            }
        }
    };

    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener = (buttonEvent, paymentDialogType)-> {

        // When a store is set, Pay in Store and Google Pay open the review screen whatever the
        // dialog type, and this activity finishes. A user pressing back does not return here.
        if(store!=null && (buttonEvent == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE || buttonEvent == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY)){
            Intent intent = new Intent(OrderPaymentActivity.this, OrderReviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("location.store", store);
            bundle.putParcelable("extra_payment_config", paymentConfig);
            intent.putExtra("extra_payment_type", buttonEvent);
            intent.putExtra("extra_is_google_pay_enable", isAndroidPayEnable);
            intent.putExtra("google_pay_merchant_id", googlePayMerchantId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

        else {
            switch (paymentDialogType) {
                case CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY:
                    switch (buttonEvent) {
                        case PAYMENT_METHOD:
                            // The payment method chain ends with Vantiv for any method not listed,
                            // so adding a new brand payment method without a branch here sends it
                            // to Vantiv.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                openBrainTreeActivity();
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
                                openMonerisActivity();
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
                                openHeatLandActivity(heartLandPublicKey);

                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
                                openSpreedlyActivity(spreedlyPaymentUrl,spreedlyCvvUrl,isReachEnable);
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
                                openCloverActivity(cloverHostedURL);
                            }
                            else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
                                openSquareActivity();
                            }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal()) {
                                openStripeActivity();

                            }else {
                                openVantivActivity(vantivTransactionId,vantivConnectorType);

                            }

                            // This is logged after the payment screen opens, whichever provider
                            // handled it.
                            sendPaymentLogsToFacebookAnalytics("Card Payment");
                            break;

                        case PAY_IN_STORE:
                            isPayLaterSelected = true;
                            makeOrderPayment();
                            sendPaymentLogsToFacebookAnalytics("Pay later");
                            break;

                        case MY_CARD:

                            // When a store is set, My Card follows the same redirection as Other
                            // Card. Without a store it asks for gift card confirmation.
                            if(store!=null){
                                handleOtherCardPaymentRedirection();
                            }else {
                                showGiftCardPaymentConfirmationAlert();
                            }
                            sendPaymentLogsToFacebookAnalytics("Gift Card");
                            break;

                        case OTHER_CARD:
                            handleOtherCardPaymentRedirection();
                            break;
                        case GUEST_GIFT_CARD:
                               OpenGuestGiftCardBottomSheet();
                            break;
                    }
                    break;
                case CHOOSE_PAYMENT_METHOD:
                    switch (buttonEvent) {
                        // For methods other than Braintree, Stripe and Spreedly, this choice opens
                        // nothing but is still logged as Google Pay.
                        case GOOGLE_PAY:
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                sendPaymentRequestAndroidPayBraintree();
                            }
                            else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod()== IBrandProperties.PaymentMethod.STRIPE){
                                stripePaymentToken ="ONE_TIME_PAYMENT";
                                isStripeGooglePayPayment=true;
                                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null){
                                    makePreparePaymentForGooglePay =false;

                                }else makePreparePaymentForGooglePay =true;
                                preparePayment();
                            }
                            else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod()== IBrandProperties.PaymentMethod.SPREEDLY){
                                requestPayment();
                            }
                            sendPaymentLogsToFacebookAnalytics("Google Pay");

                            break;
                        case PAYMENT_METHOD:
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                openBrainTreeActivity();
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
                                openMonerisActivity();
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
                                openHeatLandActivity(heartLandPublicKey);

                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
                                openSpreedlyActivity(spreedlyPaymentUrl,spreedlyCvvUrl,isReachEnable);
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
                                openCloverActivity(cloverHostedURL);
                            }
                            else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
                                openSquareActivity();
                            }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal()) {
                                openStripeActivity();

                            }
                            else {
                                openVantivActivity(vantivTransactionId,vantivConnectorType);

                            }

                                sendPaymentLogsToFacebookAnalytics("Card Payment");
                                break;
                        case PAY_IN_STORE:
                            isPayLaterSelected = true;
                            makeOrderPayment();
                            sendPaymentLogsToFacebookAnalytics("Pay Later");
                            break;
                        case MY_CARD:
                            if(store!=null){
                                handleOtherCardPaymentRedirection();
                            }else {
                                showGiftCardPaymentConfirmationAlert();
                            }
                            sendPaymentLogsToFacebookAnalytics("Gift Card");
                            break;

                        case OTHER_CARD:
                            handleOtherCardPaymentRedirection();
                            break;
                        case GUEST_GIFT_CARD:
                            OpenGuestGiftCardBottomSheet();
                            break;
                    }

                    break;
            }
        }
    };

    /**
     * Handles the OK on errors about order preparation and credit balance. Other dialog types and
     * buttons are ignored.
     */
    private final CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener = (buttonEvent, customAlertDialogType) -> {

        if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {

            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                if (isCreditBalanceError){
                    // The flag is cleared first so that the next OK on this listener takes the
                    // order preparation path unless the flag is raised again.
                    isCreditBalanceError=false;
                    if(paymentTypeFromReview ==PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD){
                        DraviviaAplication.getDraviviaAplicationInstance().setPerformPaymentSelectionBottomSheet(true);
                        onBackPressed();
                    }else if(isFromReview){
                        onBackPressed();
                    }else {
                        // Outside the review flow the payment configs are fetched again after a
                        // credit balance error, rather than leaving the screen.
                        initPaymentConfigs();
                    }

                } else {
                    Log.d(TAG, "Custom Alert Dialog dismissed.");
                    PresetOrderConfig presetOrderConfig = OrderManager.getOrderManagerInstance().getPresetOrderConfig();
                    // An easy order with a FIXED or TODAY date and a FIXED time cannot change its
                    // pickup time, so it returns to the easy code screen. CLEAR_TOP drops the
                    // screens above that one. The date and time modes must be non-null here.
                    if (OrderManager.getOrderManagerInstance().isEasyOrder() && presetOrderConfig != null && (presetOrderConfig.getDateSelectionMode().equals("FIXED") || presetOrderConfig.getDateSelectionMode().equals("TODAY")) && presetOrderConfig.getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.FIXED.toString())) {
                        Intent intent = new Intent(this, EasyCodeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
                        // Every other order goes back to the orders tab, flagged so the user can
                        // pick a new pickup time at the selected store.
                        Intent intent = new Intent(this, OrdersTabActivity.class);
                        intent.putExtra("intent_extra_order_prep_error", true);
                        intent.putExtra("intent_extra_change_pickup_time", true);
                        intent.putExtra("location.store", OrderManager.getOrderManagerInstance().getSelectedStore());
                        startActivity(intent);
                        finish();

                    }
                }
            }
        }

    };


    /**
     * Service Connection callback for initPayment.
     */
    private final ServiceConnection paymentServiceConnection = new ServiceConnection() {

        /**
         * Service connection callback is called. Set the service object.
         * @param componentName The component name.
         * @param iBinder The IBinder object for the service.
         */
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {

            LocalBinder localBinder = (LocalBinder) iBinder;
            paymentService = (PaymentService) localBinder.getService();

            if (paymentService != null) {
                // The init payment listener is set before any flow starts, because each branch
                // below can lead to an init payment response.
                paymentService.setInitPaymentListener(initPaymentListener);
            }
            // Guest flows skip contact validation and go straight to payment, chosen by the
            // payment type picked on review. A pending Square card comes next, then the launch
            // intent.
            if(isGuest){
                if(paymentTypeFromReview ==PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD){
                    makeOrderPayment();
                }
                else if(paymentTypeFromReview ==PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE){
                    isPayLaterSelected=true;
                    makeOrderPayment();
                }
                else if(paymentTypeFromReview ==PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY){

                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                        sendPaymentRequestAndroidPayBraintree();
                    }
                    else  if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod()== IBrandProperties.PaymentMethod.STRIPE){
                        stripePaymentToken ="ONE_TIME_PAYMENT";
                        isStripeGooglePayPayment=true;
                        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null){
                            makePreparePaymentForGooglePay =false;
                        }else makePreparePaymentForGooglePay =true;
                        preparePayment();
                    }
                    else{
                        // For brand methods other than Braintree and Stripe, guest Google Pay uses
                        // the token and billing data already stored from the earlier step.
                        startPayment(guestIntent,googlePayToken,googlePayBillingAddressData);
                    }
                }
                else if(guestCardResultSquare!=null){
                    guestSquarePayment();
                }
                else {
                    startPayment(getIntent(),null,null);
                }
            }else   validateEmailAndPhoneNumber();
        }

        /**
         * Service connection callback is called. Remove the service object.
         * @param componentName The component name.
         */
        @Override
        public void onServiceDisconnected(final ComponentName componentName) {

            paymentService = null;
        }
    };


    /**
     * Callback invoked after the order is updated.
     */
    private final OrderCreationListener orderCreationListener = new OrderCreationListener() {

        /**
         *
         * Callback invoked for handling the success response for the service call.
         * @param createOrderResponse The payment response.
         */
        @Override
        public void onOrderCreationSuccess(final CreateOrderResponse createOrderResponse) {

            isUpdateOrderError = false;
            stopProgressDialog();

            Log.d(TAG, "Received Response:" + createOrderResponse);

            if (createOrderResponse != null && createOrderResponse.getOrderId() != null) {

                Log.d(TAG, "Received CreateOrderResponse[OrderId]:" + createOrderResponse.getOrderId());
                // A successful order update always continues to contact validation. A response
                // without an order id is handled as an error.
                validateEmailAndPhoneNumber();
            }

            else {

                Log.d(TAG, "No Response received.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia Exception.
         */
        @Override
        public void onOrderCreationError(final DraviviaException draviviaException) {

            isUpdateOrderError = true;
            stopProgressDialog();

            Log.d(TAG, "Error occurred while retrieving order: " + draviviaException.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }
    };

    /**
     * Service Connection callback for update order service.
     */
    private final ServiceConnection updateOrderServiceConnection = new ServiceConnection() {

        /**
         * Service connection callback is called. Set the service object.
         * @param componentName The component name.
         * @param iBinder The IBinder object for the service.
         */
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            LocalBinder localBinder = (LocalBinder) iBinder;
            updateOrderService = (CreateOrderService) localBinder.getService();

            if (updateOrderService != null) {


                updateOrderService.setOrderCreationListener(orderCreationListener);
                // The order update starts as soon as the service binds. A retry after an update
                // error calls the same method.
                updateOrder();
            }
        }

        /**
         * Service connection callback is called. Remove the service object.
         * @param componentName The component name.
         */
        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            updateOrderService = null;
        }
    };


    /**
     * Callback invoked for handling the user management service responses.
     */
    private final UserManagementListener userManagementListener = new UserManagementListener() {

        /**
         * Callback invoked for handling the success response for the service call.
         * @param userDetailsResponse The user details response.
         */
        @Override
        public void onGetUserDetailsSuccess(final UserDetailsResponse userDetailsResponse) {
            // Outside the review flow the progress dialog closes as soon as details arrive.
            if(!isFromReview){
                closeCustomProgressDialog();
            }

            // The customer on the order is replaced only when usable details come back. Payment
            // configs are requested either way, including after an error.
            if (isUserDetailsAvailable(userDetailsResponse)) {

                isUserDetailsFetched = true;

                Customer customer = new Customer();
                customer.setEmail(userDetailsResponse.getEmail());
                customer.setFirstName(userDetailsResponse.getFirstName());
                customer.setLastName(userDetailsResponse.getLastName());
                customer.setPhone(userDetailsResponse.getPhoneNumber());
                customer.setCustomerId(userDetailsResponse.getUserId());

                OrderManager.getOrderManagerInstance().setCustomer(customer);

            }

            initPaymentConfigs();
        }


        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onGetUserDetailsError(final DraviviaException draviviaException) {
            closeCustomProgressDialog();
            // A failure to fetch user details does not stop checkout, and the payment configs are
            // still requested.
            initPaymentConfigs();
        }

        /**
         * Callback invoked for handling the success response for the service call.
         * @param updateUserDetailsResponse The update user details response.
         */
        @Override
        public void onUpdateUserDetailsSuccess(final UpdateUserDetailsResponse updateUserDetailsResponse) {
            closeCustomProgressDialog();
        }

        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onUpdateUserDetailsError(final DraviviaException draviviaException) {
            closeCustomProgressDialog();
        }
    };

    /**
     * Service Connection callback.
     */
    private final ServiceConnection userManagementServiceConnection = new ServiceConnection() {

        /**
         * Service connection callback is called. Set the service object.
         * @param componentName The component name.
         * @param iBinder The IBinder object for the service.
         */
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {

            LocalBinder localBinder = (LocalBinder) iBinder;
            userManagementService = (UserManagementService) localBinder.getService();

            if (userManagementService != null) {

                userManagementService.setUserManagementListener(userManagementListener);

                // User details are requested as soon as the service binds. Their result triggers
                // the payment config request.
                getUserDetails();

            }
        }

        /**
         * Service connection callback is called. Remove the service object.
         * @param componentName The component name.
         */
        @Override
        public void onServiceDisconnected(final ComponentName componentName) {

            userManagementService = null;
        }
    };


    /**
     * Service Connection callback.
     */
    private final ServiceConnection giftCardConnection = new ServiceConnection() {

        /**
         * Service connection callback is called. Set the service object.
         * @param componentName The component name.
         * @param iBinder The IBinder object for the service.
         */
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {

            LocalBinder localBinder = (LocalBinder) iBinder;
            giftCardService = (GiftCardService) localBinder.getService();

            if (giftCardService != null) {

                // This activity receives the gift card results, and the card fetch starts only
                // once the listener is in place.
                giftCardService.setGiftCardListener(OrderPaymentActivity.this);


                getGiftCard();

            }
        }

        /**
         * Service connection callback is called. Remove the service object.
         * @param componentName The component name.
         */
        @Override
        public void onServiceDisconnected(final ComponentName componentName) {

            giftCardService = null;
        }
    };

}
