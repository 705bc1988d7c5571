package com.ce.android.base.app.activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.payment.PaymentMode;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.OrderPaymentActivityViewModel;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import java.util.Objects;

public class OrderPaymentActivity extends RootActivity implements
        GoogleApiClient.OnConnectionFailedListener, GiftCardListener  {

    private static final String TAG;
    private OrderPaymentActivityViewModel viewModel;
    private String spreedlyPaymentUrl;
    private String spreedlyCvvUrl;
    private Boolean isReachEnable;

    private String cloverHostedURL;
    private String draviviaTxId; // used for gift card payments

    private boolean isFromGiftCard;

    private PaymentConfig paymentConfig;

    private boolean is3DSecureEnable;
    private String gatewayMerchantId;

    private boolean isAndroidPaySelected;
    private boolean isBrainTreePaySelected;

    private String googlePayMerchantId;
    private String appEnvironment;

    private boolean isAndroidPayEnable; // this is for Android pay this specify buttun will be show on payment screen or not
    private boolean isReadyToShowGooglePayInStripPayment; // this is for Stripe payment where we need to know Whether android pay ready to use or not before showing payment options alert

    private boolean isAuthenticated;
    private GiftCardService giftCardService;

    private final ActivityResultLauncher<Task<PaymentData>> paymentDataLauncher;
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener;
    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener;
    private final ServiceConnection giftCardConnection;


    private void procesSspreedlyAuthentication(InitPaymentResponse initPaymentResponse) {
        // The Spreedly flow requires a non-empty attribute map that contains a non-null
        // "hostedPaymentPageHtml". Otherwise only a generic error is shown.
        if (initPaymentResponse != null && initPaymentResponse.getAttributes() != null &&
                initPaymentResponse.getAttributes().size() > 0
                && initPaymentResponse.getAttributes().containsKey("hostedPaymentPageHtml")
                && initPaymentResponse.getAttributes().get("hostedPaymentPageHtml") != null) {
            resolveSpreedlyPaymentAttributes(initPaymentResponse);

            try {
                // A missing key parses to false. A non-String attribute throws ClassCastException,
                // which is swallowed, so the field keeps whatever value it already had.
                is3DSecureEnable = Boolean.parseBoolean((String) initPaymentResponse.getAttributes().get("ENABLED_3DS2"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                gatewayMerchantId = (String) initPaymentResponse.getAttributes().get("gatewayMerchantId");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The same flag decides below between the Google Pay availability check and the
                // direct hosted-page flow. If the cast fails, the previous value of
                // isAndroidPayEnable is used.
                isAndroidPayEnable = Boolean.parseBoolean((String) initPaymentResponse.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAndroidPayEnable) {

                // The Google Pay merchant id is read from the same "gatewayMerchantId" attribute
                // as gatewayMerchantId above. An empty or missing value ends in a generic error
                // instead of a payment sheet.
                googlePayMerchantId = (String) initPaymentResponse.getAttributes().get("gatewayMerchantId");

                if (googlePayMerchantId != null && !googlePayMerchantId.isEmpty()) {

                    // The payment dialog is not opened here. It opens in setGooglePayAvailable
                    // once the view model reports whether Google Pay can be used.
                    viewModel.fetchCanUseGooglePay("spreedly", googlePayMerchantId, appEnvironment);
                    viewModel.getCanUseGooglePay().observe(this, this::setGooglePayAvailable);

                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {

                if (isFromGiftCard) {
                    openSpreedlyActivity(spreedlyPaymentUrl, spreedlyCvvUrl, isReachEnable);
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
                        openSpreedlyActivity(spreedlyPaymentUrl, spreedlyCvvUrl, isReachEnable);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * The response is not read here. The decision rests on isAndroidPayEnable as already set, and
     * when it is true this method does nothing.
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

    private void processStripeAuthentication(InitPaymentResponse initPaymentResponse) {
        if (initPaymentResponse != null && initPaymentResponse.getAttributes() != null &&
                initPaymentResponse.getAttributes().size() > 0) {

            try {
                isAndroidPayEnable = Boolean.parseBoolean((String) initPaymentResponse.getAttributes().get("androidpayenabled"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAndroidPayEnable) {
                // Stripe's Google Pay button depends on readiness reported earlier through
                // onGooglePayReady. Until that arrives the flag is false and the button is not
                // offered.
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

    private void processCloverAuthentication(InitPaymentResponse initPaymentResponse) {
        if (initPaymentResponse != null && initPaymentResponse.getAttributes() != null &&
                initPaymentResponse.getAttributes().size() > 0) {

            // The Clover hosted URL is stored even when Google Pay is enabled, although only the
            // non-Google-Pay branch uses it.
            cloverHostedURL = (String) initPaymentResponse.getAttributes().get("hostedPaymentUrl");

            try {
                isAndroidPayEnable = Boolean.parseBoolean((String) initPaymentResponse.getAttributes().get("androidpayenabled"));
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

    private void openPaymentPopupBottomSheetDialog(FragmentManager fragmentManager,
                                                   PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener,
                                                   PaymentSelectionBottomSheetFragment.PaymentDialogType paymentDialogType, boolean isGooglePay,
                                                   boolean isPayInStore, boolean isPurchaseWithGiftCard) {
        PaymentSelectionBottomSheetFragment paymentSelectionBottomSheetFragment = new PaymentSelectionBottomSheetFragment();
        paymentSelectionBottomSheetFragment.setPaymentPopupDialogListener(paymentPopupDialogListener);
        paymentSelectionBottomSheetFragment.setPaymentDialogType(paymentDialogType);
        paymentSelectionBottomSheetFragment.setIsGooglePayEnabled(isGooglePay);
        // The pay-in-store flag is passed to the fragment as "payment optional", matching the
        // PAYMENT_OPTIONAL mode checked in isInStorePayEnabled.
        paymentSelectionBottomSheetFragment.setIsPaymentOptional(isPayInStore);
        paymentSelectionBottomSheetFragment.setIsFromGiftCard(isPurchaseWithGiftCard);
        paymentSelectionBottomSheetFragment.show(fragmentManager,
                PaymentSelectionBottomSheetFragment.TAG);
    }

    /**
     * Stores Google Pay readiness for the Stripe payment dialog only. It does not open anything by
     * itself.
     */
    private void onGooglePayReady(final boolean isReady) {
        isReadyToShowGooglePayInStripPayment = isReady;
    }

    /**
     * Handles the Stripe Google Pay outcome. Completed hands off to PaymentProcessingActivity,
     * Canceled returns to the previous screen, and Failed shows a generic error.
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
            // Request code 9090 identifies the processing screen's result when it comes back.
            startActivityForResult(intent, 9090);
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
     * Both outcomes open the same dialog type; availability only controls whether the Google Pay
     * option is shown.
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
     * Gift card purchases never allow pay-in-store. Otherwise only the first configured payment
     * mode is checked, and it must be PAYMENT_OPTIONAL.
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

    public void requestPayment() {

        // Amount is sent in minor units, rounded rather than truncated so binary fractions don't
        // lose a cent. For example, 19.99 * 100 is 1998.9999999999998, which rounds to 1999;
        // 12.345 becomes 1234.5 and rounds to 1235.
        double retailAmount = OrderManager.getOrderManagerInstance().getDisplayTotalAmount() * 100;

        long paymentAmount = Math.round(retailAmount);

        Task<PaymentData> googlePayPaymentTask;

        // Google Pay here always goes through the "spreedly" gateway. When no task is returned,
        // nothing is launched and no error is shown.
        googlePayPaymentTask = viewModel.getLoadPaymentDataTask("spreedly",
                googlePayMerchantId, paymentAmount, appEnvironment);

        if (googlePayPaymentTask != null) {
            // The task's completion is handed to paymentDataLauncher, so the result is delivered
            // through the registered activity result callback.
            googlePayPaymentTask.addOnCompleteListener(paymentDataLauncher::launch);
        }
    }


    private void sendPaymentRequestAndroidPayNative() {

        isAndroidPaySelected = true;
        isBrainTreePaySelected = false;

        double truncatedValue = OrderManager.getOrderManagerInstance().getDisplayTotalAmount();

        DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGooglePayEnvironment()
                .setGatewayMerchantId(googlePayMerchantId);
    }


    private void getGiftCard() {
        // When offline, this call only logs. No listener callback fires, so
        // validateEmailAndPhoneNumber is not reached from here.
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
                // If the service is not yet bound, this call only binds it. No gift card request
                // is made until a later call finds giftCardService set.
                bindService(new Intent(this, GiftCardService.class),
                        giftCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Log.e(TAG, "No internet");
        }
    }

    @Override
    public void onGiftCardSuccess(GiftCardResponse giftCardResponse) {
        // A default gift card is recorded only when the response carries a card identifier. An
        // empty response leaves any existing default untouched.
        if (giftCardResponse != null && giftCardResponse.getCardIdentifier() != null) {
            OrderManager.getOrderManagerInstance().setDefaultGiftCard(giftCardResponse);
        }
        // Success and error both mark the user authenticated and continue validation, so a failed
        // gift card lookup does not block checkout.
        isAuthenticated = true;
        validateEmailAndPhoneNumber();
    }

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

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:true" + connectionResult.getErrorMessage());
    }

    /**
     * Init recaptcha feature if it's available
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        // reCAPTCHA starts only when it is active, has a non-empty key and is enabled for payment.
        // The init callback's response is ignored.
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

    private void resolveSpreedlyPaymentAttributes(InitPaymentResponse initPaymentResponse) {
        // The URLs are stored as given and may be null; they are passed on unchecked to
        // openSpreedlyActivity.
        spreedlyPaymentUrl = (String) initPaymentResponse.getAttributes().get("hostedPaymentUrl");
        spreedlyCvvUrl = (String) initPaymentResponse.getAttributes().get("hostedPaymentCVVRecacheUrl");

        final String recache = (String) initPaymentResponse.getAttributes().get("recache");
        // Only the exact lowercase strings "true" and "false" are honoured. Any other value,
        // including "TRUE", "yes" or a missing key, leaves recache disabled.
        if (recache != null && (recache.equals("true") || recache.equals("false"))) {
            isReachEnable = Boolean.parseBoolean(recache);
        } else {
            isReachEnable = false;
        }

    }
}
