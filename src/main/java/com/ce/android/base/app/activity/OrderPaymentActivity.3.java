package com.ce.android.base.app.activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.fragment.GuestGiftCardBottomSheet;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.ExternalStatuses;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.OrderStatus;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.database.ErrorMessageDb;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener, GiftCardListener {


    private void processMakePaymentSuccessData(MakePaymentResponse makePaymentResponse) {

        if (makePaymentResponse != null) {
            // ORDER_SUCCESS and PAYMENT_SUCCESS are both treated as a completed payment.
            if (makePaymentResponse.getOrderStatus() == OrderStatus.ORDER_SUCCESS || makePaymentResponse.getOrderStatus() == OrderStatus.PAYMENT_SUCCESS) {

                // The success flag and the fulfil time, order number and tracking URL are stored
                // on the shared OrderManager before sendSuccessResponse runs.
                isPaymentSuccessful = true;
                OrderManager.getOrderManagerInstance().setOrderFulfillTime(makePaymentResponse.getOrderFulfillTime());
                OrderManager.getOrderManagerInstance().setOrderNumber(makePaymentResponse.getOrderNumber());
                OrderManager.getOrderManagerInstance().setTrackingUrl(makePaymentResponse.getTrackingUrl());
                sendSuccessResponse();
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    // Every order type other than delivery is reported as Pickup.
                    String selectedOrderType = (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) ? "Delivery" : "Pickup";
                    OrderTotal orderTotal = OrderManager.getOrderManagerInstance().getOrderTotal();
                    // A missing order total is reported as zero discount.
                    double orderDiscount = orderTotal != null ? orderTotal.getDisplayTotalDiscountApplied() : 0;
                    // The currency is always reported as USD.
                    FacebookEventManager.getInstance().logPurchase(this, OrderManager.getOrderManagerInstance().getTotalItemCount(), orderDiscount, OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), selectedOrderType, "USD");
                }
            } else if (makePaymentResponse.getOrderStatus() == OrderStatus.PAYMENT_3DS2_AUTHENTICATION_PENDING) {
                // 3DS2 challenge: open the challenge form with the transaction token
                if (makePaymentResponse.getExternalStatuses() != null) {
                    // This path runs only when external statuses are present. Otherwise the status
                    // value is shown as an error.
                    ExternalStatuses externalStatuses = makePaymentResponse.getExternalStatuses();
                    String token = externalStatuses.getTransactionToken();
                    // The challenge URL is the form address plus the token and merchant id as
                    // query parameters. For example, form F, token T and merchant id M give
                    // F?token=T&environmentkey=M.
                    String challengeUrl = externalStatuses.getChallengeForm() + "?token=" + token + "&environmentkey=" + gatewayMerchantId;
                    Intent intent = new Intent(this, PaymentSpreedly3DSActivity.class);
                    intent.putExtra("challenge URL extra", challengeUrl);
                    // Request code 1028 identifies this result when the 3DS2 challenge screen
                    // returns.
                    startActivityForResult(intent, 1028);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                }
            } else {
                if (SDKContext.getContextInstance().isMultiLanguageSupport()) {
                    ErrorMessageDb errorMessageDb = ErrorMessageDb.getErrorMessageDb(this);
                    QueryBuilder<ErrorMessages, Long> queryBuilder;
                    try {
                        queryBuilder = errorMessageDb.getErrorMessagesDao().queryBuilder();
                        // The error scenario is matched against the enum constant name, not its
                        // display value. The language code is lowercased, so stored codes must be
                        // lowercase to match.
                        queryBuilder.where().eq("errorScenario", makePaymentResponse.getOrderStatus().name()).and().eq("languageCode", SDKContext.getContextInstance().getLanguageCode().toLowerCase());
                        if (queryBuilder.query() != null) {
                            List<ErrorMessages> errorMessages = queryBuilder.query();
                            // Only the first matching row is used. A null or empty message falls
                            // back to the status value.
                            if (errorMessages.size() > 0 && errorMessages.get(0).getMessage() != null && !errorMessages.get(0).getMessage().equals("")) {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessages.get(0).getMessage());
                            } else {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                            }
                        }
                    } catch (SQLException e) {
                        // A database failure still shows an error, using the status display value.
                        e.printStackTrace();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                    }

                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, makePaymentResponse.getOrderStatus().getValue());
                }
            }

        } else {
            // A null response shows the generic error, because there is no status to report.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void processMakePaymentErrorsData(DraviviaException exception) {
        // Checks run in this order and the first match wins. Order-preparation, credit-balance and
        // min/max errors take priority over the server's own description.
        if (CommonUtils.isOrderPreparationError(exception)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
        } else if (CommonUtils.isCreditBalanceError(exception)) {
            // The flag is set before the dialog is shown. This case shares the order-preparation
            // listener, so its dismissal is handled the same way.
            isCreditBalanceError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
        } else if (CommonUtils.isOrderMinMaxError(exception)) {
            String msg;
            // orderType and the selected store must be non-null here, because both are
            // dereferenced.
            if (orderType.equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)) {
                msg = CommonUtils.getOrderMinMaxDisplayInfoMessage(OrderManager.getOrderManagerInstance().getSelectedStore().getDeliveryOrderValueLimits().getDisplayMessage(), DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), false);
            } else {
                msg = CommonUtils.getOrderMinMaxDisplayInfoMessage(OrderManager.getOrderManagerInstance().getSelectedStore().getPickupOrderValueLimits().getDisplayMessage(), DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), false);
            }
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, msg);
        } else if ((exception != null && exception.getErrorMessage() != null) && (!exception.getErrorMessage().equals("")) && (exception.getErrorDescription(this) != null) && (!exception.getErrorDescription(this).equals("")) && (!exception.getErrorDescription(this).equals("ERROR"))) {
            // Status 1003 shows the generic dialog even when a usable description exists.
            if (exception.getStatusCode() == 1003) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(this));
            }
        } else {
            // A null exception, or one without a usable message, ends here with no retry offered.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
        }

        // The failure is logged for every error path above, after the dialog is shown.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            String selectedOrderType = (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) ? "Delivery" : "Pickup";
            FacebookEventManager.getInstance().logOrderPaymentFailure(this, selectedOrderType, OrderManager.getOrderManagerInstance().getOrderID(), "USD", OrderManager.getOrderManagerInstance().getDisplayTotalAmount());

        }
    }

    private void startCVVConfirmation() {
        Intent cvvIntent = new Intent(this, PaymentWebViewActivity.class);
        cvvIntent.putExtra("extra_payment_method", IBrandProperties.PaymentMethod.SPREEDLY.name());
        cvvIntent.putExtra("extra_is_cvv_confiermation", isReachEnable);
        cvvIntent.putExtra("extra_payment_url", spreedlyCvvUrl);
        cvvIntent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        CreditCard creditCardObj;
        // The typed getParcelableExtra overload exists only from API 33. Older releases need the
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            creditCardObj = getIntent().getParcelableExtra("extra_default_card", CreditCard.class);
        } else {
            creditCardObj = getIntent().getParcelableExtra("extra_default_card");
        }
        // When no parcelable card was passed, a card is built from the separate type, token and
        // last-four extras. Any of them may be null.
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
        // Request code 1030 identifies the CVV confirmation result.
        startActivityForResult(cvvIntent, 1030);
    }

    private void OpenGuestGiftCardBottomSheet() {
        GuestGiftCardBottomSheet guestGiftCardBottomSheet = new GuestGiftCardBottomSheet();
        // On a chosen gift card the review screen opens and this activity finishes, so Back does
        // not return here.
        guestGiftCardBottomSheet.setListener(giftCard -> {
            Intent intent = new Intent(OrderPaymentActivity.this, OrderReviewActivity.class);
            Bundle bundle = new Bundle();
            // Store and payment config travel in a bundle merged by putExtras. The payment type
            // and card number are separate extras.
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

    private void handleOtherCardPaymentRedirection() {
        // The flag is set before branching, so it stays true even when a branch only shows an
        // error dialog.
        isOtherCarsSelected = true;
        // Methods are compared by ordinal. Any method not listed here, VANTIV included, falls
        // through to the Vantiv branch.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
            openBrainTreeActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
            openMonerisActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
            openHeatLandActivity(heartLandPublicKey);
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
            // isReachEnable is unboxed here, so it must be non-null when Spreedly is selected.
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

    private void sendPaymentLogsToFacebookAnalytics(String paymentMethod) {
        // The static selection is recorded whether or not Facebook events are enabled.
        ViewOrderCart.SELECTED_PAYMENT_METHOD = paymentMethod;
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            FacebookEventManager.getInstance().logPaymentMethodSelection(this, paymentMethod);
        }
    }

    private void remakeOrderPayment() {
        // A retry repeats a Google Pay or Braintree choice directly. Otherwise the payment picker
        // is shown again, with Google Pay offered only when it is enabled.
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

    private void openMonerisActivity() {
        // An empty or null key opens nothing and shows the generic error instead.
        if (monerisPublicKey != null && !monerisPublicKey.equals("")) {
            openPaymentActivity(monerisPublicKey, null, monerisUrl, null, false, IBrandProperties.PaymentMethod.MONERIS);
        } else {
            Log.d(TAG, "Moneris public key:" + monerisPublicKey);

            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void openHeatLandActivity(String publicKey) {
        if (publicKey != null && !publicKey.equals("")) {
            openPaymentActivity(publicKey, null, null, null, false, IBrandProperties.PaymentMethod.HEARTLAND);
        } else {
            Log.d(TAG, "Heartland public key:" + publicKey);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void openSpreedlyActivity(String paymentUrl, String cvvUrl, boolean isReachEnabled) {
        // Without a payment URL the Spreedly form cannot load, so the generic error is shown.
        if (paymentUrl != null && !paymentUrl.isEmpty()) {
            openPaymentActivity(null, null, paymentUrl, cvvUrl, isReachEnabled, IBrandProperties.PaymentMethod.SPREEDLY);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void openVantivActivity(String token, String vantivConnectorType) {
        // The token is passed as the first argument, in the same slot the other gateways use for a
        // key.
        if (token != null && !token.equals("")) {
            openPaymentActivity(token, vantivConnectorType, null, null, false, IBrandProperties.PaymentMethod.VANTIV);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void openSquareActivity() {
        // Square and Stripe open with no key or URL, so no precondition is checked.
        openPaymentActivity(null, null, null, null, false, IBrandProperties.PaymentMethod.SQUARE);
    }

    private void openStripeActivity() {
        openPaymentActivity(null, null, null, null, false, IBrandProperties.PaymentMethod.STRIPE);
    }

    private void openCloverActivity(String hostedUrl) {
        // An empty or null hosted URL shows the generic error instead of opening Clover.
        if (hostedUrl != null && !hostedUrl.equals("")) {
            openPaymentActivity(null, null, hostedUrl, null, false, IBrandProperties.PaymentMethod.CLOVER);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private static final String TAG;
    private boolean isPaymentSuccessful;
    private boolean isCreditBalanceError;
    private boolean isAndroidPayEnable;
    private boolean isAndroidPaySelected;
    private boolean isBrainTreePaySelected;
    private String gatewayMerchantId;
    private String monerisPublicKey;
    private String spreedlyPaymentUrl;
    private String spreedlyCvvUrl;
    private String monerisUrl;
    private String vantivTransactionId;
    private String vantivConnectorType;
    private boolean isOtherCarsSelected;
    private OrdersBaseFragment.OrderType orderType;
    private String heartLandPublicKey;
    private String cloverHostedURL;
    private PaymentConfig paymentConfig;
    private Store store;
    /**
     * Boxed, so it can be null, unlike the other flags.
     */
    private Boolean isReachEnable;
    private boolean isFromGiftCard;
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener;
    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener;
    private final CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener;
}
