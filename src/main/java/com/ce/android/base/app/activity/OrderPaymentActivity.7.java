package com.ce.android.base.app.activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.util.Log;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.payment.InitPaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import java.util.HashMap;
import java.util.Objects;

/**
 * Starts payment setup for the current order through PaymentService. Based on the processor
 * attributes returned, it opens the matching Heartland, Moneris, Braintree or Vantiv screen or the
 * payment choice sheet.
 */
public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener,
        GiftCardListener {

    private static final String TAG;
    private PaymentService paymentService;
    private DraviviaAplication draviviaAplication;
    private boolean isAndroidPayEnable, is3DSecureEnable, isFromGiftCard, isInitPaymentError;
    private String brainTreeClientToken, monerisUrl, monerisPublicKey, heartLandPublicKey, vantivTransactionId,
            vantivConnectorType, is3DSecureUrl;

    private String postalCode;
    private final InitPaymentListener initPaymentListener;
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener;
    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener;
    private final ServiceConnection paymentServiceConnection;

    /**
     * Only a value that is present and invalid blocks payment. A missing customer, email or phone
     * lets the flow continue to initializePaymentProcess. An invalid email always shows an alert.
     * An invalid phone goes back when the brand hides the phone number on sign-up, and otherwise
     * shows an alert.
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
     * Sends the init-payment request when online and the service is bound. While paymentService is
     * still null, this only binds the service and sends no request.
     */
    private void initializePaymentProcess() {
        if (CommonUtils.isConnectionAvailable(OrderPaymentActivity.this)) {
            if (paymentService != null) {


                // The listener is set before the request is sent, so the init response reaches
                // initPaymentListener.
                paymentService.setInitPaymentListener(initPaymentListener);
                initializeUpdateOrderRequest();
                OrderManager orderManager = OrderManager.getOrderManagerInstance();

                try {
                    showProgressDialog(getString(R.string.prog_title_setup_payment_process));
                    HashMap<String, String> headerParams = new HashMap<>();
                    // CLIENT_ID is always sent. USER_ID is added only when there is an
                    // authentication session and the customer has an id.
                    headerParams.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
                    if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null
                            && orderManager != null && orderManager.getCustomer() != null &&
                            orderManager.getCustomer().getCustomerId() != null) {
                        headerParams.put("USER_ID", orderManager.getCustomer().getCustomerId());
                    }

                    InitPaymentRequest request;
                    // Without a selected store or store id, the request carries a null store id.
                    if (orderManager.getSelectedStore() != null && orderManager.getSelectedStore().getStoreId() != null) {
                        request = new InitPaymentRequest(headerParams, orderManager.getMerchantId(), orderManager.getSelectedStore().getStoreId(), orderManager.getOrderID());
                    } else {
                        request = new InitPaymentRequest(headerParams, orderManager.getMerchantId(), null, orderManager.getOrderID());

                    }
                    // The billing zip code is set only when a postal code is known.
                    if (postalCode!=null) {
                        request.setBillingZipCode(postalCode);
                    }
                    // Card type, token and last four are attached only for the SPREEDLY payment
                    // method. Other processors send the request without card details.
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                        CreditCard defaultCreditCard;
                        // The typed getParcelableExtra overload exists only from API 33
                        // (TIRAMISU). Older devices use the untyped call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            defaultCreditCard = getIntent().getParcelableExtra("extra_default_card", CreditCard.class);
                        } else {
                            defaultCreditCard = getIntent().getParcelableExtra("extra_default_card");
                        }

                        // A default card passed in the intent overrides the three separate extras.
                        // Those extras are passed as read, so any that are missing reach the
                        // request as null.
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
                    // The progress dialog shown above must be closed here because no response will
                    // arrive to close it.
                    stopProgressDialog();
                    e.printStackTrace();
                    // Records the failed init so later handling can tell this error apart from a
                    // normal dismissal.
                    isInitPaymentError = true;
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                Intent intent = new Intent(OrderPaymentActivity.this, PaymentService.class);
                bindService(intent, paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // With no connection, no request is sent and the service is not bound.
            isInitPaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }
    /**
     * Needs a response with at least one attribute. A null response, null attributes or an empty
     * attribute map shows the generic error instead.
     */
    private void processHeartLandAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            // Null when the response has no "publickey" entry. The value is passed on to the
            // Heartland screen unchanged.
            heartLandPublicKey = (String) response.getAttributes().get("publickey");

            try {
                // Boolean.parseBoolean gives false for null and for anything but "true" in any
                // case. A value that is not a String throws ClassCastException here, which is
                // caught, so the flag keeps its value from the previous response rather than
                // resetting.
                isAndroidPayEnable = Boolean.parseBoolean((String) response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With Google Pay enabled, Heartland only logs here. No screen or dialog opens.
            if (isAndroidPayEnable) {
                Log.d(TAG, "TODO Heartland google pay integration");
            } else if (isFromGiftCard) {
                openHeatLandActivity(heartLandPublicKey);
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
                    openHeatLandActivity(heartLandPublicKey);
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
     * Follows the same routing as processHeartLandAuthentication, and also reads the Moneris
     * profile, URL and 3-D Secure settings.
     */
    private void processMonerisAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            // Either value is null when its key is absent. Both are stored as read for
            // openMonerisActivity.
            monerisPublicKey = (String) response.getAttributes().get("profileid");
            monerisUrl = (String) response.getAttributes().get("url");
            try {
                isAndroidPayEnable = Boolean.parseBoolean((String) response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 3-D Secure is switched on only when RISK_ENABLED parses as true and
                // RISK_STRATEGY equals "3DS" ignoring case. If RISK_STRATEGY is absent while risk
                // is enabled, the NullPointerException is caught and the flags stay as they were.
                // This method only ever sets is3DSecureEnable to true, never back to false.
                if (Boolean.parseBoolean((String) response.getAttributes().get("RISK_ENABLED"))
                        && ((String) response.getAttributes().get("RISK_STRATEGY")).equalsIgnoreCase("3DS")) {
                    is3DSecureEnable = true;
                    is3DSecureUrl = (String) response.getAttributes().get("RISK_URL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When Google Pay is enabled this method opens nothing.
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
     * Follows the same routing as processHeartLandAuthentication, using the Braintree client
     * token.
     */
    private void processBrainTreeAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            // Null when the response has no CLIENT_TOKEN entry.
            brainTreeClientToken = (String) response.getAttributes().get("CLIENT_TOKEN");
            try {
                isAndroidPayEnable = Boolean.parseBoolean((String) response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When Google Pay is enabled this method opens nothing.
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
     * Follows the same routing as processHeartLandAuthentication, using the hosted payment value
     * and an optional connector type.
     */
    private void processVantivAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            // The "HostedpaymentUrl" attribute is the value passed to openVantivActivity as
            // vantivTransactionId.
            vantivTransactionId = (String) response.getAttributes().get("HostedpaymentUrl");
            // Cleared on every response so a connector from an earlier response is not passed on.
            // It is set only for "vantiv-omni" in any case; any other connector leaves it null.
            vantivConnectorType = null;

            // The key and null checks come before the cast and equalsIgnoreCase, so a missing or
            // null PaymentConnector falls through instead of throwing.
            if (response.getAttributes().containsKey("PaymentConnector") && response.getAttributes().get("PaymentConnector") != null && ((String) response.getAttributes().get("PaymentConnector")).equalsIgnoreCase("vantiv-omni")) {
                vantivConnectorType = (String) response.getAttributes().get("PaymentConnector");
            }
            try {
                isAndroidPayEnable = Boolean.parseBoolean((String) response.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With Google Pay enabled, Vantiv only logs here. No screen or dialog opens.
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
}
