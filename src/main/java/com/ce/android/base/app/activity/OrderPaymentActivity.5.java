package com.ce.android.base.app.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.stripe.android.model.PaymentMethodCreateParams;

import org.json.JSONException;
import org.json.JSONObject;

import sqip.CardDetails;
import sqip.CardEntry;

public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener,
        GiftCardListener {

    private static final String TAG;

    private Intent guestIntent;
    private boolean isFromGiftCard;
    private boolean isGiftCardSelected;
    private boolean isStripGuestsPayment;
    private String spreedly3DSBrowserInfo;
    private boolean isAuthenticated;

    /*
     * Order Payment service reference.
     */
    private PaymentService paymentService;

    /*
     * Update Order service reference.
     */
    private CreateOrderService updateOrderService;
    private boolean isUpdateOrderError;
    private boolean isMakePaymentError;
    private boolean makePreparePaymentForGooglePay;
    private boolean isPaymentInitizedForGuestPayment;
    private InitPaymentResponse initPaymentResponseForGuestPayment;
    private boolean isAndroidPayEnable;
    private boolean is3DSecureEnable;
    private boolean isAndroidPaySelected;
    private String postalCode;
    private PaymentMethodCreateParams paymentMethodCreateParams;
    private boolean isStripePaymentResultTriggered;
    private String stripePaymentToken;
    private String giftCardIdentifier;
    private Boolean isGuest;
    private Boolean isGiftCardPurchaseFloor;
    private CardDetails guestCardResultSquare;
    private PreparePaymentGiftCardListener preparePaymentGiftCardListener;
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener;
    private final ServiceConnection paymentServiceConnection;
    private final OrderCreationListener orderCreationListener;
    private final ServiceConnection updateOrderServiceConnection;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "RequestCode:" + requestCode + "::ResultCode:" + resultCode + "::Data:" + data);
        // On success, a pending guest payment goes on to gateway authentication; otherwise the
        // user is marked authenticated and contact details are validated next. Any other result
        // shows a toast and leaves the screen.
        if (requestCode == 8989) {
            if (resultCode == Activity.RESULT_OK) {
                Log.v(TAG, "Authentication Success.");
                if (isPaymentInitizedForGuestPayment) {
                    if (initPaymentResponseForGuestPayment != null) {
                        processPaymentAuthentications(initPaymentResponseForGuestPayment);
                        // Cleared after use so a repeated result cannot run the same gateway
                        // authentication twice.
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
        } else if (requestCode == 1027) {
            if (resultCode == Activity.RESULT_OK) {
                // The card entry result arrives through this callback. A result that is neither
                // success nor cancel does nothing, and the user stays on this screen.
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
        } else if (requestCode == 27246) {
            // Only failure is handled here; RESULT_OK needs no action in this branch.
            if (resultCode != Activity.RESULT_OK) {
                Log.v(TAG, "Received Error");
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                        .show();
                onBackPressed();
            }
        } else if (requestCode == 27247) {
            if (resultCode == Activity.RESULT_OK) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() !=
                        IBrandProperties.PaymentMethod.STRIPE) {
                    isGiftCardPurchaseFloor = true;
                    // Replacing the activity intent means later getIntent() reads see the gift
                    // card purchase data, not the intent that started this screen.
                    setIntent(data);
                    initializePaymentProcess();
                } else {
                    // Stripe skips the payment init step and starts payment straight from the
                    // returned data.
                    startPayment(data, null, null);
                }
            } else {
                Log.d(TAG, "Received Error");
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                        .show();
                onBackPressed();
            }
        } else if (requestCode == 1025) {
            // Nothing to handle for this request.
        } else if (requestCode == 1026) {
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
        } else if (requestCode == 9090) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The two instanceof checks are independent. A gift card response is added to
                    // the intent that started this screen and returned to the caller as RESULT_OK.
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
                    // A cancelled processing screen leaves this screen open with no message.
                    break;
            }

        } else if (requestCode == 1029) {
            // The browser info is stored on the activity intent so that startPayment reads a
            // non-null value. This makes it call makeOrderPayment instead of opening the 3DS
            // screen again, which would loop.
            String spreedlyBrowserInfo = data.getStringExtra("spreedly_browser_info_extra");
            getIntent().putExtra("spreedly_browser_info_extra", spreedlyBrowserInfo);
            startPayment(getIntent(), null, null);

        } else if (requestCode == 1028) {
            // The processing screen reports back under request code 9090, which is handled above.
            Intent intent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
            intent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
            intent.putExtra("is_gift_card_payment", isFromGiftCard);
            startActivityForResult(intent, 9090);
        } else if (requestCode == 8990) {
            if (resultCode == Activity.RESULT_OK) {
                Log.v(TAG, "Authentication Success.");
                makeOrderPayment();
            } else {
                Log.v(TAG, "User canceled the authentication status.");
                Toast.makeText(this, getResources()
                        .getText(R.string.order_authentication_process_canceled), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else if (requestCode == 1030) {
            if (resultCode == Activity.RESULT_OK) {
                // Payment restarts from the stored activity intent, and only on RESULT_OK.
                startPayment(getIntent(),null,null);
            }

        } else {
            Log.d(TAG, "Received RequestCode:" + requestCode + "::ResultCode:" + resultCode + "::Data:" + data);
            // Non-Stripe brands leave the screen on an unmatched result unless Google Pay is
            // selected. For Stripe, a pending result flag is reset instead, so the screen stays.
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
        // The brand's payment method picks the gateway. Any method not listed here, including
        // null, falls through to BrainTree.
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
            procesSspreedlyAuthentication(initPaymentResponse);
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
        if (paymentData != null) {
            try {
                // A missing key anywhere on these paths throws JSONException. It is only printed,
                // so no payment starts and the user sees no message.
                JSONObject paymentDataSet = new JSONObject(paymentData.toJson());
                JSONObject paymentMethodData = paymentDataSet.getJSONObject("paymentMethodData");
                JSONObject infoData = paymentMethodData.getJSONObject("info");
                JSONObject billingAddress = infoData.getJSONObject("billingAddress");
                String token = paymentMethodData
                        .getJSONObject("tokenizationData")
                        .getString("token");
                // Set before startPayment because later steps read it, such as the payment type
                // choice in navigateToGiftCardView. The billing address is passed in the
                // deviceData slot.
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
        Log.d(TAG, "Google pay :: RESULT_CANCELED");
        Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG)
                .show();
    }

    private void guestSquarePayment() {
        String nonce = guestCardResultSquare.getNonce();
        final int expYear = guestCardResultSquare.getCard().getExpirationYear();
        final int expMonth = guestCardResultSquare.getCard().getExpirationMonth();
        String postalCode = guestCardResultSquare.getCard().getPostalCode();

        // Square guest payments are never one-time or saved, and are sent with an empty nickname.
        // The card brand enum name serves as the card type.
        makeOrderPayment(nonce, guestCardResultSquare.getCard().getBrand().name(), expYear, expMonth, false, null, postalCode, null, false, "", null);
    }
    /**
     * Method To start Payment.
     */
    private void startPayment(Intent data, String token, JSONObject deviceData) {
        // Kept so the guest payment data can be reused after this call returns.
        guestIntent = data;
        // A token passed in, such as a Google Pay token, takes priority over the card token extra.
        String cardToken = token != null ? token : data.getStringExtra("extra_order_card_token");
        String paymentMethodType = data.getStringExtra("extra_order_payment_method_type");
        String zipCode = data.getStringExtra("extra_order_payment_zip_code");
        String cardType = data.getStringExtra("extra_card_type");
        String nickName = data.getStringExtra("extra_nick_name");
        // -1 marks an expiry that was not supplied.
        int expirationYear = data.getIntExtra("extra_expiration_year", -1);
        int expirationMonth = data.getIntExtra("extra_expiration_month", -1);
        boolean isSaveCard = data.getBooleanExtra("extra_is_save_card", false);
        boolean isOneTimePayment = data.getBooleanExtra("extra_is_onetime_payment", false);
        postalCode = data.getStringExtra("postal_code");
        spreedly3DSBrowserInfo = data.getStringExtra("spreedly_browser_info_extra");

        // isGuest must be set before this runs, because the Boolean is unboxed here. Non-guests
        // keep whatever 3DS setting was already held.
        if(isGuest){
            is3DSecureEnable = data.getBooleanExtra("extra_payment_secure_enable",false);
        }


        String deviceDataString = data.getStringExtra("riskTransactionId");
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                    IBrandProperties.PaymentMethod.STRIPE) {
                // For Stripe, a create-params extra marks a guest one-time card. Its token becomes
                // the fixed marker "ONE_TIME_PAYMENT" instead of a saved card token.
                if (data.hasExtra("payment_method_create_param")) {
                    isStripGuestsPayment = true;
                    paymentMethodCreateParams = data.getParcelableExtra("payment_method_create_param");
                    stripePaymentToken = "ONE_TIME_PAYMENT";
                } else {
                    isStripGuestsPayment = false;
                    stripePaymentToken = data.getStringExtra("extra_order_card_token");
                }
                // Stripe gift cards pay directly; other Stripe cards go through preparePayment
                // first, with the Google Pay prepare flag cleared.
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
            Intent sspreedly3DSIntent = new Intent(OrderPaymentActivity.this,
                    PaymentSpreedly3DSActivity.class
            );
            startActivityForResult(sspreedly3DSIntent, 1029);
        }else {
                makeOrderPayment(cardToken, cardType, expirationYear, expirationMonth,
                        isOneTimePayment,
                        paymentMethodType, zipCode, deviceDataString,
                        isSaveCard, nickName,deviceData);
            }


    }

    private void updateOrder() {
        if (CommonUtils.isConnectionAvailable(this)) {
            // If the service is not yet bound, this call only starts binding and sends no update
            // request.
            if (updateOrderService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_update_order));
                    updateOrderService.setOrderCreationListener(orderCreationListener);
                    updateOrderService.createOrder(initializeUpdateOrderRequest());
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                    // The flag records the failure so later handling can tell an update error
                    // apart.
                    isUpdateOrderError = true;
                    e.printStackTrace();
                }
            } else {
                Intent serviceIntent = new Intent(this, CreateOrderService.class);
                bindService(serviceIntent, updateOrderServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // With no connection, the error flag is set and the no-internet dialog is shown; no
            // request is sent.
            isUpdateOrderError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /*
     * Initialize Create Order Request objects and return
     */
    private Order initializeUpdateOrderRequest() {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        Order createOrderRequest = new Order();
        createOrderRequest.setOrderId(orderManager.getOrderID());
        createOrderRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        // The location is set only when both the store and its id are present; otherwise the
        // request goes without a location.
        if (orderManager.getSelectedStore() != null && orderManager.getSelectedStore().getStoreId() != null) {
            createOrderRequest.setLocationId(orderManager.getSelectedStore().getStoreId());
        }
        if (orderManager.getOrderType() != null) {
            createOrderRequest.setOrderType(orderManager.getOrderType().toString());
        }
        createOrderRequest.setRequestedFulfillTime(orderManager.getRequestedFulFillTime());
        // Updated orders are always sent with OPEN status.
        createOrderRequest.setStatus(com.dravivia.sdk.data.jackson.order.OrderStatus.OPEN);
        //if given selected order type is order delivery then set delivery info
        if (orderManager.getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            // Defaults to an empty string so a delivery order never carries null instructions.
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
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (buttonEvent, dialogType) -> {
            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                isGiftCardSelected = true;
                // A default gift card must exist when this button is offered, since its instrument
                // id is read without a null check.
                makeOrderPayment(OrderManager.getOrderManagerInstance().getDefaultGiftCard().getPaymentInstrumentId());
            } else if (buttonEvent == CustomAlertDialog.ButtonEvent.OTHER_PAYMENT_OPTIONS) {
                initPaymentConfigs();
            } else if (buttonEvent == CustomAlertDialog.ButtonEvent.TOP_UP_GIFT_CARD) {
                // Result code 1 equals Activity.RESULT_FIRST_USER. It lets the caller tell a
                // top-up request apart from RESULT_OK (-1) and RESULT_CANCELED (0).
                setResult(1, getIntent());
                finish();
            } else if (buttonEvent == CustomAlertDialog.ButtonEvent.GIFT_CARD_WALLET_OPTION) {
                handleOtherCardPaymentRedirection();
            } else {
                // Any other button, including a dismiss, leaves the screen.
                onBackPressed();
            }
        }, CustomAlertDialog.CustomAlertDialogType.GIFT_CARD_PAY, null, false);
    }

    /*
     * Initialize Gift Card Purchase Request objects
     */
    private void navigateToGiftCardView(String token) {
        GiftCardPurchaseRequest giftCardPurchaseRequest = new GiftCardPurchaseRequest();
        giftCardPurchaseRequest.setClientId(DraviviaAplication.
                getDraviviaAplicationInstance().getClientID());
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        // The display total is scaled by 1000 and the cast truncates rather than rounds. For
        // example, 12.5 becomes "12500".
        int amount = (int) (OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() * 1000.0);
        giftCardPurchaseRequest.setAmount(String.valueOf(amount));
        // GOOGLE_PAY is sent only when Google Pay is both enabled and selected and the brand uses
        // Moneris or Spreedly; every other case is CARD_NOT_PRESENT.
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

        // A selected store is required here, since its id is read without a null check.
        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        giftCardPurchaseRequest.setPaymentToken(token);
        giftCardPurchaseRequest.setSourceType("MOBILE");

        if (giftCardIdentifier != null) {
            giftCardPurchaseRequest.setCardIdentifier(giftCardIdentifier);
        }

        // Only Stripe prepares the gift card payment on this screen. Other brands return the built
        // request to the caller as RESULT_OK and finish.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() ==
                IBrandProperties.PaymentMethod.STRIPE) {
            if (CommonUtils.isConnectionAvailable(this)) {
                if (paymentService != null) {
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener);

                    // A captcha token is fetched only when the reCAPTCHA client exists; otherwise
                    // the request is sent with a null token. The lambda's token1 is the captcha
                    // token, not the payment token.
                    if(CaptchaManager.getInstance().getRecaptchaTasksClient()!=null) {
                        CaptchaManager.getInstance().getCaptchaToken((token1) -> {

                            try {
                                paymentService.giftCardPreparePayment(giftCardPurchaseRequest, token1);
                            } catch (DraviviaException e) {
                                // The progress dialog shown above is stopped on failure, and the
                                // error flag is set.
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
                    // If the service is not yet bound, this call only starts binding and sends no
                    // request.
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


}
