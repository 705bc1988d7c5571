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

/**
 * Checkout screen that holds the state for every payment route. It also receives Google API
 * connection failures and gift card callbacks itself.
 */
public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener, GiftCardListener {

    private static final String TAG = OrderPaymentActivity.class.getSimpleName();

    private static final String KEY_ANDROID_PAY = "androidpayenabled";
    /**
     * Same string as KEY_SPREEDLY_GATWAY_MERCHANT_ID. Both constants read the same config entry.
     */
    private static final String KEY_GOOGLE_PAY_MERCHANT_ID = "gatewayMerchantId";
    private static final String KEY_HEARTLAND_PUBLIC_KEY = "publickey";
    private static final String KEY_BRAIN_TREE_CLIENT_TOKEN = "CLIENT_TOKEN";
    private static final String KEY_RISK_STRATEGY = "RISK_STRATEGY";
    private static final String KEY_RISK_ENABLED = "RISK_ENABLED";
    private static final String KEY_SPREEDLY_3DS_ENABLED = "ENABLED_3DS2";
    private static final String KEY_SPREEDLY_GATWAY_MERCHANT_ID = "gatewayMerchantId";
    private static final String CURRENCY_CODE_KEY = "currencycode";
    public static final String REACH_ENABLE_KEY = "recache";
    public static final String PAYMENT_CONNECTOR_KEY = "PaymentConnector";
    /**
     * Value compared against the entry stored under PAYMENT_CONNECTOR_KEY.
     */
    public static final String PAYMENT_CONNECTOR_VANTIV_OMNI_KEY = "vantiv-omni";



    /**
     * Intent extra keys shared with other screens. A caller that puts an extra and this activity
     * that reads it must use the identical string, so changing a value silently drops that extra.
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

    public static final String EXTRA_PAYMENT_CARD_EXP_DATE = "extra_order_exp_date";
    public static final String EXTRA_PAYMENT_CARD_TOKEN = "extra_order_card_token";
    public static final String EXTRA_PAYMENT_METHOD_TYPE = "extra_order_payment_method_type";
    public static final String EXTRA_PAYMENT_ZIP_CODE = "extra_order_payment_zip_code";
    public static final String EXTRA_ORDER_PAYMENT_STATUS = "extra_order_payment_status";
    public static final String EXTRA_KEY_REQ_OBJ = "purchase_card_req_obj";
    public static final String EXTRA_PAYMENT_STATUS_RESPONSE = "extra_payment_response";
    public static final String EXTRA_PAYMENT_STATUS_ERROR = "extra_payment_response_error";
    private static final String KEY_MORERIS_PUBLIC_KEY = "profileid";
    private static final String KEY_MORERIS_URL = "url";

    public static final String CLIENT_SECRET_KEY = "clientSecret";
    /**
     * Contains spaces, unlike the other keys. It must still match exactly wherever it is used.
     */
    public static final String EXTRA_CHALLENGE_URL = "challenge URL extra";
    /**
     * Same value as KEY_CLOVER_TRANSACTION_URL. Changing one without the other makes the two
     * lookups diverge.
     */
    public static final String SPREEDLY_PAYMENT_URL = "hostedPaymentUrl";
    public static final String SPREEDLY_CVV_CONFIRMATION_URL = "hostedPaymentCVVRecacheUrl";
    /**
     * Differs only in letter case from SPREEDLY_PAYMENT_URL and KEY_CLOVER_TRANSACTION_URL, so it
     * is a different string from both.
     */
    public static final String KEY_VANTIV_TRANSACTION_URL = "HostedpaymentUrl";
    public static final String KEY_CLOVER_TRANSACTION_URL = "hostedPaymentUrl";
    public static final String KEY_SPREEDLY_HTML_CONTENT = "hostedPaymentPageHtml";
    public static final String GIFT_CARD_IDENTIFIER = "gift_card_identifier";
    public static final String EXTRA_IS_FROM_GIFT_CARD= "is_from_gift_card";

    public static final String EXTRA_IS_ONETIME_PAYMENT = "extra_is_onetime_payment";

    /**
     * Request codes used to tell returning activity results apart. Every value in this group must
     * stay unique.
     */
    private static final int REQUEST_CODE_GUEST_CHECKOUT_SQUARE = 1027;

    private static final int LOAD_PAYMENT_DATA_GOOGLE_PAY_NATIVE_REQUEST_CODE = 1025;
    private static final int LOAD_PAYMENT_DATA_GOOGLE_PAY_BRAINTREE_REQUEST_CODE = 1026;
    private static final int REQUEST_SPREEDLY_3DS_CHALLENGE = 1028;
    private static final int REQUEST_SPREEDLY_BROWSER_INFO = 1029;
    private static final int REQUEST_CCV_CONFIRMATION = 1030;
    private static final int REQUEST_CODE_BRAIN_TREE = 27246;
    private static final int REQUEST_CODE_OTHER = 27247;
    private static final int CARD_TYPE_SELECTION_REQUEST_CODE = 1007;


    /**
     * The authorisation codes differ by one so a result for an order without payment can be told
     * apart from one with payment.
     */
    private static final int ORDER_AUTH_REQ_CODE = 8989;
    private static final int ORDER_AUTH_REQ_CODE_FOR_NO_PAYMENT = 8990;
    private static final int ORDER_STATUS_REQUEST = 9090;

    /**
     * Read from the application singleton when the activity object is built, before onCreate. The
     * application instance and its brand must already exist by then, or construction fails.
     */
    private String CURRENCY_CODE = DraviviaAplication.getDraviviaAplicationInstance().getBrand()
            .getDefaultCurrencyCode();
    private PaymentService paymentService;
    private UserManagementService userManagementService;
    private CreateOrderService updateOrderService;
    private GiftCardService giftCardService;
    private boolean isAuthenticated;
    private boolean isOtherCarsSelected;
    private String giftCardIdentifier;

    private boolean isPaymentSuccessful;
    private String draviviaTxId;
    /**
     * Boxed so it can stay null until it is set. Unboxing it while null throws.
     */
    private Boolean isGuest;


    private String cloverHostedURL;

    private String vantivTransactionId;
    private String vantivConnectorType;


    private boolean isInitPaymentError;
    private boolean isPreparePaymentError;
    private boolean isMakePaymentError;
    private boolean isUpdateOrderError;
    private boolean isCreditBalanceError;
    private boolean isUserDetailsFetched;
    private boolean makePreparePaymentForGooglePay;
    private String paymentNonce;
    private boolean isOneTimePayment;
    private boolean isPaymentInitizedForGuestPayment;
    private InitPaymentResponse initPaymentResponseForGuestPayment;
    private String brainTreeClientToken;
    private boolean isAndroidPayEnable;
    private String gatewayMerchantId;
    private String googlePayMerchantId;
    private PaymentsClient googlePaymentsClient;
    private String googlePayToken;
    private JSONObject googlePayBillingAddressData;
    private GooglePayLauncher googlePayLauncher;
    private PaymentLauncher paymentLauncher;
    private String heartLandPublicKey;
    private String monerisPublicKey;
    private String monerisUrl;
    private String spreedlyCvvUrl;
    private String spreedly3DSBrowserInfo;
    private boolean is3DSecureEnable;
    private boolean isStripeGooglePayPayment;
    private boolean isReadyToShowGooglePayInStripPayment;
    private String is3DSecureUrl;
    private OrdersBaseFragment.OrderType orderType;
    private Intent guestIntent;
    private boolean isFromGiftCard;
    private boolean isFromGiftCardTopUpSuccess;



    private boolean isAndroidPaySelected;
    private boolean isBrainTreePaySelected;

    private PaymentConfig paymentConfig;
    private DraviviaAplication draviviaAplication;
    private String appEnvironment;
    private String postalCode;
    private PaymentMethodCreateParams paymentMethodCreateParams;
    private boolean isStripePaymentResultTriggered;
    private String stripePaymentToken;
    private Store store;
    private String spreedlyPaymentUrl;
    /**
     * Starts as null rather than false, so "not yet known" can be told apart from false. Unbox it
     * only after it has been set.
     */
    private Boolean isFromReview = null;
    private boolean isStripGuestsPayment;
    /**
     * Boxed like isFromReview, so it may be null when read.
     */
    private Boolean isReachEnable;
    private Boolean isGiftCardPurchaseFloor;
    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentTypeFromReview;
    private OrderPaymentActivityViewModel viewModel;
    private boolean isPayLaterSelected;
    private boolean isGiftCardSelected;
    private CardDetails guestCardResultSquare;

    /**
     * Final with no initializer, so the constructor must assign it. That also meets the androidx
     * rule that result launchers are registered before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Task<PaymentData>> paymentDataLauncher;
    /**
     * These final listeners and service connections have no initializer, so every constructor must
     * assign each one exactly once.
     */
    private final MakePaymentListener makePaymentListener;
    private final PreparePaymentListener preparePaymentListener;
    private PreparePaymentGiftCardListener preparePaymentGiftCardListener;
    private final InitPaymentListener initPaymentListener;
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener;
    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener;
    private final CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener;
    private final ServiceConnection paymentServiceConnection;
    private final OrderCreationListener orderCreationListener;
    private final ServiceConnection updateOrderServiceConnection;
    private final UserManagementListener userManagementListener;
    private final ServiceConnection userManagementServiceConnection;
    private final ServiceConnection giftCardConnection;


}
