/*
 * Runs checkout payment for an order or a gift card purchase. It first loads the signed-in user's
 * details into OrderManager, may fetch the default gift card, and checks email and phone. It then
 * calls PaymentService.initPaymentOrder and branches on the returned payment config and processor
 * attributes. Services are bound lazily, and each connection callback re-enters the chain:
 * onCreate, getUserDetails, initPaymentConfigs, validateEmailAndPhoneNumber,
 * initializePaymentProcess, initPaymentListener. From there it pays at once, shows
 * PaymentSelectionBottomSheetFragment, or opens a provider screen whose result returns through
 * onActivityResult or the Stripe and Google Pay launchers. Boolean fields record the chosen route
 * and the last failing call, so retries and re-entries depend on their current values.
 */
package com.ce.android.base.app.activity;
import android.content.Intent;
import android.content.ServiceConnection;

import androidx.activity.result.ActivityResultLauncher;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.viewmodels.OrderPaymentActivityViewModel;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.payments.paymentlauncher.PaymentLauncher;
import org.json.JSONObject;

import sqip.CardDetails;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.contract.TaskResultContracts;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentMode;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import android.os.Build;
import com.ce.android.base.app.fragment.GuestGiftCardBottomSheet;
import com.ce.android.base.app.util.FacebookEventManager;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.ExternalStatuses;
import com.dravivia.sdk.data.jackson.payment.OrderStatus;
import com.dravivia.sdk.database.ErrorMessageDb;
import com.j256.ormlite.stmt.QueryBuilder;
import java.sql.SQLException;
import java.util.List;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.lifecycle.ViewModelProvider;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.googlepaylauncher.GooglePayEnvironment;
import com.stripe.android.payments.paymentlauncher.PaymentResult;
import java.util.Locale;
import java.util.Objects;
import sqip.CardEntry;
import android.app.Activity;
import android.os.Parcelable;
import android.widget.Toast;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import org.json.JSONException;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.dravivia.sdk.data.jackson.payment.BillingAddress;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import java.util.HashMap;
import java.util.Map;
import com.ce.android.base.app.util.Validator;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.common.ConnectionResult;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;

/**
 * Checkout screen that holds the state for every payment route. It also receives Google API
 * connection failures and gift card callbacks itself.
 *
 * Checkout payment screen. It loads user details, chooses a payment path for the brand's payment
 * method, opens the matching provider screen and returns the authentication and payment flags to
 * its caller.
 *
 * Runs the order payment step: builds the payment request from OrderManager state and the chosen
 * method, then submits or prepares it through the bound PaymentService. When launched for a gift
 * card purchase, it returns the request instead.
 *
 * Starts payment setup for the current order through PaymentService. Based on the processor
 * attributes returned, it opens the matching Heartland, Moneris, Braintree or Vantiv screen or the
 * payment choice sheet.
 */
