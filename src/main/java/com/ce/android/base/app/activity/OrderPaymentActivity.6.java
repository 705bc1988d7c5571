package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.services.payment.PreparePaymentListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.payment.BillingAddress;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.payment.PaymentMode;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.exceptions.DraviviaException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the order payment step: builds the payment request from OrderManager state and the chosen
 * method, then submits or prepares it through the bound PaymentService. When launched for a gift
 * card purchase, it returns the request instead.
 */
public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener,
        GiftCardListener {

    private static final String TAG;

    private Boolean isGuest;

    private String paymentNonce;

    private String googlePayToken;

    private JSONObject googlePayBillingAddressData;

    private boolean isFromGiftCard;

    private boolean isOtherCarsSelected;

    private String spreedly3DSBrowserInfo;

    private OrdersBaseFragment.OrderType orderType;

    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentTypeFromReview;

    private boolean isPayLaterSelected;

    private boolean isGiftCardSelected;

    private boolean makePreparePaymentForGooglePay;

    private boolean isAndroidPayEnable;

    private boolean isAndroidPaySelected;

    private boolean is3DSecureEnable;

    private String stripePaymentToken;

    private PaymentService paymentService;

    private boolean isAuthenticated;

    private boolean isPaymentSuccessful;

    private boolean isMakePaymentError;

    private PaymentConfig paymentConfig;

    private boolean isOneTimePayment;

    private final MakePaymentListener makePaymentListener;

    private final PreparePaymentListener preparePaymentListener;

    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener;

    private final ServiceConnection paymentServiceConnection;

    /**
     * Builds a gift card purchase request from the current order and card details and returns it
     * to the launching screen as the result. No payment is made here.
     */
    private void navigateToGiftCardView(String paymnetToken, String cardType, int expYear,
                                        int expMonth, boolean isOneTimeTransaction, String paymentMethodType,
                                        String zipCode, String spreedTokenizationId) {
        GiftCardPurchaseRequest purchaseCardReq = new GiftCardPurchaseRequest();
        purchaseCardReq.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        purchaseCardReq.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        // The amount is sent as a whole-number string of thousandths of the display total, e.g.
        // 12.5 becomes "12500". The int cast drops any fraction below one thousandth.
        purchaseCardReq.setAmount(String.valueOf((int)(OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() * 1000)));
        purchaseCardReq.setExpirationYear(expYear);
        purchaseCardReq.setExpirationMonth(expMonth);
        // Google Pay is reported only when it is both enabled and selected and the brand processes
        // through Moneris or Spreedly. Every other case, including Google Pay on another
        // processor, is sent as card-not-present.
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
        // Spreedly's tokenization id goes under RISK_TX_ID only when it is non-empty. Otherwise no
        // additional attributes are set.
        if (spreedTokenizationId != null && !spreedTokenizationId.isEmpty()) {
            Map<String, String> additionalAttributeMap = new HashMap<String, String>();
            additionalAttributeMap.put("RISK_TX_ID", spreedTokenizationId);
            purchaseCardReq.setAdditionalAttributes(additionalAttributeMap);
        }
        // The launching intent is reused as the result, so the caller gets its own extras back
        // along with the purchase request.
        Intent data = getIntent();
        data.putExtra("purchase_card_req_obj", purchaseCardReq);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Same flow as the full overload, but only the token is applied. Gift card purchases go back
     * to the caller instead of paying the order.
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
                    // Overrides the paymentNonce token that initializeMakePaymentOrderRequest put
                    // in the request.
                    paymentRequest.setPaymentToken(token);
                    // With a reCAPTCHA client the payment is sent asynchronously from the token
                    // callback. Without one it is sent at once with a null captcha token. Both
                    // paths handle failures the same way.
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                        CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                            try {
                                paymentService.makePayment(paymentRequest,
                                        OrderManager.getOrderManagerInstance().getOrderID(),
                                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                        captchaToken);
                            } catch (DraviviaException e1) {
                                // Failure while submitting: close the progress dialog and flag the
                                // error so later handling can tell the payment did not go through.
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
                    // This call only starts binding the payment service. No payment request is
                    // sent in this branch.
                    bindService(new Intent(this, PaymentService.class), paymentServiceConnection, BIND_AUTO_CREATE);
                }
            } else {
                // Offline: no request is made. The error flag is set and a no-internet alert is
                // shown.
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    /**
     * Card or wallet payment with optional card details. Gift card purchases return to the caller
     * instead of paying the order.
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
                    // Overrides the paymentNonce token that initializeMakePaymentOrderRequest put
                    // in the request.
                    paymentRequest.setPaymentToken(token);
                    if (cardType != null) {
                        paymentRequest.setCardType(cardType);
                    }
                    // A negative expiration year or month means "not supplied" and leaves the
                    // request's value untouched. The same applies to null strings below.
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
                    // The billing address is attached only when the brand requires it for Google
                    // Pay. getString throws on any missing key, and then the whole address is
                    // dropped while the payment still proceeds.
                    if (billAddInfo != null && DraviviaAplication.getDraviviaAplicationInstance().
                            getBrand().isBillingInformationRequiredForGooglePay()) {
                        try {
                            String name = billAddInfo.getString("name");
                            String address1 = billAddInfo.getString("address1");
                            String address2 = billAddInfo.getString("address2");
                            String adminArea = billAddInfo.getString("administrativeArea");
                            String locality = billAddInfo.getString("locality");
                            String countryCode = billAddInfo.getString("countryCode");
                            String postalCode = billAddInfo.getString("postalCode");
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
                    // Only the token and billing data are kept while the service binds. The
                    // payment is not made in this branch.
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
     * Pays with the stored paymentNonce, which initializeMakePaymentOrderRequest already sets as
     * the token.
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
                                // The request is built only when the captcha token arrives, so it
                                // reflects field values at that moment, not when the payment was
                                // started.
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
     * Prepare step for a Stripe token instead of an immediate payment. Its result arrives through
     * preparePaymentListener, not makePaymentListener.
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

        // Only the first configured payment mode is used. A null or empty list leaves the mode
        // unset.
        if (paymentConfig != null && paymentConfig.getPaymentModes() != null && paymentConfig.getPaymentModes().size() > 0) {
            makePaymentRequest.setPaymentMode(paymentConfig.getPaymentModes().get(0));
        }

        // Payment type precedence: a NO_PAYMENT mode from the config wins, then Google Pay, then
        // pay later, then gift or other card, and only after that the total decides. The guest
        // gift card block further down can still override the result.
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
            // An exact zero display total marks the payment as skipped rather than charging a
            // card.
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
        // The default gift card's type is applied only when a gift card is selected and the type
        // is non-empty.
        if (isGiftCardSelected && cardType != null && !cardType.isEmpty()) {
            makePaymentRequest.setCardType(cardType);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTableNumberRequired()) {
            makePaymentRequest.setTableNumber(OrderManager.getOrderManagerInstance().getTableNumber());
        }
        // Every caller that has its own token overwrites this afterwards.
        makePaymentRequest.setPaymentToken(paymentNonce);
        if (isOneTimePayment) {
            makePaymentRequest.setIsOneTimeTransaction(true);
        }
        // Browser info for 3-D Secure is sent only for Spreedly with 3DS enabled and the info
        // available.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY
                && is3DSecureEnable && spreedly3DSBrowserInfo != null) {
            Map<String, String> additionalAttributeMap = new HashMap<String, String>();
            additionalAttributeMap.put("BROWSER_INFO", spreedly3DSBrowserInfo);
            makePaymentRequest.setAdditionalAttributes(additionalAttributeMap);
        }
        // Runs last so that a guest paying by gift card from the review screen overrides the type,
        // token and one-time flags set above. The card number must be present in the launching
        // intent's extras, otherwise requireNonNull throws. isGuest is unboxed here, so it must be
        // set before any request is built.
        if (isGuest && paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD) {
            makePaymentRequest.setIsOneTimeTransaction(true);
            makePaymentRequest.setSavePaymentInstrument(false);
            makePaymentRequest.setPaymentType(PaymentType.GIFT_CARD);
            makePaymentRequest.setPaymentToken(Objects.requireNonNull(getIntent().getExtras()).getString(
                    "extra_guest_gift_card_no"));
        }
        // Selection flags are cleared on every build, so a second request built without
        // reselecting falls through to the total-based type.
        isPayLaterSelected = false;
        isGiftCardSelected = false;
        isOtherCarsSelected = false;
        return makePaymentRequest;
    }

    private void sendSuccessResponse() {
        // A fresh intent is used here, unlike the gift card path, so only the two status flags are
        // returned.
        Intent data = new Intent();
        data.putExtra("extra_order_authentication_status", isAuthenticated);
        data.putExtra("extra_order_payment_status", isPaymentSuccessful);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void showProgressDialog(String title) {
        // Guests always get the dialog, and any failure showing it is logged and ignored.
        // Signed-in users see it only while the window has focus, so a payment can run with no
        // dialog shown.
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

}