public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener, GiftCardListener {

    /**
     * TAG for debugging.
     */
    private static final String TAG = OrderPaymentActivity.class.getSimpleName();

    /**
     * Attribute key for the Google Pay flag in InitPaymentResponse attributes. The
     * process*Authentication methods read the same string as a literal and parse it with
     * Boolean.parseBoolean, so a missing key or any value other than "true" (any case) leaves
     * Google Pay off.
     */
    private static final String KEY_ANDROID_PAY = "androidpayenabled";
    /**
     * Same string as KEY_SPREEDLY_GATWAY_MERCHANT_ID. processSpreedlyAuthentication reads this one
     * attribute into both gatewayMerchantId, which ends up in the 3DS2 challenge URL, and
     * googlePayMerchantId, which is used for the Google Pay readiness check and request.
     */
    private static final String KEY_GOOGLE_PAY_MERCHANT_ID = "gatewayMerchantId";
    private static final String KEY_HEARTLAND_PUBLIC_KEY = "publickey";
    private static final String KEY_BRAIN_TREE_CLIENT_TOKEN = "CLIENT_TOKEN";
    /**
     * RISK_ENABLED and RISK_STRATEGY together turn on 3-D Secure for PaymentMethod.MONERIS.
     * processMonerisAuthentication needs RISK_ENABLED parsed as true and RISK_STRATEGY equal to
     * "3DS" ignoring case, and only then also reads RISK_URL.
     */
    private static final String KEY_RISK_STRATEGY = "RISK_STRATEGY";
    private static final String KEY_RISK_ENABLED = "RISK_ENABLED";
    /**
     * Read as a literal both in the init-payment listener and in processSpreedlyAuthentication to
     * set is3DSecureEnable.
     */
    private static final String KEY_SPREEDLY_3DS_ENABLED = "ENABLED_3DS2";
    private static final String KEY_SPREEDLY_GATWAY_MERCHANT_ID = "gatewayMerchantId";
    /**
     * Optional attribute. When present and non-null it replaces CURRENCY_CODE, which otherwise
     * keeps the brand default.
     */
    private static final String CURRENCY_CODE_KEY = "currencycode";
    /**
     * Attribute read by resolveSpreedlyPaymentAttributes. Only the exact string "true" turns
     * isReachEnable on.
     */
    public static final String REACH_ENABLE_KEY = "recache";
    /**
     * The PaymentConnector attribute is kept as vantivConnectorType only when it equals
     * vantiv-omni ignoring case. Any other connector leaves the type null.
     */
    public static final String PAYMENT_CONNECTOR_KEY = "PaymentConnector";
    public static final String PAYMENT_CONNECTOR_VANTIV_OMNI_KEY = "vantiv-omni";



    /**
     * Intent extra keys. Their values match the literal keys this activity reads from launch and
     * result intents, for example in startPayment and startCVVConfirmation, so returning screens
     * must use these exact strings.
     */
    public static final String IS_GUEST_PAYMENT_ENABLE = "extra_is_guest_payment_enable";
    public static final String EXTRA_IS_FROM_GIFT_CARD_SUCCESS = "is_from_gift_card_success";
    public static final String EXTRA_EXPIRATION_MONTH = "extra_expiration_month";
    public static final String EXTRA_EXPIRATION_YEAR = "extra_expiration_year";
    public static final String EXTRA_CARD_TYPE = "extra_card_type";
    public static final String EXTRA_LAST_FOUR_DIGITS = "extra_last_four_digits";
    public static final String EXTRA_NICK_NAME_CARD = "extra_nick_name";
    public static final String IS_CARD_GETTING_SAVE_FROM_BACK_END = "extra_card_geting_save_from_back_end";
    public static final String EXTRA_IS_SAVE_CARD = "extra_is_save_card";

    /**
     * Keys for the card data that a payment screen returns. startPayment reads them from the
     * result intent and defaults the expiration fields to -1, so makeOrderPayment leaves those
     * fields unset on the request.
     */
    public static final String EXTRA_PAYMENT_CARD_EXP_DATE = "extra_order_exp_date";
    public static final String EXTRA_PAYMENT_CARD_TOKEN = "extra_order_card_token";
    public static final String EXTRA_PAYMENT_METHOD_TYPE = "extra_order_payment_method_type";
    public static final String EXTRA_PAYMENT_ZIP_CODE = "extra_order_payment_zip_code";
    public static final String EXTRA_ORDER_PAYMENT_STATUS = "extra_order_payment_status";
    /**
     * Under this key the caller receives either a GiftCardPurchaseRequest, built by
     * navigateToGiftCardView, or a GiftCardResponse after PaymentProcessingActivity reports a gift
     * card result.
     */
    public static final String EXTRA_KEY_REQ_OBJ = "purchase_card_req_obj";
    /**
     * PaymentProcessingActivity returns either a Parcelable response under extra_payment_response
     * or a serialized DraviviaException under extra_payment_response_error. onActivityResult
     * checks them in that order.
     */
    public static final String EXTRA_PAYMENT_STATUS_RESPONSE = "extra_payment_response";
    public static final String EXTRA_PAYMENT_STATUS_ERROR = "extra_payment_response_error";
    private static final String KEY_MORERIS_PUBLIC_KEY = "profileid";
    private static final String KEY_MORERIS_URL = "url";

    /**
     * Response attribute holding the Stripe PaymentIntent client secret. Both prepare-payment
     * listeners read it as a literal and show payment_intent_error when it is missing.
     */
    public static final String CLIENT_SECRET_KEY = "clientSecret";
    /**
     * Extra carrying the full 3DS2 challenge URL that processMakePaymentSuccessData builds for
     * PaymentSpreedly3DSActivity.
     */
    public static final String EXTRA_CHALLENGE_URL = "challenge URL extra";
    /**
     * Hosted payment page and CVV recache URL attributes for PaymentMethod.SPREEDLY, read in
     * resolveSpreedlyPaymentAttributes.
     */
    public static final String SPREEDLY_PAYMENT_URL = "hostedPaymentUrl";
    public static final String SPREEDLY_CVV_CONFIRMATION_URL = "hostedPaymentCVVRecacheUrl";
    /**
     * The spelling differs from KEY_CLOVER_TRANSACTION_URL. processVantivAuthentication reads
     * HostedpaymentUrl, while processCloverAuthentication and resolveSpreedlyPaymentAttributes
     * read hostedPaymentUrl.
     */
    public static final String KEY_VANTIV_TRANSACTION_URL = "HostedpaymentUrl";
    public static final String KEY_CLOVER_TRANSACTION_URL = "hostedPaymentUrl";
    /**
     * processSpreedlyAuthentication shows a generic error unless this attribute is present and
     * non-null, even though the HTML itself is not read here.
     */
    public static final String KEY_SPREEDLY_HTML_CONTENT = "hostedPaymentPageHtml";
    public static final String GIFT_CARD_IDENTIFIER = "gift_card_identifier";
    public static final String EXTRA_IS_FROM_GIFT_CARD= "is_from_gift_card";

    public static final String EXTRA_IS_ONETIME_PAYMENT = "extra_is_onetime_payment";

    /**
     * Request code for the sqip CardEntry screen. openPaymentActivity and initPaymentConfigs pass
     * the same value as the literal 1027, so onActivityResult handles those results under this
     * constant.
     */
    private static final int REQUEST_CODE_GUEST_CHECKOUT_SQUARE = 1027;

    /**
     * Request codes compared in onActivityResult. A code with no branch there falls into its final
     * branch, which can close the screen for non-Stripe brands.
     */
    private static final int LOAD_PAYMENT_DATA_GOOGLE_PAY_NATIVE_REQUEST_CODE = 1025;
    private static final int LOAD_PAYMENT_DATA_GOOGLE_PAY_BRAINTREE_REQUEST_CODE = 1026;
    private static final int REQUEST_SPREEDLY_3DS_CHALLENGE = 1028;
    private static final int REQUEST_SPREEDLY_BROWSER_INFO = 1029;
    private static final int REQUEST_CCV_CONFIRMATION = 1030;
    private static final int REQUEST_CODE_BRAIN_TREE = 27246;
    private static final int REQUEST_CODE_OTHER = 27247;
    /**
     * Used by openCardTypeSelectionActivity. onActivityResult has no dedicated branch for it, so
     * its result takes the final fallback branch.
     */
    private static final int CARD_TYPE_SELECTION_REQUEST_CODE = 1007;


    /**
     * ORDER_AUTH_REQ_CODE resumes the paid route with the parked init response.
     * ORDER_AUTH_REQ_CODE_FOR_NO_PAYMENT goes straight to makeOrderPayment. ORDER_STATUS_REQUEST
     * collects the outcome from PaymentProcessingActivity.
     */
    private static final int ORDER_AUTH_REQ_CODE = 8989;
    private static final int ORDER_AUTH_REQ_CODE_FOR_NO_PAYMENT = 8990;
    private static final int ORDER_STATUS_REQUEST = 9090;

    /**
     * Starts as the brand default and is replaced by any currencycode attribute in the
     * init-payment response. requestPayment sends it with the Google Pay amount.
     */
    private String CURRENCY_CODE = DraviviaAplication.getDraviviaAplicationInstance().getBrand()
            .getDefaultCurrencyCode();
    /**
     * Payment service.
     */
    /*
     * Order Payment service reference.
     */
    private PaymentService paymentService = null;
    /**
     * Null until userManagementServiceConnection fires. getUserDetails binds the service when it
     * is null, and the connection callback then calls getUserDetails again.
     */
    private UserManagementService userManagementService;
    /*
     * Update Order service reference.
     */
    private CreateOrderService updateOrderService = null;
    /**
     * Null until giftCardConnection fires. getGiftCard binds first and is called again from the
     * connection callback.
     */
    private GiftCardService giftCardService;
    /**
     * The authenticated indicator flag.
     */
    private boolean isAuthenticated = false;
    /**
     * Set by handleOtherCardPaymentRedirection. openPaymentActivity then tags the review hand-off
     * as MY_CARD and the payment request type becomes GIFT_CARD; initializeMakePaymentOrderRequest
     * clears it after use.
     */
    private boolean isOtherCarsSelected;
    /**
     * Launch extra of a gift card purchase. When non-null it is copied into the
     * GiftCardPurchaseRequest as the card identifier.
     */
    private String giftCardIdentifier =null;

    /**
     * Whether the payment succeeded.
     */
    private boolean isPaymentSuccessful = false;
    /**
     * Captured from the gift card prepare response before any Stripe confirmation, so
     * onPaymentResult and onGooglePayResult can pass it on as order_id.
     */
    private String draviviaTxId; // used for gift card payments
    /**
     * isFromReview and isGuest come from the launch extras, and isReachEnable from the init
     * response. isFromReview keeps progress dialogs open across chained calls and sends the init
     * result down the review branch.
     */
    private Boolean isFromReview=false,isGuest=false,isReachEnable=false;


    /**
     * Hosted page URL from the CLOVER init response. openCloverActivity shows a generic error when
     * it is null or empty.
     */
    private String cloverHostedURL;

    /**
     * Holds the HostedpaymentUrl attribute and is passed on as the payment key of the card screen.
     * vantivConnectorType is null unless the connector is vantiv-omni.
     */
    private String vantivTransactionId;
    private String vantivConnectorType;


    /**
     * Error flags read by the GENERIC_ERROR retry button in customAlertDialogListener, in this
     * order: init payment, update order, make payment, prepare payment. Each is cleared only by
     * its own success callback, so an earlier flag that is still set takes precedence.
     */
    private boolean isInitPaymentError = false;
    private boolean isPreparePaymentError=false;
    private boolean isMakePaymentError = false;
    private boolean isUpdateOrderError = false;
    /**
     * Set by processMakePaymentErrorsData and cleared by orderPrepErrorAlertDialogListener when
     * its OK button is handled.
     */
    private boolean isCreditBalanceError = false;
    /**
     * True only after user details with a last name, first name and phone were received. Only then
     * does initPaymentConfigs take the signed-in branch.
     */
    private boolean isUserDetailsFetched;
    /**
     * Passed to PaymentService.preparePayment. It is true only when a signed-in user chooses
     * Google Pay on a STRIPE brand; startPayment resets it to false for card payments.
     */
    private boolean makePreparePaymentForGooglePay=false;
    /**
     * Default token that initializeMakePaymentOrderRequest puts into every request. The
     * token-taking makeOrderPayment overloads overwrite it with their own token after building the
     * request.
     */
    private String paymentNonce=null;
    /**
     * Field read by initializeMakePaymentOrderRequest. startPayment reads a local variable of the
     * same name from the result intent and passes that value on instead.
     */
    private boolean isOneTimePayment=false;
    /**
     * Set by initPaymentConfigs when neither fetched details nor a guest hand-off apply. The init
     * listener then opens OrderAuthenticationActivity first and parks the response in
     * initPaymentResponseForGuestPayment until the result returns.
     */
    private boolean isPaymentInitizedForGuestPayment=false;
    /**
     * Kept between the init-payment callback and the ORDER_AUTH_REQ_CODE result, then cleared once
     * processPaymentAuthentications has run.
     */
    private InitPaymentResponse initPaymentResponseForGuestPayment=null;
    /**
     * CLIENT_TOKEN attribute stored by processBrainTreeAuthentication.
     */
    private String brainTreeClientToken=null;
    /**
     * Starts from the extra_is_google_pay_enable extra. Each process*Authentication that reads
     * androidpayenabled overwrites it, and the value is forwarded to OrderReviewActivity.
     */
    private boolean isAndroidPayEnable=false; // this is for Android pay this specify buttun will be show on payment screen or not
    /**
     * Set only by processSpreedlyAuthentication. It is appended as environmentkey to the 3DS2
     * challenge URL.
     */
    private String gatewayMerchantId;
    /**
     * Seeded from the google_pay_merchant_id extra, or an empty string when that extra is absent.
     * It is replaced by the SPREEDLY gateway id and sent to the view model for the readiness check
     * and the payment data task.
     */
    private String googlePayMerchantId;
    private PaymentsClient googlePaymentsClient;
    /**
     * Token and billing JSON saved when the 11-argument makeOrderPayment has to bind
     * PaymentService first. The guest GOOGLE_PAY route in paymentServiceConnection feeds them back
     * into startPayment.
     */
    private String googlePayToken;
    private JSONObject googlePayBillingAddressData;
    /**
     * Stripe launchers, created in onCreate only for STRIPE brands. The Stripe branches of the
     * prepare listeners use them, so those branches rely on the brand being STRIPE.
     */
    private GooglePayLauncher googlePayLauncher;
    private PaymentLauncher paymentLauncher;
    private String heartLandPublicKey;
    private String monerisPublicKey;
    private String monerisUrl;
    private String spreedlyCvvUrl;
    /**
     * Browser data returned by PaymentSpreedly3DSActivity. startPayment reads it from the intent;
     * while it is null with 3DS on, startPayment collects it first instead of paying.
     */
    private String spreedly3DSBrowserInfo;
    /**
     * Set from ENABLED_3DS2 by the init listener and processSpreedlyAuthentication, and set true
     * by processMonerisAuthentication for the 3DS risk strategy. For guests, startPayment re-reads
     * it from the result intent.
     */
    private boolean is3DSecureEnable=false;
    /**
     * Tells the prepare listeners to present the Google Pay sheet with the client secret instead
     * of confirming a card. It is cleared once the sheet has been presented.
     */
    private boolean isStripeGooglePayPayment=false;
    private boolean isReadyToShowGooglePayInStripPayment=false; // this is for Stripe payment where we need to know Whether android pay ready to use or not before showing payment options alert
    /**
     * RISK_URL from processMonerisAuthentication, forwarded as extra_payment_secure_url.
     */
    private String is3DSecureUrl=null;
    /**
     * Copied from OrderManager in onCreate but forced to pickup for gift card purchases. It
     * selects the PaymentConfig whose order type name matches, and it decides whether delivery or
     * pickup fields go into the request.
     */
    private OrdersBaseFragment.OrderType orderType;
    /**
     * Last intent handed to startPayment. The guest GOOGLE_PAY route reuses it when PaymentService
     * connects.
     */
    private Intent guestIntent;
    /**
     * When true, this screen buys a gift card instead of paying an order. makeOrderPayment and
     * preparePayment route to navigateToGiftCardView, in-store pay reports false, and orderType is
     * forced to pickup.
     */
    private boolean isFromGiftCard;
    /**
     * From is_from_gift_card_success. It makes the init listener charge the card token at once
     * when coming from review, or otherwise ask the user to confirm the default gift card.
     */
    private boolean isFromGiftCardTopUpSuccess;



    /**
     * Record which wallet route was taken so remakeOrderPayment can repeat it.
     * isAndroidPaySelected also makes requests use GOOGLE_PAY for MONERIS and SPREEDLY brands, and
     * it keeps the fallback branch of onActivityResult from closing the screen.
     */
    private boolean isAndroidPaySelected=false,isBrainTreePaySelected=false;

    /**
     * The PaymentConfig whose order type matches orderType, chosen from the init response; guests
     * get it from the extra_payment_config extra instead. Its first payment mode decides how
     * NO_PAYMENT and PAYMENT_OPTIONAL are handled.
     */
    private PaymentConfig paymentConfig=null;
    private DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    /**
     * Read from the myPreference store and defaults to Production. Any other value, compared
     * ignoring case, selects the Stripe development keys and the Google Pay test environment.
     */
    private String appEnvironment;
    /**
     * Filled from the postal_code result extra. When set, it becomes the billing zip of the next
     * init request and is forwarded to the review and hosted screens.
     */
    private String postalCode=null;
    /**
     * Card parameters returned by the Stripe card screen. They are confirmed against the
     * PaymentIntent client secret once prepare payment succeeds.
     */
    private PaymentMethodCreateParams paymentMethodCreateParams=null;
    /**
     * Set by onPaymentResult so that the fallback branch of onActivityResult does not close the
     * screen for a STRIPE brand. That branch clears it again.
     */
    private boolean isStripePaymentResultTriggered=false;
    /**
     * Token sent by preparePayment. It is "ONE_TIME_PAYMENT" for Google Pay or a new card, and a
     * saved card token otherwise; both prepare success callbacks clear it.
     */
    private String stripePaymentToken=null;
    /**
     * Non-null when the screen was launched with location.store. In that case card, in-store and
     * Google Pay choices are handed to OrderReviewActivity and this screen finishes instead of
     * paying.
     */
    private Store store=null;
    private String spreedlyPaymentUrl;
    /**
     * True when the Stripe result intent carried payment_method_create_param. Prepare success then
     * confirms the new card through paymentLauncher.
     */
    private boolean isStripGuestsPayment;
    /**
     * Set after a non-Stripe provider screen returns card data. The next init response then skips
     * the choice logic and pays with that data, or confirms the CVV first.
     */
    private Boolean isGiftCardPurchaseFloor=false;
    /**
     * Payment choice passed in from the review screen. The guest branches and the review branch of
     * the init listener dispatch on it; null is treated as a card payment.
     */
    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentTypeFromReview=null;
    private OrderPaymentActivityViewModel viewModel;
    /**
     * One-shot choices that initializeMakePaymentOrderRequest reads and then resets after building
     * a request.
     */
    private boolean isPayLaterSelected;
    private boolean isGiftCardSelected;
    /**
     * Card captured by the sqip card entry for a guest. It is set before guestSquarePayment and
     * cleared by both make-payment callbacks, so a PaymentService connection in between can resume
     * the payment.
     */
    private  CardDetails guestCardResultSquare=null;

    /**
     * The {@link ActivityResultLauncher} that is used for launching the Google Pay PaymentData resolution.
     */
    private final ActivityResultLauncher<Task<PaymentData>> paymentDataLauncher =
            registerForActivityResult(new TaskResultContracts.GetPaymentDataResult(), result -> {
                // Only SUCCESS continues to payment. CANCELED does nothing, both error codes only
                // show a toast, and any other status code is ignored.
                final int statusCode = result.getStatus().getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.SUCCESS:
                        handleGooglePayNativePaymentSuccess(result.getResult());
                        break;

                    case CommonStatusCodes.CANCELED:
                        // The user canceled the payment attempt
                        break;

                    case AutoResolveHelper.RESULT_ERROR:
                        handleGooglePayNativePaymentFailuer(statusCode, result.getStatus().getStatusMessage());
                        break;

                    case CommonStatusCodes.INTERNAL_ERROR:
                        handleGooglePayNativePaymentFailuer(statusCode, "Unexpected non API exception when trying to deliver the task result to an activity!");
                        break;
                }
            });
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
            // Clearing the sqip card stops a later PaymentService reconnect from repeating the
            // guest payment.
            guestCardResultSquare=null;

            stopProgressDialog();
            // The response content decides the outcome, not this callback:
            // processMakePaymentSuccessData may still show an error or start a 3DS2 challenge.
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
            // Failure analytics are logged inside processMakePaymentErrorsData after the dialog
            // has been chosen.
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
            // The Stripe token is one-shot and is cleared as soon as the back end answers.
            isPreparePaymentError = false;
            stripePaymentToken =null;
            // Three outcomes. A new Stripe card is confirmed with the client secret, with the
            // result in onPaymentResult. Google Pay is presented for the PaymentIntent, with the
            // result in onGooglePayResult. Otherwise the order goes to PaymentProcessingActivity.
            // Only the last branch closes the progress dialog here.
            if(isStripGuestsPayment){
                String paymentIntentClientSecret = (String) makePaymentResponse.getAttributes().get("clientSecret");
                if (paymentIntentClientSecret != null) {
                    ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                    .createWithPaymentMethodCreateParams(
                                            paymentMethodCreateParams,
                                            paymentIntentClientSecret
                                    );
                    // confirm reports its outcome to onPaymentResult, which was registered in
                    // onCreate.
                    paymentLauncher.confirm(confirmParams);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else if(isStripeGooglePayPayment){
                String paymentIntentClientSecret = (String) makePaymentResponse.getAttributes().get("clientSecret");
                if (paymentIntentClientSecret != null) {
                    // Cleared right after presenting, so a later prepare for a card takes the card
                    // branch.
                    googlePayLauncher.presentForPaymentIntent(paymentIntentClientSecret);
                    isStripeGooglePayPayment=false;
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            } else {
                stopProgressDialog();
                Intent intent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
                intent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
                intent.putExtra("is_gift_card_payment",isFromGiftCard);
                // The order status outcome returns under ORDER_STATUS_REQUEST.
                startActivityForResult(intent, ORDER_STATUS_REQUEST);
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
            // The GENERIC_ERROR retry button comes back to preparePayment because
            // isPreparePaymentError is now set, unless an earlier error flag is still set.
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
            // Read before branching, so every route, including the asynchronous Stripe launchers,
            // can report this transaction id.
            draviviaTxId= makePaymentResponse.getAttributes().get("draviviaTxId");
            if(isStripGuestsPayment){
                String paymentIntentClientSecret = makePaymentResponse.getAttributes().get("clientSecret");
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
                String paymentIntentClientSecret = makePaymentResponse.getAttributes().get("clientSecret");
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
                startActivityForResult(intent, ORDER_STATUS_REQUEST);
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
            // Coming from review, the dialog stays up because the branches below continue straight
            // into another call.
            if(!isFromReview){
                stopProgressDialog();
            }
            if (initPaymentResponse != null) {
                // parseBoolean is true only for "true" in any case, so a null attribute map or a
                // missing key leaves 3DS off. For example, "TRUE" gives true and "yes" gives
                // false.
                is3DSecureEnable= initPaymentResponse.getAttributes() != null && Boolean.parseBoolean(initPaymentResponse.getAttributes().get("ENABLED_3DS2"));
                if (initPaymentResponse.getAttributes()!= null && initPaymentResponse.getAttributes().containsKey("currencycode") && initPaymentResponse.getAttributes().get("currencycode")!= null ){
                    CURRENCY_CODE= initPaymentResponse.getAttributes().get("currencycode");
                }

                if (initPaymentResponse.getPaymentConfigs() != null) {

                    // The first config whose order type name equals orderType.toString() wins. If
                    // none matches, paymentConfig keeps its previous value: null on first entry,
                    // or the config taken from the guest extra.
                    for (PaymentConfig paymentConfig : initPaymentResponse.getPaymentConfigs()) {
                        if (paymentConfig.getOrderType().name().equals(orderType.toString())) {
                            OrderPaymentActivity.this.paymentConfig = paymentConfig;
                            break;
                        }
                    }
                }

                // The branch order sets priority: a NO_PAYMENT first mode beats gift card top-up,
                // a zero total, the review choice and guest authentication. Example: a 0.00 order
                // under PAYMENT_OPTIONAL reaches makeOrderPayment, and its request gets
                // PAYMENT_SKIPPED unless pay later or a gift card was chosen.
                if (paymentConfig != null && paymentConfig.getPaymentModes() != null && paymentConfig.getPaymentModes().size() > 0 && paymentConfig.getPaymentModes().get(0) == PaymentMode.NO_PAYMENT) {
                    // Users who reached init payment without fetched details must pass
                    // OrderAuthenticationActivity before the no-payment order is placed.
                    if (isPaymentInitizedForGuestPayment) {
                        initPaymentResponseForGuestPayment = initPaymentResponse;
                        Intent intent = new Intent(OrderPaymentActivity.this, OrderAuthenticationActivity.class);
                        // Tells the authentication screen whether a session already exists and
                        // whether this config allows guest checkout.
                        intent.putExtra("extra_order_authentication_status", DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null);
                        intent.putExtra("extra_is_guest_payment_enable", paymentConfig != null && paymentConfig.isGuestCheckoutSupported());
                        // Request code 8990 marks the NO_PAYMENT guest path. The paid guest path
                        // below uses 8989, so the result handler can tell the two apart.
                        startActivityForResult(intent, ORDER_AUTH_REQ_CODE_FOR_NO_PAYMENT);
                    } else
                        makeOrderPayment();
                } else if (isFromGiftCardTopUpSuccess) {
                    // Coming from review, the card token in the launch intent is charged as a gift
                    // card. Otherwise the user confirms the default gift card first.
                    if (isFromReview) {
                        isGiftCardSelected = true;
                        makeOrderPayment(getIntent().getStringExtra("extra_order_card_token"));
                    } else showGiftCardPaymentConfirmationAlert();
                } else if (OrderManager.getOrderManagerInstance().getDisplayTotalAmount() == 0) {
                    makeOrderPayment();
                } else if (isFromReview) {

                    // Replays the choice made on the review screen. With no recorded choice, the
                    // card in the launch intent is paid, after a CVV check when recache is on and
                    // the back end has not just saved that card.
                    if (paymentTypeFromReview != null) {
                        if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                            isPayLaterSelected = true;
                            makeOrderPayment();
                        } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                sendPaymentRequestAndroidPayBraintree();
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                                // "ONE_TIME_PAYMENT" marks the Google Pay prepare. Signed-in users
                                // pass makePreparePaymentForGooglePay as true, guests as false.
                                stripePaymentToken = "ONE_TIME_PAYMENT";
                                isStripeGooglePayPayment = true;
                                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                                    makePreparePaymentForGooglePay = false;
                                } else makePreparePaymentForGooglePay = true;
                                preparePayment();
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                                // For SPREEDLY the Google Pay sheet is opened through
                                // requestPayment, and its token returns through
                                // paymentDataLauncher.
                                requestPayment();
                            }
                        } else {
                            // Card choices from review need the hosted URLs and the recache flag
                            // before deciding between CVV confirmation and an immediate payment.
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
                            // A card that the back end just saved skips CVV confirmation, even
                            // when recache is on.
                            if(getIntent().getBooleanExtra("extra_card_geting_save_from_back_end", false))
                                startPayment(getIntent(), null, null);
                            else startCVVConfirmation();
                        } else{
                            startPayment(getIntent(), null, null);
                        }
                    }
                } else if (isPaymentInitizedForGuestPayment) {
                    // Paid route for users without fetched details. The response is parked and
                    // OrderAuthenticationActivity runs first; on RESULT_OK,
                    // processPaymentAuthentications resumes with the parked response.
                    initPaymentResponseForGuestPayment = initPaymentResponse;
                    Intent intent = new Intent(OrderPaymentActivity.this, OrderAuthenticationActivity.class);
                    intent.putExtra("extra_order_authentication_status", DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null);
                    intent.putExtra("extra_is_guest_payment_enable", paymentConfig != null && paymentConfig.isGuestCheckoutSupported());
                    startActivityForResult(intent, ORDER_AUTH_REQ_CODE);
                } else {
                    // Default path. resolveSpreedlyPaymentAttributes runs here for every brand, so
                    // the response must carry an attribute map. Card data returned from a provider
                    // screen (isGiftCardPurchaseFloor) is paid at once; otherwise the brand's
                    // process*Authentication picks the next screen.
                    resolveSpreedlyPaymentAttributes(initPaymentResponse);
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
                // A null response shows the generic error but leaves isInitPaymentError false, so
                // a retry follows any later flag or falls back to validateEmailAndPhoneNumber.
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

            // GENERIC_ERROR's dismiss button always leaves the screen. Its retry button repeats
            // the step chosen by the first error flag that is set, and with no flag set it
            // restarts through validateEmailAndPhoneNumber.
            switch (customAlertDialogType) {

                case GENERIC_ERROR: {

                    switch (buttonEvent) {

                        case DISMISS: {

                            Log.d(TAG, "Custom Alert Dialog dismissed.");

                            onBackPressed();
                            break;
                        }
                        case RETRY: {

                            Log.d(TAG, "Custom Alert Dialog retry clicked.");
                            if (isInitPaymentError) {
                                validateEmailAndPhoneNumber();

                            } else if (isUpdateOrderError) {
                                updateOrder();
                            } else if (isMakePaymentError) {
                                // A failed no-payment order is placed again directly. Any other
                                // failed payment goes back to choosing a method through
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
                // Both dialog types act only on OK and leave the screen. For a guest gift card
                // choice they first set the app-wide flag that makes the next initPaymentConfigs
                // run skip guest authentication.
                case SUPPORT_ERROR_WITHOUT_RETRY:
                case CUSTOM_ERROR:{
                    if (buttonEvent==CustomAlertDialog.ButtonEvent.OK){
                        if(paymentTypeFromReview==PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD){
                            DraviviaAplication.getDraviviaAplicationInstance().setPerformPaymentSelectionBottomSheet(true);
                        }
                        Log.d(TAG, "Custom Alert Dialog dismissed.");
                        onBackPressed();
                    }
                    break;
                }
            }
        }
    };
    /**
     * With a store, in-store and Google Pay choices are not paid here: the store, config and
     * choice go to OrderReviewActivity and this screen finishes. Otherwise the button is handled
     * per dialog type, and GOOGLE_PAY is handled only under CHOOSE_PAYMENT_METHOD.
     */
    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener = (buttonEvent, paymentDialogType)-> {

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
                            // The brand's payment method picks the provider screen. Any method not
                            // listed, VANTIV included, goes to openVantivActivity.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                openBrainTreeActivity();
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
                                openMonerisActivity();
                            } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
                                openHeartLandActivity(heartLandPublicKey);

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

                            sendPaymentLogsToFacebookAnalytics("Card Payment");
                            break;

                        // Pay later sets isPayLaterSelected, so the request type becomes
                        // NO_PAYMENT.
                        case PAY_IN_STORE:
                            isPayLaterSelected = true;
                            makeOrderPayment();
                            sendPaymentLogsToFacebookAnalytics("Pay later");
                            break;

                        // With a store, the wallet card goes through the provider screen and then
                        // review. Without one, the default gift card is confirmed first.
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
                        // Guests type a gift card number into a sheet, and OrderReviewActivity
                        // takes over from there.
                        case GUEST_GIFT_CARD:
                               OpenGuestGiftCardBottomSheet();
                            break;
                    }
                    break;
                case CHOOSE_PAYMENT_METHOD:
                    switch (buttonEvent) {
                        case GOOGLE_PAY:
                            // BRAINTREE, STRIPE and SPREEDLY brands each start Google Pay their
                            // own way. For any other method only the analytics label is recorded.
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
                                openHeartLandActivity(heartLandPublicKey);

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
     * Handles OK on payment errors that need the user to change something: a credit balance
     * problem, or an order preparation problem that requires another time.
     */
    private final CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener = (buttonEvent, customAlertDialogType) -> {

        if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {

            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                // Credit balance errors go back to choosing a method. Guest gift card and review
                // flows leave this screen; other flows restart initPaymentConfigs.
                if (isCreditBalanceError){
                    isCreditBalanceError=false;
                    if(paymentTypeFromReview ==PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD){
                        DraviviaAplication.getDraviviaAplicationInstance().setPerformPaymentSelectionBottomSheet(true);
                        onBackPressed();
                    }else if(isFromReview){
                        onBackPressed();
                    }else {
                        initPaymentConfigs();
                    }

                } else {
                    Log.d(TAG, "Custom Alert Dialog dismissed.");
                    // Order preparation errors send the user to change the time. Easy orders with
                    // a FIXED or TODAY date and a fixed time restart EasyCodeActivity on top of
                    // the stack; all others open OrdersTabActivity with flags asking for a new
                    // pickup time.
                    PresetOrderConfig presetOrderConfig = OrderManager.getOrderManagerInstance().getPresetOrderConfig();
                    if (OrderManager.getOrderManagerInstance().isEasyOrder() && presetOrderConfig != null && (presetOrderConfig.getDateSelectionMode().equals("FIXED") || presetOrderConfig.getDateSelectionMode().equals("TODAY")) && presetOrderConfig.getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.FIXED.toString())) {
                        Intent intent = new Intent(this, EasyCodeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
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

            // The binder is used as the SDK's LocalBinder to reach the service instance.
            LocalBinder localBinder = (LocalBinder) iBinder;
            paymentService = (PaymentService) localBinder.getService();

            if (paymentService != null) {
                paymentService.setInitPaymentListener(initPaymentListener);
            }
            // Connecting re-enters the flow. Guests resume the choice recorded from review, or a
            // pending sqip card. Everyone else restarts from validateEmailAndPhoneNumber, which
            // reaches initializePaymentProcess again now that the service is set.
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
                        // Uses the token and billing data saved by the 11-argument
                        // makeOrderPayment before it had to bind.
                        startPayment(guestIntent,googlePayToken,googlePayBillingAddressData);
                    }
                }
                else if(guestCardResultSquare!=null){
                    guestSquarePayment();
                }
                else {
                    // Fallback for guests: pay with the card data in the launch intent.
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

            // A successful update restarts payment setup through validation. A response without an
            // order id is treated as a generic error.
            if (createOrderResponse != null && createOrderResponse.getOrderId() != null) {

                Log.d(TAG, "Received CreateOrderResponse[OrderId]:" + createOrderResponse.getOrderId());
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
                // updateOrder runs again, now that updateOrderService is set.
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
            // Coming from review, the dialog stays up because init payment follows immediately.
            if(!isFromReview){
                closeCustomProgressDialog();
            }

            // Incomplete details, as judged by isUserDetailsAvailable, leave OrderManager's
            // customer unchanged and isUserDetailsFetched false, so initPaymentConfigs takes a
            // non-signed-in branch.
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

            // Runs whether or not the details were usable.
            initPaymentConfigs();
        }


        /**
         * Callback invoked for handling the error response for the service call.
         * @param draviviaException The dravivia exception.
         */
        @Override
        public void onGetUserDetailsError(final DraviviaException draviviaException) {
            // A failed lookup still continues checkout, without customer data.
            closeCustomProgressDialog();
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

                // Called again now that the service is bound; this time it sends the request.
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

                giftCardService.setGiftCardListener(OrderPaymentActivity.this);


                // Called again now that the service is bound. The fetch continues in
                // onGiftCardSuccess or onGiftCardError, and both go on to validation.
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


    /**
     * Turns a make-payment response into an outcome. ORDER_SUCCESS or PAYMENT_SUCCESS stores the
     * fulfil time, number and tracking URL in OrderManager and returns RESULT_OK. A pending 3DS2
     * status opens the challenge. Any other status shows a message, localized from ErrorMessageDb
     * when multi-language support is on. The response returned by PaymentProcessingActivity is
     * handled here too.
     */
    private void processMakePaymentSuccessData(MakePaymentResponse makePaymentResponse) {

        if (makePaymentResponse != null) {
            if (makePaymentResponse.getOrderStatus() == OrderStatus.ORDER_SUCCESS || makePaymentResponse.getOrderStatus() == OrderStatus.PAYMENT_SUCCESS) {

                isPaymentSuccessful = true;
                OrderManager.getOrderManagerInstance().setOrderFulfillTime(makePaymentResponse.getOrderFulfillTime());
                OrderManager.getOrderManagerInstance().setOrderNumber(makePaymentResponse.getOrderNumber());
                OrderManager.getOrderManagerInstance().setTrackingUrl(makePaymentResponse.getTrackingUrl());
                // sendSuccessResponse calls finish, but the code below still runs in this call and
                // logs the purchase.
                sendSuccessResponse();
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    // The purchase event uses the item count, the discount (0 when there is no
                    // OrderTotal) and the display total.
                    String selectedOrderType = (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) ? "Delivery" : "Pickup";
                    OrderTotal orderTotal = OrderManager.getOrderManagerInstance().getOrderTotal();
                    double orderDiscount = orderTotal != null ? orderTotal.getDisplayTotalDiscountApplied() : 0;
                    FacebookEventManager.getInstance().logPurchase(this, OrderManager.getOrderManagerInstance().getTotalItemCount(), orderDiscount, OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), selectedOrderType, "USD");
                }
            } else if (makePaymentResponse.getOrderStatus() == OrderStatus.PAYMENT_3DS2_AUTHENTICATION_PENDING) {
                // 3DS2 challenge: open the challenge form with the transaction token
                if (makePaymentResponse.getExternalStatuses() != null) {
                    ExternalStatuses externalStatuses = makePaymentResponse.getExternalStatuses();
                    String token = externalStatuses.getTransactionToken();
                    // Example: challenge form F, token T and gatewayMerchantId G give
                    // F?token=T&environmentkey=G. gatewayMerchantId is set only by
                    // processSpreedlyAuthentication, so it is null for other brands.
                    String challengeUrl = externalStatuses.getChallengeForm() + "?token=" + token + "&environmentkey=" + gatewayMerchantId;
                    Intent intent = new Intent(this, PaymentSpreedly3DSActivity.class);
                    intent.putExtra("challenge URL extra", challengeUrl);
                    startActivityForResult(intent, REQUEST_SPREEDLY_3DS_CHALLENGE);
                } else {
                    // Without external statuses, the status value itself is shown.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                }
            } else {
                if (SDKContext.getContextInstance().isMultiLanguageSupport()) {
                    ErrorMessageDb errorMessageDb = ErrorMessageDb.getErrorMessageDb(this);
                    QueryBuilder<ErrorMessages, Long> queryBuilder;
                    try {
                        queryBuilder = errorMessageDb.getErrorMessagesDao().queryBuilder();
                        // Looks up a message whose errorScenario is the status enum name and whose
                        // languageCode is the SDK language in lower case. The first non-empty
                        // match is shown; otherwise the status value is shown.
                        queryBuilder.where().eq("errorScenario", makePaymentResponse.getOrderStatus().name()).and().eq("languageCode", SDKContext.getContextInstance().getLanguageCode().toLowerCase());
                        if (queryBuilder.query() != null) {
                            List<ErrorMessages> errorMessages = queryBuilder.query();
                            if (errorMessages.size() > 0 && errorMessages.get(0).getMessage() != null && !errorMessages.get(0).getMessage().equals("")) {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessages.get(0).getMessage());
                            } else {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                            }
                        }
                    } catch (SQLException e) {
                        // A database failure falls back to showing the raw status value.
                        e.printStackTrace();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                    }

                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                }
            }

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Picks the dialog for a failed payment. Preparation and credit balance errors use
     * orderPrepErrorAlertDialogListener, and min/max errors show the store's limit message for
     * orderType. Other exceptions show their description unless it is empty or "ERROR"; status
     * code 1003 shows the generic retry dialog, and anything else shows a support error without
     * retry.
     */
    private void processMakePaymentErrorsData(DraviviaException exception) {
        if (CommonUtils.isOrderPreparationError(exception)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
        } else if (CommonUtils.isCreditBalanceError(exception)) {
            isCreditBalanceError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
        } else if (CommonUtils.isOrderMinMaxError(exception)) {
            String msg;
            if (orderType.equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)) {
                // Requires a selected store with value limits for this order type. The limit
                // message is localized by the app's language code.
                msg = CommonUtils.getOrderMinMaxDisplayInfoMessage(OrderManager.getOrderManagerInstance().getSelectedStore().getDeliveryOrderValueLimits().getDisplayMessage(), DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), false);
            } else {
                msg = CommonUtils.getOrderMinMaxDisplayInfoMessage(OrderManager.getOrderManagerInstance().getSelectedStore().getPickupOrderValueLimits().getDisplayMessage(), DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), false);
            }
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, msg);
        } else if ((exception != null && exception.getErrorMessage() != null) && (!exception.getErrorMessage().equals("")) && (exception.getErrorDescription(this) != null) && (!exception.getErrorDescription(this).equals("")) && (!exception.getErrorDescription(this).equals("ERROR"))) {
            if (exception.getStatusCode() == 1003) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            String selectedOrderType = (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) ? "Delivery" : "Pickup";
            FacebookEventManager.getInstance().logOrderPaymentFailure(this, selectedOrderType, OrderManager.getOrderManagerInstance().getOrderID(), "USD", OrderManager.getOrderManagerInstance().getDisplayTotalAmount());

        }
    }

    /**
     * Opens the hosted CVV page for PaymentMethod.SPREEDLY with the card to confirm. On RESULT_OK,
     * onActivityResult pays with the launch intent's card data. The card comes from
     * extra_default_card or, when that is absent, is assembled from the type, token and last-four
     * extras.
     */
    private void startCVVConfirmation() {
        Intent cvvIntent = new Intent(this, PaymentWebViewActivity.class);
        cvvIntent.putExtra("extra_payment_method", IBrandProperties.PaymentMethod.SPREEDLY.name());
        cvvIntent.putExtra("extra_is_cvv_confiermation", isReachEnable);
        cvvIntent.putExtra("extra_payment_url", spreedlyCvvUrl);
        cvvIntent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        CreditCard creditCardObj;
        // The typed getParcelableExtra overload exists only from Android 13 (TIRAMISU); older
        // versions use the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            creditCardObj = getIntent().getParcelableExtra("extra_default_card", CreditCard.class);
        } else {
            creditCardObj = getIntent().getParcelableExtra("extra_default_card");
        }
        if (creditCardObj == null) {
            creditCardObj = new CreditCard();
            String cardType = getIntent().getStringExtra("extra_card_type");
            String orderCardToken = getIntent().getStringExtra("extra_order_card_token");
            String lastFourDigits = getIntent().getStringExtra("extra_last_four_digits");
            creditCardObj.setCardType(cardType);
            creditCardObj.setPaymentToken(orderCardToken);
            creditCardObj.setLastFour(lastFourDigits);
        }
        cvvIntent.putExtra("extra_default_card", creditCardObj);
        startActivityForResult(cvvIntent, REQUEST_CCV_CONFIRMATION);
    }

    /**
     * Shows GuestGiftCardBottomSheet. When a card number is entered, the store, config, the
     * GUEST_GIFT_CARD choice and the number go to OrderReviewActivity, and this screen finishes.
     */
    private void OpenGuestGiftCardBottomSheet() {
        GuestGiftCardBottomSheet guestGiftCardBottomSheet = new GuestGiftCardBottomSheet();
        guestGiftCardBottomSheet.setListener(giftCard -> {
            Intent intent = new Intent(OrderPaymentActivity.this, OrderReviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("location.store", store);
            bundle.putParcelable("extra_payment_config", paymentConfig);
            intent.putExtra("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD);
            intent.putExtra("extra_guest_gift_card_no", giftCard);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        });
        guestGiftCardBottomSheet.show(getSupportFragmentManager(), GuestGiftCardBottomSheet.Companion.getTAG());
    }

    /**
     * Opens the brand's card screen with isOtherCarsSelected set, so openPaymentActivity tags the
     * choice MY_CARD and the request is sent as GIFT_CARD. Unlisted brand methods fall back to
     * openVantivActivity.
     */
    private void handleOtherCardPaymentRedirection() {
        isOtherCarsSelected = true;
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
            openBrainTreeActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
            openMonerisActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
            openHeartLandActivity(heartLandPublicKey);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
            openSpreedlyActivity(spreedlyPaymentUrl, spreedlyCvvUrl, isReachEnable);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
            openSquareActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal()) {
            openStripeActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
            openCloverActivity(cloverHostedURL);
        } else {
            openVantivActivity(vantivTransactionId, vantivConnectorType);
        }

        sendPaymentLogsToFacebookAnalytics("Gift Card");
    }

    /**
     * Stores the label in ViewOrderCart.SELECTED_PAYMENT_METHOD even when the FacebookEventManager
     * event is off, so that static field always holds the last choice.
     */
    private void sendPaymentLogsToFacebookAnalytics(String paymentMethod) {
        ViewOrderCart.SELECTED_PAYMENT_METHOD = paymentMethod;
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            FacebookEventManager.getInstance().logPaymentMethodSelection(this, paymentMethod);
        }
    }

    /**
     * Retry after a failed card payment. It repeats the wallet route when one was taken; otherwise
     * it reopens the sheet type that matches isAndroidPayEnable, with the Google Pay button flag
     * passed as false.
     */
    private void remakeOrderPayment() {
        if (isAndroidPaySelected) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                sendPaymentRequestAndroidPayBraintree();
            } else {
                sendPaymentRequestAndroidPayNative();
            }
        } else if (isBrainTreePaySelected) {
            OrderPaymentActivity.this.openBrainTreeActivity();
        } else if (isAndroidPayEnable) {
            openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, false, isInStorePayEnabled(), isFromGiftCard);
        } else {
            openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStorePayEnabled(), isFromGiftCard);
        }
    }

    /**
     * Requires the profileid attribute; an empty or missing key shows a generic error instead of
     * the screen. monerisUrl travels in the URL slot.
     */
    private void openMonerisActivity() {
        if (monerisPublicKey != null && !monerisPublicKey.equals("")) {
            openPaymentActivity(monerisPublicKey, null, monerisUrl, null, false, IBrandProperties.PaymentMethod.MONERIS);
        } else {
            Log.d(TAG, "Moneris public key:" + monerisPublicKey);

            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Needs a non-empty public key from the init response, otherwise a generic error is shown.
     */
    private void openHeartLandActivity(String publicKey) {
        if (publicKey != null && !publicKey.equals("")) {
            openPaymentActivity(publicKey, null, null, null, false, IBrandProperties.PaymentMethod.HEARTLAND);
        } else {
            Log.d(TAG, "Heartland public key:" + publicKey);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Only the hosted payment URL is required. The CVV URL and the recache flag travel along and
     * may be null or false.
     */
    private void openSpreedlyActivity(String paymentUrl, String cvvUrl, boolean isReachEnabled) {
        if (paymentUrl != null && !paymentUrl.isEmpty()) {
            openPaymentActivity(null, null, paymentUrl, cvvUrl, isReachEnabled, IBrandProperties.PaymentMethod.SPREEDLY);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * token is the hosted URL. vantivConnectorType goes into the paymentToken slot, which
     * openPaymentActivity sends as extra_payment_vantiv_type.
     */
    private void openVantivActivity(String token, String vantivConnectorType) {
        if (token != null && !token.equals("")) {
            openPaymentActivity(token, vantivConnectorType, null, null, false, IBrandProperties.PaymentMethod.VANTIV);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * No attribute is checked for SQUARE; the method name is the only routing data passed.
     */
    private void openSquareActivity() {
        openPaymentActivity(null, null, null, null, false, IBrandProperties.PaymentMethod.SQUARE);
    }

    private void openStripeActivity() {
        openPaymentActivity(null, null, null, null, false, IBrandProperties.PaymentMethod.STRIPE);
    }

    private void openCloverActivity(String hostedUrl) {
        if (hostedUrl != null && !hostedUrl.equals("")) {
            openPaymentActivity(null, null, hostedUrl, null, false, IBrandProperties.PaymentMethod.CLOVER);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * txId travels as extra_payment_url, paymentToken as extra_payment_vantiv_type and is3DSEnable
     * as extra_is_reach_enable. With a store, everything is forwarded to OrderReviewActivity and
     * this screen finishes. Without one, a provider screen opens and returns under
     * REQUEST_CODE_OTHER, except the guest sqip card entry, which returns under
     * REQUEST_CODE_GUEST_CHECKOUT_SQUARE.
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
            // The amount is formatted with CommonUtils.getLocale(). A display total of 8.5 becomes
            // "$8.50" in a locale that uses a dot as decimal separator.
            intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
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
            // Branch order matters. A guest on a SQUARE brand uses the sqip card entry and returns
            // early; any signed-in user gets CreditCardPaymentActivity whatever the brand; guests
            // of other brands get the brand's hosted, Stripe or add-card screen.
            if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null &&
                    DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE) {
                CardEntry.startCardEntryActivity(this, true, 1027);
                return;
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                intent = new Intent(OrderPaymentActivity.this, CreditCardPaymentActivity.class);
                // Signed-in users see the OrderTotal display total, which requires getOrderTotal()
                // to be non-null. The other branches use getDisplayTotalAmount().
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
            startActivityForResult(intent, REQUEST_CODE_OTHER);

        }
    }

    /**
     * Opens CardTypeSelectionActivity with the amount formatted in the device's default locale,
     * not CommonUtils.getLocale(), plus the same key, URL and method extras.
     */
    private void openCardTypeSelectionActivity(String publicKey, String paymentToken, String txId, IBrandProperties.PaymentMethod paymentMethod) {
        Intent intent = new Intent(OrderPaymentActivity.this, CardTypeSelectionActivity.class);
        intent.putExtra("extra_amount", String.format(Locale.getDefault(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        intent.putExtra("extra_payment_key", publicKey);
        intent.putExtra("extra_payment_url", txId);
        intent.putExtra("extra_payment_method", paymentMethod.name());
        intent.putExtra("extra_payment_vantiv_type", paymentToken);
        startActivityForResult(intent, CARD_TYPE_SELECTION_REQUEST_CODE);
    }

    /**
     * Reads the launch extras, builds the Stripe launchers for STRIPE brands and starts the chain
     * with getUserDetails. reCAPTCHA is set up only if CaptchaManager has no client yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_payment);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Scoped to this activity through ViewModelProvider. It serves the Google Pay availability
        // check and the payment data task.
        viewModel = new ViewModelProvider(this).get(OrderPaymentActivityViewModel.class);

        orderType = OrderManager.getOrderManagerInstance().getOrderType();

        if (getIntent().getExtras() != null) {

            isFromGiftCard = getIntent().getExtras().getBoolean("is_from_gift_card", false);
            giftCardIdentifier = getIntent().getExtras().getString("gift_card_identifier");
            // A gift card purchase always uses the pickup payment config.
            if (isFromGiftCard) {
                orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
            }
            isFromGiftCardTopUpSuccess = getIntent().getExtras().getBoolean("is_from_gift_card_success", false);
            isFromReview = getIntent().getExtras().getBoolean("extra_from_review");
            googlePayMerchantId = getIntent().getExtras().getString("google_pay_merchant_id", "");

            isAndroidPayEnable = getIntent().getExtras().getBoolean("extra_is_google_pay_enable");
            isGuest = getIntent().getExtras().getBoolean("extra_is_guest");
            // getSerializable returns null when no choice was passed, and the guest and review
            // branches then treat the order as a card payment.
            paymentTypeFromReview = (PaymentSelectionBottomSheetFragment.ButtonEvent) getIntent().getExtras().getSerializable("extra_payment_type");
            if (getIntent().getExtras().containsKey("location.store"))
                store = getIntent().getExtras().getParcelable("location.store");
        }

        // Any stored value other than Production selects the development Stripe keys and the
        // Google Pay test environment.
        SharedPreferences pref = getSharedPreferences("myPreference", 0); // 0 - for private mode
        appEnvironment = pref.getString("app_environment", "Production");

        // Both Stripe launchers must exist before the activity starts, because they register for
        // activity results, so they are built here rather than when Stripe is chosen.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {

            // Stripe key and account of the selected environment, also used for the payment launcher
            String key;
            String id;
            if (appEnvironment.equalsIgnoreCase("Production")) {
                key = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableProductionKey();
                id = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripeProductionAccountId();
                // Sets up the Stripe SDK with the environment's publishable key and account id.
                // paymentLauncher below reuses the same pair.
                PaymentConfiguration.init(this, key, id);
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

        // Starts the chain: user details, then the gift card, validation and init payment.
        getUserDetails();

        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha();
        }
    }

    /**
     * Outcome of paymentLauncher.confirm. Completed hands the payment to
     * PaymentProcessingActivity. Failed shows the throwable's message, or a default support
     * message when it has none; any other result shows that default message. Setting the flag
     * first keeps the fallback branch of onActivityResult from closing the screen.
     */
    private void onPaymentResult(PaymentResult paymentResult) {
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
            startActivityForResult(intent, ORDER_STATUS_REQUEST);
        } else if (paymentResult instanceof PaymentResult.Failed) {
            String message = ((PaymentResult.Failed) paymentResult).getThrowable().getMessage();
            if (message != null && !message.isEmpty()) {
                // OK on the message dialog leaves the screen and returns the current flags.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), (buttonEvent, customAlertDialogType) -> {

                    if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                        onBackPressed();

                    }

                }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
            } else {
                // With this dialog, the screen closes only on a RETRY event.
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
     * Usable details need a non-blank last name, first name and phone; email is not checked.
     * Example: a phone of "  " trims to empty, so the details are rejected.
     */
    private boolean isUserDetailsAvailable(UserDetailsResponse userDetailsResponse) {

        return (userDetailsResponse != null && userDetailsResponse.getLastName() != null
                && !userDetailsResponse.getLastName().trim().equalsIgnoreCase("")
                && userDetailsResponse.getFirstName() != null
                && !userDetailsResponse.getFirstName().trim().equalsIgnoreCase("")
                && userDetailsResponse.getPhoneNumber() != null
                && !userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase(""));
    }

    /**
     * The first call binds UserManagementService, and the connection callback calls this method
     * again, which then sends the request. Without a connection, or if the request throws, the
     * flow continues through initPaymentConfigs without details.
     */
    private void getUserDetails() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (userManagementService == null) {

                bindService(new Intent(getApplicationContext(), UserManagementService.class), userManagementServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                userManagementService.setUserManagementListener(userManagementListener);
                try {

                    showProgressDialog(getString(R.string.prog_title_get_user_data));
                    userManagementService.getUserAccountDetails();
                } catch (DraviviaException e) {

                    stopProgressDialog();
                    initPaymentConfigs();

                }
            }
        } else {

            initPaymentConfigs();
        }
    }

    /**
     * Chooses how checkout begins. Fetched details lead to analytics, an optional gift card fetch
     * and validation. A guest hand-off from review pays with the recorded choice. The app-wide
     * payment-sheet flag is consumed and counts as authenticated. Anything else marks the
     * guest-payment route, which asks for authentication after init payment.
     */
    private void initPaymentConfigs() {
        if (isUserDetailsFetched) {

            OrderManager orderManager = OrderManager.getOrderManagerInstance();
            if (orderManager.getOrderID() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callOrderUpdateCheckoutCompleted(getApplicationContext(), "Checkout Started");
            }
            if (orderManager.getOrderID() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callOrderUpdateCheckoutCompleted("Checkout Started");
            }
            // Without a default gift card, the fetch runs first, and its callbacks continue to
            // validation either way.
            if (OrderManager.getOrderManagerInstance().getDefaultGiftCard() == null) {
                getGiftCard();
            } else {

                isAuthenticated = true;
                validateEmailAndPhoneNumber();
            }

        } else if (isGuest) {
            // Guests use the config passed in from review, so getExtras() must be non-null here.
            paymentConfig = Objects.requireNonNull(getIntent().getExtras()).getParcelable("extra_payment_config");

            if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD) {


                makeOrderPayment();

            } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                isPayLaterSelected = true;
                makeOrderPayment();
            } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                //Start the GooglePay

                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                    sendPaymentRequestAndroidPayBraintree();
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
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
                    // The literal 1027 equals REQUEST_CODE_GUEST_CHECKOUT_SQUARE, where the card
                    // result is handled.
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
                // All launch extras are forwarded to the provider screen.
                intent.putExtras(getIntent());
                startActivityForResult(intent, REQUEST_CODE_OTHER);
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().isPerformPaymentSelectionBottomSheet()) {

            // The flag is one-shot: clearing it means only this run skips guest authentication.
            DraviviaAplication.getDraviviaAplicationInstance().setPerformPaymentSelectionBottomSheet(false);
            isAuthenticated = true;
            validateEmailAndPhoneNumber();
        } else {
            isPaymentInitizedForGuestPayment = true;
            validateEmailAndPhoneNumber();
        }
    }

    /**
     * Each unbind has its own try because unbindService throws IllegalArgumentException for a
     * connection that was never bound, and one failure must not skip the rest.
     */
    @Override
    protected void onDestroy() {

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
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("extra_order_authentication_status", isAuthenticated);
        intent.putExtra("extra_order_payment_status", isPaymentSuccessful);
        // Result code 0 is Activity.RESULT_CANCELED. The caller still receives both flags.
        setResult(0, intent);
        finish();
    }

    /**
     * Routes each launched screen's result by request code. Most branches leave the screen on a
     * non-OK result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "RequestCode:" + requestCode + "::ResultCode:" + resultCode + "::Data:" + data);
        if (requestCode == ORDER_AUTH_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.v(TAG, "Authentication Success.");
                // The paid guest route resumes with the parked init response. Otherwise validation
                // runs again with isAuthenticated set.
                if (isPaymentInitizedForGuestPayment) {
                    if (initPaymentResponseForGuestPayment != null) {
                        processPaymentAuthentications(initPaymentResponseForGuestPayment);
                        initPaymentResponseForGuestPayment = null;
                    }
                } else {
                    isAuthenticated = true;
                    validateEmailAndPhoneNumber();
                }
            } else {
                Log.v(TAG, "User canceled the authentication status.");
                Toast.makeText(this, getResources()
                        .getText(R.string.order_authentication_process_canceled), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CODE_GUEST_CHECKOUT_SQUARE) {
            if (resultCode == Activity.RESULT_OK) {
                // CardEntry.handleActivityResult parses the sqip result. Success stores the card
                // and pays; cancel leaves the screen.
                CardEntry.handleActivityResult(data, result -> {

                    if (result.isSuccess()) {
                        guestCardResultSquare = result.getSuccessValue();
                        guestSquarePayment();
                    } else if (result.isCanceled()) {
                        Toast.makeText(OrderPaymentActivity.this,
                                getResources().getString(R.string.order_payment_canceled_text),
                                Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                });
            } else {
                Toast.makeText(this, getResources()
                        .getText(R.string.order_payment_canceled_text), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CODE_BRAIN_TREE) {
            if (resultCode != Activity.RESULT_OK) {
                Log.v(TAG, "Received Error");
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                        .show();
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CODE_OTHER) {
            if (resultCode == Activity.RESULT_OK) {
                // Non-Stripe brands run init payment again with the returned data as the activity
                // intent and isGiftCardPurchaseFloor set, so the next init response pays with that
                // card. STRIPE brands pay from the returned data directly.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() !=
                        IBrandProperties.PaymentMethod.STRIPE) {
                    isGiftCardPurchaseFloor = true;
                    setIntent(data);
                    initializePaymentProcess();
                } else {
                    startPayment(data, null, null);
                }
            } else {
                Log.d(TAG, "Received Error");
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                        .show();
                onBackPressed();
            }
        } else if (requestCode == LOAD_PAYMENT_DATA_GOOGLE_PAY_NATIVE_REQUEST_CODE) {
            // Nothing to handle for this request.
        } else if (requestCode == LOAD_PAYMENT_DATA_GOOGLE_PAY_BRAINTREE_REQUEST_CODE) {
            // value passed in AutoResolveHelper
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                        .show();
                Log.d(TAG, "Google pay :: RESULT_CANCELED");
                onBackPressed();
            } else if (resultCode == AutoResolveHelper.RESULT_ERROR) {
                Log.e(TAG, "Google pay error::Status:" + AutoResolveHelper.getStatusFromIntent(data));
                onBackPressed();
            }
        } else if (requestCode == ORDER_STATUS_REQUEST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // data must be non-null for RESULT_OK. A MakePaymentResponse goes through the
                    // normal success handling; a GiftCardResponse is returned to the caller under
                    // purchase_card_req_obj.
                    if (data.hasExtra("extra_payment_response")) {
                        Parcelable intentObj = data.getParcelableExtra("extra_payment_response");
                        if (intentObj instanceof MakePaymentResponse) {
                            processMakePaymentSuccessData((MakePaymentResponse) intentObj);
                        }
                        if (intentObj instanceof GiftCardResponse) {
                            Intent intent = getIntent();
                            intent.putExtra("purchase_card_req_obj", (GiftCardResponse) intentObj);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        }

                    } else if (data.hasExtra("extra_payment_response_error")) {
                        processMakePaymentErrorsData((DraviviaException) data.getSerializableExtra(
                                "extra_payment_response_error"));
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
            }

        } else if (requestCode == REQUEST_SPREEDLY_BROWSER_INFO) {
            // The browser info is stored on the launch intent, so the repeated startPayment sees
            // it and pays instead of asking again.
            String spreedlyBrowserInfo = data.getStringExtra("spreedly_browser_info_extra");
            getIntent().putExtra("spreedly_browser_info_extra", spreedlyBrowserInfo);
            startPayment(getIntent(), null, null);

        } else if (requestCode == REQUEST_SPREEDLY_3DS_CHALLENGE) {
            // After the 3DS2 challenge screen, whatever its result, the order status is checked in
            // PaymentProcessingActivity.
            Intent intent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
            intent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
            intent.putExtra("is_gift_card_payment", isFromGiftCard);
            startActivityForResult(intent, ORDER_STATUS_REQUEST);
        } else if (requestCode == ORDER_AUTH_REQ_CODE_FOR_NO_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.v(TAG, "Authentication Success.");
                makeOrderPayment();
            } else {
                Log.v(TAG, "User canceled the authentication status.");
                Toast.makeText(this, getResources()
                        .getText(R.string.order_authentication_process_canceled), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CCV_CONFIRMATION) {
            // Only RESULT_OK continues; any other CVV result leaves the screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                startPayment(getIntent(),null,null);
            }

        } else {
            // Other request codes, such as CARD_TYPE_SELECTION_REQUEST_CODE, land here. Non-Stripe
            // brands close the screen unless Google Pay was selected. For STRIPE brands the flag
            // set by onPaymentResult is reset and the screen stays.
            Log.d(TAG, "Received RequestCode:" + requestCode + "::ResultCode:" + resultCode + "::Data:" + data);
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() !=
                    IBrandProperties.PaymentMethod.STRIPE && !isStripePaymentResultTriggered) {
                if (!isAndroidPaySelected) {
                    onBackPressed();
                }
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                    IBrandProperties.PaymentMethod.STRIPE && isStripePaymentResultTriggered) {
                isStripePaymentResultTriggered = false;
            }
        }
    }

    /**
     * Make appropriate Payment Authentication based on selected payment mode.
     *
     * @param initPaymentResponse: Init Payment API Response
     */
    private void processPaymentAuthentications(InitPaymentResponse initPaymentResponse) {
        // Dispatches on the brand's payment method. BRAINTREE and any method not listed use
        // processBrainTreeAuthentication.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.HEARTLAND) {
            processHeartLandAuthentication(initPaymentResponse);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.MONERIS) {
            processMonerisAuthentication(initPaymentResponse);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.VANTIV) {
            processVantivAuthentication(initPaymentResponse);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.SPREEDLY) {
            processSpreedlyAuthentication(initPaymentResponse);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.SQUARE) {
            processSquareAuthentication(initPaymentResponse);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.STRIPE) {
            processStripeAuthentication(initPaymentResponse);
        }
        else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.CLOVER) {
            processCloverAuthentication(initPaymentResponse);
        }
        else {
            processBrainTreeAuthentication(initPaymentResponse);
        }
    }

    /**
     * Handle Google Native Payments Success.
     *
     * @param paymentData: Google Native Payment Data
     */
    private void handleGooglePayNativePaymentSuccess(PaymentData paymentData) {
        // Extracts paymentMethodData.info.billingAddress and tokenizationData.token from the
        // PaymentData JSON; getJSONObject throws if any of these objects is absent, and then no
        // payment is started. The billing address becomes startPayment's third argument, which
        // makeOrderPayment turns into a BillingAddress.
        if (paymentData != null) {
            try {
                JSONObject paymentDataSet = new JSONObject(paymentData.toJson());
                JSONObject paymentMethodData = paymentDataSet.getJSONObject("paymentMethodData");
                JSONObject infoData = paymentMethodData.getJSONObject("info");
                JSONObject billingAddress = infoData.getJSONObject("billingAddress");
                String token = paymentMethodData
                        .getJSONObject("tokenizationData")
                        .getString("token");
                isAndroidPaySelected = true;
                startPayment(getIntent(), token, billingAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle Google Native Payments Failure.
     *
     * @param resultCode: Google Result Code.
     * @param message   : Failure message
     */
    private void handleGooglePayNativePaymentFailuer(int resultCode, String message) {
        // resultCode and message are not shown. The user sees only the cancelled toast and stays
        // on this screen.
        Log.d(TAG, "Google pay :: RESULT_CANCELED");
        Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Pays with the sqip nonce and card details, so guestCardResultSquare must be set. The card
     * brand's enum name becomes the card type; the payment is not one-time, the card is not saved,
     * the nickname is empty, and there is no risk id or billing address.
     */
    private void guestSquarePayment() {
        String nonce = guestCardResultSquare.getNonce();
        final int expYear = guestCardResultSquare.getCard().getExpirationYear();
        final int expMonth = guestCardResultSquare.getCard().getExpirationMonth();
        String postalCode = guestCardResultSquare.getCard().getPostalCode();

        makeOrderPayment(nonce, guestCardResultSquare.getCard().getBrand().name(), expYear, expMonth, false, null, postalCode, null, false, "", null);
    }
    /**
     * Method To start Payment.
     */
    private void startPayment(Intent data, String token, JSONObject deviceData) {
        // Kept so the guest Google Pay route can reuse it after PaymentService binds.
        guestIntent = data;
        // A Google Pay token passed in overrides the card token extra.
        String cardToken = token != null ? token : data.getStringExtra("extra_order_card_token");
        String paymentMethodType = data.getStringExtra("extra_order_payment_method_type");
        String zipCode = data.getStringExtra("extra_order_payment_zip_code");
        String cardType = data.getStringExtra("extra_card_type");
        String nickName = data.getStringExtra("extra_nick_name");
        // -1 means not provided; makeOrderPayment only copies values above -1.
        int expirationYear = data.getIntExtra("extra_expiration_year", -1);
        int expirationMonth = data.getIntExtra("extra_expiration_month", -1);
        boolean isSaveCard = data.getBooleanExtra("extra_is_save_card", false);
        boolean isOneTimePayment = data.getBooleanExtra("extra_is_onetime_payment", false);
        // Overwrites postalCode, with null when the extra is absent.
        postalCode = data.getStringExtra("postal_code");
        spreedly3DSBrowserInfo = data.getStringExtra("spreedly_browser_info_extra");

        // Only guests take the 3DS flag from the result intent; everyone else keeps the value from
        // init payment.
        if(isGuest){
            is3DSecureEnable = data.getBooleanExtra("extra_payment_secure_enable",false);
        }


        String deviceDataString = data.getStringExtra("riskTransactionId");
        // For STRIPE, a create-param extra means a new card that paymentLauncher confirms;
        // otherwise a saved card token is used. Both go through preparePayment, except the card
        // type "Gift Card", which is paid directly.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                    IBrandProperties.PaymentMethod.STRIPE) {
                if (data.hasExtra("payment_method_create_param")) {
                    isStripGuestsPayment = true;
                    paymentMethodCreateParams = data.getParcelableExtra("payment_method_create_param");
                    stripePaymentToken = "ONE_TIME_PAYMENT";
                } else {
                    isStripGuestsPayment = false;
                    stripePaymentToken = data.getStringExtra("extra_order_card_token");
                }
                if (cardType != null && cardType.equals("Gift Card")) {
                    makeOrderPayment(cardToken, cardType, expirationYear, expirationMonth,
                            isOneTimePayment,
                            paymentMethodType, zipCode, deviceDataString,
                            isSaveCard, nickName,deviceData);

                } else {
                    makePreparePaymentForGooglePay = false;
                    preparePayment();
                }
        } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.SPREEDLY && is3DSecureEnable && spreedly3DSBrowserInfo == null){
            // SPREEDLY with 3DS needs browser info first. PaymentSpreedly3DSActivity collects it,
            // and its result calls startPayment again.
            Intent spreedly3DSIntent = new Intent(OrderPaymentActivity.this,
                    PaymentSpreedly3DSActivity.class
            );
            startActivityForResult(spreedly3DSIntent, REQUEST_SPREEDLY_BROWSER_INFO);
        }else {
                makeOrderPayment(cardToken, cardType, expirationYear, expirationMonth,
                        isOneTimePayment,
                        paymentMethodType, zipCode, deviceDataString,
                        isSaveCard, nickName,deviceData);
            }


    }

    /**
     * Sends the current order as an update, binding CreateOrderService first when needed; the
     * connection callback calls this method again. Offline, it sets isUpdateOrderError so that the
     * dialog's retry repeats the update.
     */
    private void updateOrder() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (updateOrderService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_update_order));
                    updateOrderService.setOrderCreationListener(orderCreationListener);
                    updateOrderService.createOrder(initializeUpdateOrderRequest());
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                    isUpdateOrderError = true;
                    e.printStackTrace();
                }
            } else {
                Intent serviceIntent = new Intent(this, CreateOrderService.class);
                bindService(serviceIntent, updateOrderServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isUpdateOrderError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /*
     * Initialize Create Order Request objects and return
     */
    private Order initializeUpdateOrderRequest() {
        // Builds an OPEN Order from OrderManager state. Location and type are set only when known,
        // and delivery info is added only for delivery orders, with instructions defaulting to an
        // empty string.
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        Order createOrderRequest = new Order();
        createOrderRequest.setOrderId(orderManager.getOrderID());
        createOrderRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        if (orderManager.getSelectedStore() != null && orderManager.getSelectedStore().getStoreId() != null) {
            createOrderRequest.setLocationId(orderManager.getSelectedStore().getStoreId());
        }
        if (orderManager.getOrderType() != null) {
            createOrderRequest.setOrderType(orderManager.getOrderType().toString());
        }
        createOrderRequest.setRequestedFulfillTime(orderManager.getRequestedFulFillTime());
        createOrderRequest.setStatus(com.dravivia.sdk.data.jackson.order.OrderStatus.OPEN);
        //if given selected order type is order delivery then set delivery info
        if (orderManager.getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            String deliveryInstructions = "";
            if (orderManager.getDeliveryInstructions() != null) {
                deliveryInstructions = orderManager.getDeliveryInstructions();
            }

            //set delivery instructions and address.
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            deliveryInfo.setDeliveryInstructions(deliveryInstructions);
            deliveryInfo.setDeliveryAddress(orderManager.getAddress());
            createOrderRequest.setDelivery(deliveryInfo);
        }

        createOrderRequest.setCustomer(orderManager.getCustomer());

        return createOrderRequest;
    }

    /*
     * Ask the user to confirm paying with the default gift card.
     */
    private void showGiftCardPaymentConfirmationAlert() {
        // OK pays with the default gift card's instrument id, so OrderManager must hold a default
        // gift card. OTHER_PAYMENT_OPTIONS restarts initPaymentConfigs, the wallet option opens
        // the card screen, and any other button leaves.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (buttonEvent, dialogType) -> {
            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                isGiftCardSelected = true;
                makeOrderPayment(OrderManager.getOrderManagerInstance().getDefaultGiftCard().getPaymentInstrumentId());
            } else if (buttonEvent == CustomAlertDialog.ButtonEvent.OTHER_PAYMENT_OPTIONS) {
                initPaymentConfigs();
            } else if (buttonEvent == CustomAlertDialog.ButtonEvent.TOP_UP_GIFT_CARD) {
                // Result code 1 is Activity.RESULT_FIRST_USER, returned together with the launch
                // intent.
                setResult(1, getIntent());
                finish();
            } else if (buttonEvent == CustomAlertDialog.ButtonEvent.GIFT_CARD_WALLET_OPTION) {
                handleOtherCardPaymentRedirection();
            } else {
                onBackPressed();
            }
        }, CustomAlertDialog.CustomAlertDialogType.GIFT_CARD_PAY, null, false);
    }

    /*
     * Initialize Gift Card Purchase Request objects
     */
    private void navigateToGiftCardView(String token) {
        // Builds the purchase request for a gift card. STRIPE brands prepare the payment through
        // PaymentService, with a reCAPTCHA token when a client exists. Other brands return the
        // request to the caller under purchase_card_req_obj with RESULT_OK and finish.
        GiftCardPurchaseRequest giftCardPurchaseRequest = new GiftCardPurchaseRequest();
        giftCardPurchaseRequest.setClientId(DraviviaAplication.
                getDraviviaAplicationInstance().getClientID());
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        // The amount is the order display total times 1000, cast to int. For example, 12.5 becomes
        // "12500".
        int amount = (int) (OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() * 1000.0);
        giftCardPurchaseRequest.setAmount(String.valueOf(amount));
        // GOOGLE_PAY is sent only for MONERIS or SPREEDLY brands when Google Pay is both enabled
        // and selected. Everything else is sent as CARD_NOT_PRESENT.
        if (isAndroidPayEnable && isAndroidPaySelected) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                    IBrandProperties.PaymentMethod.MONERIS ||
                    DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                            IBrandProperties.PaymentMethod.SPREEDLY) {
                giftCardPurchaseRequest.setPaymentType(PaymentType.GOOGLE_PAY.name());
            } else {
                giftCardPurchaseRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT.name());
            }
        } else {
            giftCardPurchaseRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT.name());
        }

        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        giftCardPurchaseRequest.setPaymentToken(token);
        giftCardPurchaseRequest.setSourceType("MOBILE");

        if (giftCardIdentifier != null) {
            giftCardPurchaseRequest.setCardIdentifier(giftCardIdentifier);
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.STRIPE) {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (paymentService != null) {
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener);

                    if(CaptchaManager.getInstance().getRecaptchaTasksClient()!=null) {
                        CaptchaManager.getInstance().getCaptchaToken((token1) -> {

                            try {
                                paymentService.giftCardPreparePayment(giftCardPurchaseRequest, token1);
                            } catch (DraviviaException e) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                                isMakePaymentError = true;
                                e.printStackTrace();
                            }
                        });
                    }else {
                        try {
                            paymentService.giftCardPreparePayment(giftCardPurchaseRequest, null);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                            isMakePaymentError = true;
                            e.printStackTrace();
                        }
                    }
                } else {
                    // After binding, paymentServiceConnection re-enters the flow instead of
                    // repeating this purchase call.
                    Intent serviceIntent = new Intent(this, PaymentService.class);
                    bindService(serviceIntent, paymentServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        } else {
            Intent intent = getIntent();
            intent.putExtra("purchase_card_req_obj", giftCardPurchaseRequest);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Card variant of the gift card purchase. It uses the same amount rule (display total × 1000,
     * cast to int) and adds expiry, card type, method type, zip, the one-time flag and an optional
     * RISK_TX_ID attribute. For every brand it returns the request to the caller and finishes.
     */
    private void navigateToGiftCardView(String paymnetToken, String cardType, int expYear,
                                        int expMonth, boolean isOneTimeTransaction, String paymentMethodType,
                                        String zipCode, String spreedTokenizationId) {
        GiftCardPurchaseRequest purchaseCardReq = new GiftCardPurchaseRequest();
        purchaseCardReq.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        purchaseCardReq.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        purchaseCardReq.setAmount(String.valueOf((int)(OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() * 1000)));
        purchaseCardReq.setExpirationYear(expYear);
        purchaseCardReq.setExpirationMonth(expMonth);
        if (isAndroidPayEnable && isAndroidPaySelected &&
        (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.MONERIS
        || DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY)) {
            purchaseCardReq.setPaymentType(PaymentType.GOOGLE_PAY.name());
        } else {
            purchaseCardReq.setPaymentType(PaymentType.CARD_NOT_PRESENT.name());
        }
        purchaseCardReq.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        purchaseCardReq.setPaymentToken(paymnetToken);
        purchaseCardReq.setCardType(cardType);
        purchaseCardReq.setSourceType("MOBILE");
        purchaseCardReq.setPaymentMethodType(paymentMethodType);
        purchaseCardReq.setZipCode(zipCode);
        purchaseCardReq.setOneTimeTransaction(isOneTimeTransaction);
        if (spreedTokenizationId != null && !spreedTokenizationId.isEmpty()) {
            Map<String, String> additionalAttributeMap = new HashMap<String, String>();
            additionalAttributeMap.put("RISK_TX_ID", spreedTokenizationId);
            purchaseCardReq.setAdditionalAttributes(additionalAttributeMap);
        }
        Intent data = getIntent();
        data.putExtra("purchase_card_req_obj", purchaseCardReq);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Charges the order with the given token, which replaces the default paymentNonce on the
     * request. Gift card purchases return a request instead. If PaymentService is not bound, this
     * only binds, and the connection callback restarts the flow rather than repeating this call.
     */
    private void makeOrderPayment(String token) {
        if (isFromGiftCard) {
            navigateToGiftCardView(token);
        } else {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (paymentService != null) {
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setMakePaymentListener(makePaymentListener);
                    MakePaymentRequest paymentRequest = initializeMakePaymentOrderRequest();
                    paymentRequest.setPaymentToken(token);
                    // With a reCAPTCHA client, the payment is sent from the token callback;
                    // without one, it is sent with a null token.
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                        CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                            try {
                                paymentService.makePayment(paymentRequest,
                                        OrderManager.getOrderManagerInstance().getOrderID(),
                                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                        captchaToken);
                            } catch (DraviviaException e1) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + e1.getErrorMessage());
                                isMakePaymentError = true;
                                e1.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            paymentService.makePayment(paymentRequest,
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                    null);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                            isMakePaymentError = true;
                            e.printStackTrace();
                        }
                    }
                } else {
                    bindService(new Intent(this, PaymentService.class), paymentServiceConnection, BIND_AUTO_CREATE);
                }
            } else {
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    /**
     * Full card payment. Optional fields are copied only when provided (expiry above -1, non-null
     * strings), an optional RISK_TX_ID attribute is attached, and a Google Pay billing address is
     * built when the brand requires one.
     */
    private void makeOrderPayment(String token, String cardType, int expYear,
                                  int expMonth, boolean isOneTimeTransaction, String paymentMethodType,
                                  String zipCode, String spreedTokenizationId,
                                  boolean anImSaveCard, String nickName, JSONObject billAddInfo) {
        if (isFromGiftCard) {
            navigateToGiftCardView(token, cardType, expYear, expMonth, isOneTimeTransaction,
                    paymentMethodType, zipCode, spreedTokenizationId);
        } else {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (paymentService != null) {
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setMakePaymentListener(makePaymentListener);
                    MakePaymentRequest paymentRequest = initializeMakePaymentOrderRequest();
                    paymentRequest.setPaymentToken(token);
                    if (cardType != null) {
                        paymentRequest.setCardType(cardType);
                    }
                    if (expYear > -1) {
                        paymentRequest.setExpirationYear(expYear);
                    }
                    if (expMonth > -1) {
                        paymentRequest.setExpirationMonth(expMonth);
                    }
                    if (paymentMethodType != null) {
                        paymentRequest.setPaymentMethodType(paymentMethodType);
                    }
                    if (zipCode != null) {
                        paymentRequest.setZipCode(zipCode);
                    }
                    if (nickName != null) {
                        paymentRequest.setCardNickname(nickName);
                    }
                    paymentRequest.setSavePaymentInstrument(anImSaveCard);
                    if (spreedTokenizationId != null && !spreedTokenizationId.isEmpty()) {
                        Map<String, String> additionalAttributeMap = new HashMap<>();
                        additionalAttributeMap.put("RISK_TX_ID", spreedTokenizationId);
                        paymentRequest.setAdditionalAttributes(additionalAttributeMap);
                    }
                    paymentRequest.setIsOneTimeTransaction(isOneTimeTransaction);
                    if (billAddInfo != null && DraviviaAplication.getDraviviaAplicationInstance().
                            getBrand().isBillingInformationRequiredForGooglePay()) {
                        try {
                            // Every key must exist. A missing key throws JSONException, and the
                            // payment goes ahead without a billing address.
                            String name = billAddInfo.getString("name");
                            String address1 = billAddInfo.getString("address1");
                            String address2 = billAddInfo.getString("address2");
                            String adminArea = billAddInfo.getString("administrativeArea");
                            String locality = billAddInfo.getString("locality");
                            String countryCode = billAddInfo.getString("countryCode");
                            String postalCode = billAddInfo.getString("postalCode");
                            // The phone comes from the request, which took it from OrderManager's
                            // customer.
                            BillingAddress billingAddress = new BillingAddress(name, address1, address2,
                                    locality, adminArea, postalCode, countryCode,
                                    paymentRequest.getPhone());
                            paymentRequest.setBillingAddress(billingAddress);
                        } catch (JSONException e) {
                            Log.d(TAG, "error retrieving billing address data");
                        }
                    }
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                        CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                            try {
                                paymentService.makePayment(paymentRequest,
                                        OrderManager.getOrderManagerInstance().getOrderID(),
                                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                        captchaToken);
                            } catch (DraviviaException e1) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + e1.getErrorMessage());
                                isMakePaymentError = true;
                                e1.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            paymentService.makePayment(paymentRequest,
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                    null);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                            isMakePaymentError = true;
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Saved for paymentServiceConnection's guest Google Pay route, which passes
                    // them back in once the service binds.
                    googlePayToken = token;
                    googlePayBillingAddressData = billAddInfo;
                    bindService(new Intent(this, PaymentService.class), paymentServiceConnection, BIND_AUTO_CREATE);
                }
            } else {
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    /**
     * Pays with the request built from current state and no explicit token. Used for no-payment,
     * zero-total, pay-later, confirmed gift card and guest gift card orders. When reCAPTCHA is
     * used, the request is built inside the token callback, so the selection flags are read and
     * reset only when the token arrives.
     */
    private void makeOrderPayment() {
        if (isFromGiftCard) {
            navigateToGiftCardView(paymentNonce);
        } else {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (paymentService != null) {
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setMakePaymentListener(makePaymentListener);
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                        CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                            try {
                                paymentService.makePayment(initializeMakePaymentOrderRequest(),
                                        OrderManager.getOrderManagerInstance().getOrderID(),
                                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                        captchaToken);
                            } catch (DraviviaException e1) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + e1.getErrorMessage());
                                isMakePaymentError = true;
                                e1.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            paymentService.makePayment(initializeMakePaymentOrderRequest(),
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                    null);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                            isMakePaymentError = true;
                            e.printStackTrace();
                        }
                    }
                } else {
                    bindService(new Intent(this, PaymentService.class), paymentServiceConnection, BIND_AUTO_CREATE);
                }
            } else {
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    /**
     * STRIPE step that asks the back end to prepare a PaymentIntent before confirming. It sends
     * stripePaymentToken and makePreparePaymentForGooglePay, and success lands in
     * preparePaymentListener. Gift card purchases go to navigateToGiftCardView with the same
     * token.
     */
    private void preparePayment() {
        if (isFromGiftCard) {
            navigateToGiftCardView(stripePaymentToken);
        } else {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (paymentService != null) {
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setPreparePaymentListener(preparePaymentListener);
                    MakePaymentRequest makePaymentRequest = initializeMakePaymentOrderRequest();
                    makePaymentRequest.setPaymentToken(stripePaymentToken);
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                        CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                            try {
                                paymentService.preparePayment(makePaymentRequest,
                                        OrderManager.getOrderManagerInstance().getOrderID(),
                                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                        makePreparePaymentForGooglePay, captchaToken);
                            } catch (DraviviaException e1) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + e1.getErrorMessage());
                                isMakePaymentError = true;
                                e1.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            paymentService.preparePayment(makePaymentRequest,
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                    makePreparePaymentForGooglePay, null);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                            isMakePaymentError = true;
                            e.printStackTrace();
                        }
                    }
                } else {
                    bindService(new Intent(this, PaymentService.class), paymentServiceConnection, BIND_AUTO_CREATE);
                }
            } else {
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    /**
     * Initialize Make Payment Order Request for order payment
     */
    private MakePaymentRequest initializeMakePaymentOrderRequest() {
        // Builds the request from OrderManager's customer, which must be non-null, plus the
        // amount, tip, order note when enabled, and the delivery or pickup options for orderType.
        // The first payment mode of paymentConfig is copied when present.
        MakePaymentRequest makePaymentRequest = new MakePaymentRequest();
        Customer customer = OrderManager.getOrderManagerInstance().getCustomer();
        makePaymentRequest.setFirstName(customer.getFirstName());
        makePaymentRequest.setLastName(customer.getLastName());
        makePaymentRequest.setEmail(customer.getEmail());
        makePaymentRequest.setPhone(customer.getPhone());
        makePaymentRequest.setAmount(OrderManager.getOrderManagerInstance().getTotalAmount());
        makePaymentRequest.setGratuity(OrderManager.getOrderManagerInstance().getTipAmount());
        makePaymentRequest.setSourceType("MOBILE");
        if (AppConfigs.showOrderNote() && OrderManager.getOrderManagerInstance().getOrderNote() != null) {
            makePaymentRequest.setOrderNote(OrderManager.getOrderManagerInstance().getOrderNote());
        }

        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            makePaymentRequest.setDeliveryInstructions(OrderManager.getOrderManagerInstance().getDeliveryInstructions());
            if (OrderManager.getOrderManagerInstance().getOrderOptionDelivery() != null) {
                makePaymentRequest.setOrderOptionInfo(OrderManager.getOrderManagerInstance().getOrderOptionDelivery());
            }
        } else {
            if (OrderManager.getOrderManagerInstance().getOrderOptionPickup() != null) {
                makePaymentRequest.setOrderOptionInfo(OrderManager.getOrderManagerInstance().getOrderOptionPickup());
            }
        }

        if (paymentConfig != null && paymentConfig.getPaymentModes() != null && paymentConfig.getPaymentModes().size() > 0) {
            makePaymentRequest.setPaymentMode(paymentConfig.getPaymentModes().get(0));
        }

        // Payment type priority: NO_PAYMENT mode, then Google Pay on MONERIS or SPREEDLY, pay
        // later, gift or other card, and finally PAYMENT_SKIPPED for a 0 display total or
        // CARD_NOT_PRESENT. Example: a 15.00 order with pay later chosen under PAYMENT_OPTIONAL is
        // sent as NO_PAYMENT.
        if (makePaymentRequest.getPaymentMode() != null && makePaymentRequest.getPaymentMode() == PaymentMode.NO_PAYMENT) {
            makePaymentRequest.setPaymentType(PaymentType.NO_PAYMENT);
        } else if (isAndroidPaySelected && isAndroidPayEnable &&
                (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.MONERIS
                || DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY)) {
            makePaymentRequest.setPaymentType(PaymentType.GOOGLE_PAY);
        } else if (isPayLaterSelected) {
            makePaymentRequest.setPaymentType(PaymentType.NO_PAYMENT);
        } else if (isGiftCardSelected || isOtherCarsSelected) {
            makePaymentRequest.setPaymentType(PaymentType.GIFT_CARD);
        } else {
            if (OrderManager.getOrderManagerInstance().getDisplayTotalAmount() == 0){
                makePaymentRequest.setPaymentType(PaymentType.PAYMENT_SKIPPED);
            } else {
                makePaymentRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT);
            }
        }
        String cardType = null;
        if (OrderManager.getOrderManagerInstance().getDefaultGiftCard() != null) {
            cardType = OrderManager.getOrderManagerInstance().getDefaultGiftCard().getCardType();
        }
        // The default gift card's type is sent only when the gift card was the chosen payment.
        if (isGiftCardSelected && cardType != null && !cardType.isEmpty()) {
            makePaymentRequest.setCardType(cardType);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTableNumberRequired()) {
            makePaymentRequest.setTableNumber(OrderManager.getOrderManagerInstance().getTableNumber());
        }
        makePaymentRequest.setPaymentToken(paymentNonce);
        if (isOneTimePayment) {
            makePaymentRequest.setIsOneTimeTransaction(true);
        }
        // BROWSER_INFO is attached only for SPREEDLY with 3DS on and browser info already
        // collected by startPayment.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY
                && is3DSecureEnable && spreedly3DSBrowserInfo != null) {
            Map<String, String> additionalAttributeMap = new HashMap<String, String>();
            additionalAttributeMap.put("BROWSER_INFO", spreedly3DSBrowserInfo);
            makePaymentRequest.setAdditionalAttributes(additionalAttributeMap);
        }
        // A guest gift card overrides everything above: one-time, not saved, GIFT_CARD, and the
        // card number from extra_guest_gift_card_no as the token.
        if (isGuest && paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD) {
            makePaymentRequest.setIsOneTimeTransaction(true);
            makePaymentRequest.setSavePaymentInstrument(false);
            makePaymentRequest.setPaymentType(PaymentType.GIFT_CARD);
            makePaymentRequest.setPaymentToken(Objects.requireNonNull(getIntent().getExtras()).getString(
                    "extra_guest_gift_card_no"));
        }
        // The choices are consumed here, so a request built later without a new selection falls
        // back to the default type rules.
        isPayLaterSelected = false;
        isGiftCardSelected = false;
        isOtherCarsSelected = false;
        return makePaymentRequest;
    }

    /**
     * Returns RESULT_OK with the authentication and payment flags and closes the screen.
     */
    private void sendSuccessResponse() {
        Intent data = new Intent();
        data.putExtra("extra_order_authentication_status", isAuthenticated);
        data.putExtra("extra_order_payment_status", isPaymentSuccessful);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Guests always try to show the dialog and swallow any exception. Everyone else gets it only
     * while the window has focus, so no dialog appears while another screen covers this one.
     */
    private void showProgressDialog(String title) {
        if (isGuest) {
            try {
                showCustomProgressDialog(title);
            } catch (Exception e) {
                Log.d(TAG, "Exception Occurred:" + e.getMessage());
            }
        } else {
            if (hasWindowFocus()) {
                showCustomProgressDialog(title);
            }
        }
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Gate before init payment: a present email must be valid, and a present phone must be valid;
     * missing values or a missing customer pass. An invalid phone leaves the screen when the brand
     * hides the phone on sign-up, and otherwise shows an alert; an invalid email always shows an
     * alert. Example: valid email with a null phone goes to initializePaymentProcess.
     */
    private void validateEmailAndPhoneNumber() {
        if (OrderManager.getOrderManagerInstance().getCustomer() != null) {
            if (OrderManager.getOrderManagerInstance().getCustomer().getEmail() != null) {
                if (Validator.isValidEmail(OrderManager.getOrderManagerInstance().getCustomer().getEmail())) {
                    if (OrderManager.getOrderManagerInstance().getCustomer().getPhone() != null) {
                        if (Validator.isValidPhoneNumber(OrderManager.getOrderManagerInstance().getCustomer().getPhone())) {
                            initializePaymentProcess();
                        } else {
                            stopProgressDialog();
                            if (draviviaAplication.getBrand().isPhoneNumberHiddenOnSignUp()) {
                                onBackPressed();
                            } else {
                                //Here display only alert message
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                        getString(R.string.phone_number_invalid_error), false);
                            }
                        }
                    } else {
                        initializePaymentProcess();
                    }
                } else {
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.email_invalid_error), false);
                }
            } else {
                if (OrderManager.getOrderManagerInstance().getCustomer().getPhone() != null) {
                    if (Validator.isValidPhoneNumber(OrderManager.getOrderManagerInstance().getCustomer().getPhone())) {
                        initializePaymentProcess();
                    } else {
                        stopProgressDialog();
                        if (draviviaAplication.getBrand().isPhoneNumberHiddenOnSignUp()) {
                            onBackPressed();
                        } else {
                            //Here display only alert message
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                    getString(R.string.phone_number_invalid_error), false);

                        }
                    }
                } else {
                    initializePaymentProcess();
                }
            }
        } else {
            initializePaymentProcess();
        }
    }
    /**
     * Calls PaymentService.initPaymentOrder with a CLIENT_ID header, a USER_ID header for
     * signed-in users with a customer id, the merchant, store and order ids, and any billing zip.
     * Binds the service first when needed, and its connection callback re-enters through
     * validation. The result arrives in initPaymentListener.
     */
    private void initializePaymentProcess() {
        if (CommonUtils.isConnectionAvailable(OrderPaymentActivity.this)) {
            if (paymentService != null) {


                paymentService.setInitPaymentListener(initPaymentListener);
                initializeUpdateOrderRequest();
                OrderManager orderManager = OrderManager.getOrderManagerInstance();

                try {
                    showProgressDialog(getString(R.string.prog_title_setup_payment_process));
                    HashMap<String, String> headerParams = new HashMap<>();
                    headerParams.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
                    if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null
                            && orderManager != null && orderManager.getCustomer() != null &&
                            orderManager.getCustomer().getCustomerId() != null) {
                        headerParams.put("USER_ID", orderManager.getCustomer().getCustomerId());
                    }

                    InitPaymentRequest request;
                    // Without a selected store id, the request goes out with a null location.
                    if (orderManager.getSelectedStore() != null && orderManager.getSelectedStore().getStoreId() != null) {
                        request = new InitPaymentRequest(headerParams, orderManager.getMerchantId(), orderManager.getSelectedStore().getStoreId(), orderManager.getOrderID());
                    } else {
                        request = new InitPaymentRequest(headerParams, orderManager.getMerchantId(), null, orderManager.getOrderID());

                    }
                    if (postalCode!=null) {
                        request.setBillingZipCode(postalCode);
                    }
                    // For SPREEDLY, the card to charge is sent with init payment, taken from
                    // extra_default_card or from the individual card extras.
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                        CreditCard defaultCreditCard;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            defaultCreditCard = getIntent().getParcelableExtra("extra_default_card", CreditCard.class);
                        } else {
                            defaultCreditCard = getIntent().getParcelableExtra("extra_default_card");
                        }

                        if (defaultCreditCard!=null) {
                            request.setCardType(defaultCreditCard.getCardType());
                            request.setPaymentToken(defaultCreditCard.getPaymentToken());
                            request.setLastFour(defaultCreditCard.getLastFour());
                        } else {
                            String cardType = getIntent().getStringExtra("extra_card_type");
                            String paymentToken = getIntent().getStringExtra("extra_order_card_token");
                            String lastFour = getIntent().getStringExtra("extra_last_four_digits");
                            request.setCardType(cardType);
                            request.setPaymentToken(paymentToken);
                            request.setLastFour(lastFour);
                        }
                    }
                    paymentService.initPaymentOrder(request);
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    e.printStackTrace();
                    isInitPaymentError = true;
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                Intent intent = new Intent(OrderPaymentActivity.this, PaymentService.class);
                bindService(intent, paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isInitPaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }
    /**
     * Stores the public key and the Google Pay flag. A gift card purchase opens the card screen at
     * once. Otherwise guests with in-store pay or guest gift cards get the sheet; users with
     * neither in-store pay nor an active gift card purchase option go straight to the card screen;
     * the rest get the sheet.
     */
    private void processHeartLandAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            heartLandPublicKey = response.getAttributes().get("publickey");

            try {
                isAndroidPayEnable = Boolean.parseBoolean(response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAndroidPayEnable) {
                Log.d(TAG, "TODO Heartland google pay integration");
            } else if (isFromGiftCard) {
                openHeartLandActivity(heartLandPublicKey);
            } else {
                // True only when the first payment mode is PAYMENT_OPTIONAL. For a guest without
                // in-store pay, getAppConfigs() and its gift card settings must be non-null,
                // because they are read without checks in the first condition.
                boolean isInStoreEnabled = isInStorePayEnabled();
                AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                // Guests and brands offering in-store pay or gift cards get the payment choice sheet
                if ((DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                        && isInStoreEnabled
                        || (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                        && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled()))) {
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                } else if (!(isInStoreEnabled) && (configResponse == null || configResponse.getGiftCard() == null ||
                        !configResponse.getGiftCard().isIsActive() || !configResponse.getGiftCard().isPurchaseWithGiftCard())) {
                    openHeartLandActivity(heartLandPublicKey);
                } else {
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                }
            }
        } else {
            //Show error dialog
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }
    /**
     * Same routing as processHeartLandAuthentication, using the profileid key and url attributes.
     */
    private void processMonerisAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            monerisPublicKey = response.getAttributes().get("profileid");
            monerisUrl = response.getAttributes().get("url");
            try {
                isAndroidPayEnable = Boolean.parseBoolean(response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // RISK_ENABLED true together with RISK_STRATEGY "3DS" (any case) turns 3DS on with
            // RISK_URL. A missing RISK_STRATEGY throws inside the try, which leaves 3DS off.
            try {
                if (Boolean.parseBoolean(response.getAttributes().get("RISK_ENABLED"))
                        && response.getAttributes().get("RISK_STRATEGY").equalsIgnoreCase("3DS")) {
                    is3DSecureEnable = true;
                    is3DSecureUrl = response.getAttributes().get("RISK_URL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isAndroidPayEnable) {
                if (isFromGiftCard) {
                    openMonerisActivity();
                } else {

                    boolean isInStoreEnabled = isInStorePayEnabled();
                    AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    // Guests and brands offering in-store pay or gift cards get the payment choice sheet
                    if ((DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                            && isInStoreEnabled
                            || (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                            && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled()))) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                    } else if (!(isInStoreEnabled) && (configResponse == null || configResponse.getGiftCard() == null ||
                            !configResponse.getGiftCard().isIsActive() || !configResponse.getGiftCard().isPurchaseWithGiftCard())) {
                        openMonerisActivity();
                    } else {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                    }
                }
            }
        } else {
            //Show error dialog
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }
    /**
     * Stores the client token and uses the same routing, with openBrainTreeActivity as the card
     * screen.
     */
    private void processBrainTreeAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            brainTreeClientToken = response.getAttributes().get("CLIENT_TOKEN");
            try {
                isAndroidPayEnable = Boolean.parseBoolean(response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isAndroidPayEnable) {
                if (isFromGiftCard) {
                    openBrainTreeActivity();
                } else {

                    boolean isInStoreEnabled = isInStorePayEnabled();
                    AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    // Guests and brands offering in-store pay or gift cards get the payment choice sheet
                    if ((DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                            && isInStoreEnabled
                            || (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                            && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled()))) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                    } else if (!(isInStoreEnabled) && (configResponse == null || configResponse.getGiftCard() == null ||
                            !configResponse.getGiftCard().isIsActive() || !configResponse.getGiftCard().isPurchaseWithGiftCard())) {
                        openBrainTreeActivity();
                    } else {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                    }
                }
            }
        } else {
            //Show error dialog
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }
    /**
     * Uses HostedpaymentUrl as the card screen key and the same routing as the other processors.
     */
    private void processVantivAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            vantivTransactionId = response.getAttributes().get("HostedpaymentUrl");
            vantivConnectorType = null;

            // Any other connector, or none, leaves vantivConnectorType null.
            if (response.getAttributes().containsKey("PaymentConnector") && response.getAttributes().get("PaymentConnector") != null && response.getAttributes().get("PaymentConnector").equalsIgnoreCase("vantiv-omni")) {
                vantivConnectorType = response.getAttributes().get("PaymentConnector");
            }
            try {
                isAndroidPayEnable = Boolean.parseBoolean(response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAndroidPayEnable) {
                Log.d(TAG, "TODO Vantiv google pay integration");
            } else if (isFromGiftCard) {
                openVantivActivity(vantivTransactionId, vantivConnectorType);
            } else {

                boolean isInStoreEnabled = isInStorePayEnabled();
                AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                // Guests and brands offering in-store pay or gift cards get the payment choice sheet
                if ((DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null && isInStoreEnabled || (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled()))) {
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                } else if (!(isInStoreEnabled) && (configResponse == null || configResponse.getGiftCard() == null || !configResponse.getGiftCard().isIsActive() || !configResponse.getGiftCard().isPurchaseWithGiftCard())) {
                    openVantivActivity(vantivTransactionId, vantivConnectorType);
                } else {
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStoreEnabled, isFromGiftCard);
                }
            }
        } else {
            //Show error dialog
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }


    /**
     * Requires hostedPaymentPageHtml, then reads the URLs, recache, 3DS and the gateway id. With
     * Google Pay on, availability is checked through the view model, and setGooglePayAvailable
     * opens the sheet; a missing gateway id shows a generic error instead.
     */
    private void processSpreedlyAuthentication(InitPaymentResponse initPaymentResponse) {
        if (initPaymentResponse != null && initPaymentResponse.getAttributes() != null &&
                initPaymentResponse.getAttributes().size() > 0
                && initPaymentResponse.getAttributes().containsKey("hostedPaymentPageHtml")
                && initPaymentResponse.getAttributes().get("hostedPaymentPageHtml") != null) {
            resolveSpreedlyPaymentAttributes(initPaymentResponse);

            try {
                is3DSecureEnable = Boolean.parseBoolean(initPaymentResponse.getAttributes().get("ENABLED_3DS2"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                gatewayMerchantId = initPaymentResponse.getAttributes().get("gatewayMerchantId");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                isAndroidPayEnable = Boolean.parseBoolean(initPaymentResponse.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAndroidPayEnable) {

                googlePayMerchantId = initPaymentResponse.getAttributes().get("gatewayMerchantId");

                if (googlePayMerchantId != null && !googlePayMerchantId.isEmpty()) {

                    // The LiveData observer is tied to this activity's lifecycle and calls
                    // setGooglePayAvailable with each value it delivers.
                    viewModel.fetchCanUseGooglePay("spreedly", googlePayMerchantId, appEnvironment);
                    viewModel.getCanUseGooglePay().observe(this, this::setGooglePayAvailable);

                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {

                if (isFromGiftCard) {
                    openSpreedlyActivity(spreedlyPaymentUrl, spreedlyCvvUrl, isReachEnable);
                } else {

                    // Guests with in-store pay or guest gift cards, then anyone with in-store pay
                    // or an active gift card purchase option, get the sheet. Otherwise the hosted
                    // card page opens.
                    boolean isPayByStoreEnable = isInStorePayEnabled();

                    AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

                    boolean isUserLoggedIn = (DraviviaAplication.getDraviviaAplicationInstance()
                            .getAuthenticationSession() != null);

                    //If "Pay in store feature" is enable and user is not logged in, then show payment options dialog with "Pay In store feature" button.
                    if ((!isUserLoggedIn && isPayByStoreEnable) ||
                            (!isUserLoggedIn && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                    } else if (isPayByStoreEnable ||
                            (appConfigs != null && appConfigs.getGiftCard() != null &&
                                    appConfigs.getGiftCard().isIsActive() && appConfigs.getGiftCard().isPurchaseWithGiftCard())) {
                        // Show payment dialog, When user selected gift cards purchase option or Pay in store options from payment config
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                    } else {
                        openSpreedlyActivity(spreedlyPaymentUrl, spreedlyCvvUrl, isReachEnable);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Reads no attributes and relies on isAndroidPayEnable as already set. It otherwise follows
     * the same routing as processSpreedlyAuthentication, with openSquareActivity as the card
     * screen.
     */
    private void processSquareAuthentication(InitPaymentResponse authResponse) {

        if (!isAndroidPayEnable) {

            if (isFromGiftCard) {
                openSquareActivity();
            } else {

                boolean isPayByStoreEnable = isInStorePayEnabled();

                AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

                boolean isUserLoggedIn = (DraviviaAplication.getDraviviaAplicationInstance()
                        .getAuthenticationSession() != null);

                //If "Pay in store feature" is enable and user is not logged in, then show payment options dialog with "Pay In store feature" button.
                if ((!isUserLoggedIn && isPayByStoreEnable) ||
                        (!isUserLoggedIn && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled())) {
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                } else if (isPayByStoreEnable ||
                        (appConfigs != null && appConfigs.getGiftCard() != null &&
                                appConfigs.getGiftCard().isIsActive() && appConfigs.getGiftCard().isPurchaseWithGiftCard())) {
                    // Show payment dialog, When user selected gift cards purchase option or Pay in store options from payment config
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                } else {
                    openSquareActivity();
                }
            }
        }
    }

    /**
     * Reads the Google Pay flag. Without it, the routing matches processSpreedlyAuthentication
     * with openStripeActivity as the card screen.
     */
    private void processStripeAuthentication(InitPaymentResponse initPaymentResponse) {
        if (initPaymentResponse != null && initPaymentResponse.getAttributes() != null &&
                initPaymentResponse.getAttributes().size() > 0) {

            try {
                isAndroidPayEnable = Boolean.parseBoolean(initPaymentResponse.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAndroidPayEnable) {
                // The Google Pay button depends on the readiness that GooglePayLauncher reported
                // to onGooglePayReady; if that report has not arrived yet, the value is still
                // false.
                openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, isReadyToShowGooglePayInStripPayment, isInStorePayEnabled(), isFromGiftCard);
            } else {

                if (isFromGiftCard) {
                    openStripeActivity();
                } else {

                    boolean isPayByStoreEnable = isInStorePayEnabled();

                    AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

                    boolean isUserLoggedIn = (DraviviaAplication.getDraviviaAplicationInstance()
                            .getAuthenticationSession() != null);

                    //If "Pay in store feature" is enable and user is not logged in, then show payment options dialog with "Pay In store feature" button.
                    if ((!isUserLoggedIn && isPayByStoreEnable) ||
                            (!isUserLoggedIn && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                    } else if (isPayByStoreEnable ||
                            (appConfigs != null && appConfigs.getGiftCard() != null &&
                                    appConfigs.getGiftCard().isIsActive() && appConfigs.getGiftCard().isPurchaseWithGiftCard())) {
                        // Show payment dialog, When user selected gift cards purchase option or Pay in store options from payment config
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                    } else {
                        openStripeActivity();
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Stores hostedPaymentUrl for openCloverActivity and uses the same routing as
     * processSpreedlyAuthentication.
     */
    private void processCloverAuthentication(InitPaymentResponse initPaymentResponse) {
        if (initPaymentResponse != null && initPaymentResponse.getAttributes() != null &&
                initPaymentResponse.getAttributes().size() > 0) {

            cloverHostedURL = initPaymentResponse.getAttributes().get("hostedPaymentUrl");

            try {
                isAndroidPayEnable = Boolean.parseBoolean(initPaymentResponse.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isAndroidPayEnable) {

                if (isFromGiftCard) {
                    openCloverActivity(cloverHostedURL);
                } else {

                    boolean isPayByStoreEnable = isInStorePayEnabled();

                    AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

                    boolean isUserLoggedIn = (DraviviaAplication.getDraviviaAplicationInstance()
                            .getAuthenticationSession() != null);

                    //If "Pay in store feature" is enable and user is not logged in, then show payment options dialog with "Pay In store feature" button.
                    if ((!isUserLoggedIn && isPayByStoreEnable) ||
                            (!isUserLoggedIn && Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().isGuestAddGiftCardEnabled())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                    } else if (isPayByStoreEnable ||
                            (appConfigs != null && appConfigs.getGiftCard() != null &&
                                    appConfigs.getGiftCard().isIsActive() && appConfigs.getGiftCard().isPurchaseWithGiftCard())) {
                        // Show payment dialog, When user selected gift cards purchase option or Pay in store options from payment config
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isPayByStoreEnable, isFromGiftCard);
                    } else {
                        openCloverActivity(cloverHostedURL);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void openBrainTreeActivity() {
    }

    /**
     * Shows a new PaymentSelectionBottomSheetFragment on every call; the user's choice comes back
     * to the given listener. isPayInStore is passed as the payment-optional setting.
     */
    private void openPaymentPopupBottomSheetDialog(FragmentManager fragmentManager,
                                                   PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener,
                                                   PaymentSelectionBottomSheetFragment.PaymentDialogType paymentDialogType, boolean isGooglePay,
                                                   boolean isPayInStore, boolean isPurchaseWithGiftCard) {
        PaymentSelectionBottomSheetFragment paymentSelectionBottomSheetFragment = new PaymentSelectionBottomSheetFragment();
        paymentSelectionBottomSheetFragment.setPaymentPopupDialogListener(paymentPopupDialogListener);
        paymentSelectionBottomSheetFragment.setPaymentDialogType(paymentDialogType);
        paymentSelectionBottomSheetFragment.setIsGooglePayEnabled(isGooglePay);
        paymentSelectionBottomSheetFragment.setIsPaymentOptional(isPayInStore);
        paymentSelectionBottomSheetFragment.setIsFromGiftCard(isPurchaseWithGiftCard);
        paymentSelectionBottomSheetFragment.show(fragmentManager,
                PaymentSelectionBottomSheetFragment.TAG);
    }

    /**
     * Readiness callback from GooglePayLauncher. processStripeAuthentication reads the stored
     * value when it builds the sheet.
     */
    private void onGooglePayReady(final boolean isReady) {
        isReadyToShowGooglePayInStripPayment = isReady;
    }

    /**
     * Completed hands off to PaymentProcessingActivity, Canceled shows a toast and leaves, and
     * Failed shows a generic error whose retry follows the error flags.
     */
    private void onGooglePayResult(GooglePayLauncher.Result result) {
        if (result instanceof GooglePayLauncher.Result.Completed) {
            // Payment details successfully captured.
            Log.d(TAG, "Stripe Google Pay payment success");
            stopProgressDialog();
            Intent intent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);

            // Gift card purchases are tracked by draviviaTxId, because they are not tied to the
            // order held by OrderManager.
            if (isFromGiftCard) {
                intent.putExtra("order_id", draviviaTxId);
            } else {
                intent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
            }

            intent.putExtra("is_gift_card_payment", isFromGiftCard);
            startActivityForResult(intent, ORDER_STATUS_REQUEST);
        } else if (result instanceof GooglePayLauncher.Result.Canceled) {
            // User canceled the operation
            Log.d(TAG, "Stripe Google Pay payment cancel");
            Toast.makeText(this, getResources().getText(R.string.order_payment_canceled_text), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (result instanceof GooglePayLauncher.Result.Failed) {
            // Operation failed; inspect `result.getError()` for the cause
            Log.d(TAG, "Stripe Google Pay payment Failed");
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }


    /**
     * Both outcomes show the full sheet; the Google Pay button is enabled only when Google Pay is
     * available.
     */
    private void setGooglePayAvailable(boolean available) {

        if (available) {

            openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, available, isInStorePayEnabled(), isFromGiftCard);

        } else {

            openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, false, isInStorePayEnabled(), isFromGiftCard);
        }
    }

    private void sendPaymentRequestAndroidPayBraintree() {
    }

    /**
     * Example: first mode PAYMENT_OPTIONAL and not a gift card purchase gives true; a NO_PAYMENT
     * first mode, a null config or a gift card purchase gives false.
     */
    private boolean isInStorePayEnabled() {
        if (isFromGiftCard) {
            return false;
        }
        if (paymentConfig != null && paymentConfig.getPaymentModes().get(0) != null
                && paymentConfig.getPaymentModes().get(0) == PaymentMode.PAYMENT_OPTIONAL) {
            return true;
        }
        return false;
    }

    /**
     * Gets the Google Pay task from the view model and, once the task completes, launches its
     * resolution through paymentDataLauncher. A null task does nothing.
     */
    public void requestPayment() {

        // The amount is converted to minor units and rounded rather than cast: 0.29 × 100 is
        // 28.999999999999996 in double arithmetic and rounds to 29, where a cast would give 28.
        double retailAmount = OrderManager.getOrderManagerInstance().getDisplayTotalAmount() * 100;

        long paymentAmount = Math.round(retailAmount);

        Task<PaymentData> googlePayPaymentTask;

        googlePayPaymentTask = viewModel.getLoadPaymentDataTask("spreedly",
                googlePayMerchantId, paymentAmount, CURRENCY_CODE, appEnvironment);

        if (googlePayPaymentTask != null) {
            googlePayPaymentTask.addOnCompleteListener(paymentDataLauncher::launch);
        }
    }


    /**
     * Marks Google Pay as the chosen route and sets googlePayMerchantId on the brand's Google Pay
     * environment object.
     */
    private void sendPaymentRequestAndroidPayNative() {

        isAndroidPaySelected = true;
        isBrainTreePaySelected = false;

        DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGooglePayEnvironment()
                .setGatewayMerchantId(googlePayMerchantId);
    }


    /**
     * Binds GiftCardService first when needed, and the connection callback calls this method
     * again. Offline, it only writes a log entry, and checkout does not continue from here.
     */
    private void getGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (giftCardService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_get_gift_card));
                    giftCardService.setGiftCardListener(this);
                    giftCardService.getMyGiftCard(null);
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    Log.e(TAG, e.getErrorMessage());
                }
            } else {
                bindService(new Intent(this, GiftCardService.class),
                        giftCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Log.e(TAG, "No internet");
        }
    }

    /**
     * Only a response with a card identifier becomes the default gift card. Either way the user
     * counts as authenticated and validation continues.
     */
    @Override
    public void onGiftCardSuccess(GiftCardResponse giftCardResponse) {
        if (giftCardResponse != null && giftCardResponse.getCardIdentifier() != null) {
            OrderManager.getOrderManagerInstance().setDefaultGiftCard(giftCardResponse);
        }
        isAuthenticated = true;
        validateEmailAndPhoneNumber();
    }

    /**
     * A failed fetch still continues checkout, without a default gift card.
     */
    @Override
    public void onGiftCardError(DraviviaException error) {
        isAuthenticated = true;
        validateEmailAndPhoneNumber();
    }

    /**
     * Override method to start next activity.
     */
    @Override
    public void startActivity(Intent intent) {
        // Adds the screen-up transition to plain launches.
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Override method to start next activity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Override method to finish activity.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    /**
     * Only logs the failure; the payment flow is not affected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:true" + connectionResult.getErrorMessage());
    }

    /**
     * Init recaptcha feature if it's available
     */
    private void initRecaptcha() {
        // Sets up CaptchaManager only when reCAPTCHA is active, has a non-empty key id and is
        // enabled for payment. The payment calls then fetch a token whenever a client exists.
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null
                && recaptcha.getIsActive()
                && recaptcha.getKeyId() != null
                && !recaptcha.getKeyId().isEmpty()
                && recaptcha.getEnableFor() != null
                && recaptcha.getEnableFor().isPayment()) {
            CaptchaManager.getInstance().initCaptcha(getApplication(),
                    recaptcha.getKeyId(), apiResponse -> {
                        // Do nothing
                    });
        }
    }

    /**
     * Reads the hosted payment and CVV recache URLs, so the response must carry an attribute map.
     */
    private void resolveSpreedlyPaymentAttributes(InitPaymentResponse initPaymentResponse) {
        spreedlyPaymentUrl = initPaymentResponse.getAttributes().get("hostedPaymentUrl");
        spreedlyCvvUrl = initPaymentResponse.getAttributes().get("hostedPaymentCVVRecacheUrl");

        final String recache = initPaymentResponse.getAttributes().get("recache");
        // Only "true" or "false" are parsed, so only the exact string "true" enables recache.
        // "TRUE", "yes" or null give false.
        if (recache != null && (recache.equals("true") || recache.equals("false"))) {
            isReachEnable = Boolean.parseBoolean(recache);
        } else {
            isReachEnable = false;
        }

    }


}
