/*
 * Collects card data from a hosted payment page shown in a WebView and turns it into an activity
 * result or a saved card. The EXTRA_PAYMENT_METHOD extra picks the route. For VANTIV, a
 * WebViewClient watches outgoing requests for a completion URL and reads transaction fields from
 * its query string. For CLOVER and SPREEDLY, the page posts a message through a JavaScript bridge,
 * and that message is parsed into a CreditCard. From there the card is returned to the caller, the
 * user is asked whether to save it, or it is saved through the bound AddCardService, whose
 * listener finishes the activity. Fields such as transactionSetupId, cardDetails and
 * guestIntentData carry state between these callbacks, and a SPREEDLY 3DS step runs in a second
 * activity whose result is merged into guestIntentData.
 */
package com.ce.android.base.app.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.statsig.androidsdk.IStatsigCallback;
import com.statsig.androidsdk.InitializationDetails;
import com.statsig.androidsdk.Statsig;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the Statsig callbacks, including the user update started once a SPREEDLY page
 * finishes loading.
 */
public class PaymentWebViewActivity extends RootActivity implements IStatsigCallback {

    /**
     * Result extra keys read by the caller: SAVE_CARD_EXTRA says whether the user chose to save,
     * CARD_DETAILS carries the CreditCard, and CANCEL_BY_BACK_PRESS accompanies RESULT_CANCELED.
     */
    public static final String SAVE_CARD_EXTRA = "save_the_card_key";
    public static final String CARD_DETAILS = "card_details_extra";
    public static final String CANCEL_BY_BACK_PRESS = "cancel_by_back_press_key";

    /**
     * Launch extras read in onCreate; EXTRA_PAYMENT_METHOD has to be supplied, because every
     * routing branch calls equalsIgnoreCase on its value.
     */
    public static final String EXTRA_FROM_SETTINGS = "extra_from_settings";
    public static final String EXTRA_GIFT_CARD_RELATED_PAYMENT = "extra_for_gift_card_payment";
    public static final String EXTRA_PAYMENT_METHOD = "extra_payment_method";

    private WebView mWebView;
    private AppConfigResponse appConfig;
    private boolean isFromSettings;
    /**
     * When true, SPREEDLY results pass through PaymentSpreedly3DSActivity before this activity
     * returns them.
     */
    private boolean isSecureEnable = false;
    /**
     * Stays null until addCardConnection connects; addCard binds on first use and is re-entered
     * from onServiceConnected, and onServiceDisconnected clears it again.
     */
    private AddCardService addCardService;
    /**
     * Set from a bridge message; when non-null, addCard sends it instead of a card built from the
     * VANTIV URL fields.
     */
    private CreditCard cardDetails;

    /**
     * These are written on the WebView's request thread when the completion URL is seen, then read
     * by getCreditCard and proceedOneTimePayment.
     */
    private String lastFour;
    private String transactionSetupId;
    private String paymentAccountID;
    private String postalCode;
    /**
     * Null selects the TransactionSetupID query parameter; any value selects TransactionID, and
     * the value "vantiv-omni" also makes a signed-in user confirm before saving.
     */
    private String vantivConnectorType;

    /**
     * Result intent kept across the 3DS round trip; onActivityResult adds the browser info to it
     * and returns it.
     */
    private Intent guestIntentData;
    private String paymentMethod;
    private boolean isGiftCardRelatedPayment;
    private String locationId;
    /**
     * When true, bridge messages are handled as plain CVV verification text instead of card JSON.
     */
    private boolean isCvvConfirmation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.AppThemeMaterial);

        setContentView(R.layout.activity_payment_web_card);
        initActionBar();
        appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        paymentMethod = getIntent().getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_METHOD);
        vantivConnectorType = getIntent().getStringExtra("extra_payment_vantiv_type");
        postalCode = getIntent().getStringExtra("postal_code");
        isFromSettings = getIntent().getBooleanExtra(PaymentWebViewActivity.EXTRA_FROM_SETTINGS, false);
        isGiftCardRelatedPayment =
                getIntent().getBooleanExtra(PaymentWebViewActivity.EXTRA_GIFT_CARD_RELATED_PAYMENT, false);
        locationId = getIntent().getStringExtra("extra_location_id");
        isSecureEnable = getIntent().getBooleanExtra("extra_payment_secure_enable", false);
        isCvvConfirmation = getIntent().getBooleanExtra("extra_is_cvv_confiermation", false);

        mWebView = findViewById(R.id.payment_web_view);
        // JavaScript is needed both by the hosted page and by the appInterface bridge registered
        // below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);

        // Only CLOVER and SPREEDLY pages get the bridge, which the page reaches as
        // appInterface.postMessage; VANTIV reports through its completion URL instead.
        if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.CLOVER.name()) ||
                paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "appInterface");
        }

        // Only VANTIV and SPREEDLY get a custom WebViewClient; CLOVER relies on the bridge alone.
        if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.VANTIV.name())) {
            mWebView.setWebViewClient(new WebViewClient() {
                // Called on a WebView background thread for each resource request, so UI work here
                // is posted with runOnUiThread; requests are only inspected, never replaced.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                    // The hosted page reports success by requesting a URL that carries
                    // HostedPaymentStatus=Complete, with the results in the query string.
                    if (request != null && request.getUrl() != null &&
                            request.getUrl().toString().contains("HostedPaymentStatus=Complete")) {
                        try {

                            // On API 28 and above, the page is hidden once completion is seen; the
                            // change is posted because this callback is off the UI thread.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }


                            // Example: a URL ending
                            // ?HostedPaymentStatus=Complete&TransactionSetupID=abc&LastFour=1234,
                            // with vantivConnectorType null, gives transactionSetupId "abc" and
                            // lastFour "1234". If the URL cannot be parsed, the catch blocks below
                            // leave every field unchanged.
                            Map<String, String> mapUrlParams = CommonUtils.getResponseMap(new URL(request
                                    .getUrl()
                                    .toString()));


                            //Same type using to for omni and ecom but their json response has different parameter.
                            //For omni TransactionID parameter, but from ecom TransactionSetupID parameter.
                            if (vantivConnectorType == null) {
                                transactionSetupId = mapUrlParams.get("TransactionSetupID");
                            } else {
                                transactionSetupId = mapUrlParams.get("TransactionID");
                            }

                            lastFour = mapUrlParams.get("LastFour");
                            paymentAccountID = mapUrlParams.get("PaymentAccountID");


                            // A null authentication session means a guest, so the token is
                            // returned as a one-time payment and nothing is saved.
                            if (DraviviaAplication
                                    .getDraviviaAplicationInstance()
                                    .getAuthenticationSession() == null) {
                                proceedOneTimePayment();
                            } else {
                                // Among signed-in users, only the "vantiv-omni" connector asks
                                // whether to save; every other connector saves straight through
                                // addCard.
                                if (vantivConnectorType != null && vantivConnectorType.equals("vantiv-omni")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog cannot be cancelled, so the user must
                                            // pick either save (addCard) or one-time payment
                                            // (proceedOneTimePayment).
                                            AlertDialog alertDialog =
                                                    new AlertDialog.Builder(PaymentWebViewActivity.this)
                                                            .setMessage(getString(R.string.card_save_confirmation_message))
                                                            .setCancelable(false)
                                                            .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    addCard();
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    proceedOneTimePayment();
                                                                }
                                                            })
                                                            .create();
                                            alertDialog.show();
                                            // Button colors are applied after show(), once the
                                            // dialog's buttons exist.
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                                        }
                                    });

                                } else {
                                    addCard();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each request still goes to the default handling, so the page keeps loading
                    // whether or not completion was detected.
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }
            });
        } else if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs on every finished load and updates the Statsig user with locationId,
                    // which the "spreedly-save-card" gate check in showCardSaveDialog later
                    // consults.
                    setupStatsig();
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(
                        WebView view,
                        WebResourceRequest request,
                        WebResourceError error
                ) {
                    // This overload is called for failed subresources as well as for the main
                    // page, so any failing resource leads to the error dialog.
                    showErrorDialog();
                    super.onReceivedError(view, request, error);
                }
            });
        }

        // VANTIV takes its page URL from extra_payment_key, while CLOVER and SPREEDLY use
        // extra_payment_url; any other method loads nothing.
        if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.VANTIV.name())) {
            String paymentKey = getIntent().getStringExtra("extra_payment_key");
            mWebView.loadUrl(paymentKey);
        } else if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.CLOVER.name())) {
            String paymentUrl = getIntent().getStringExtra("extra_payment_url");
            mWebView.loadUrl(paymentUrl);
        } else if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
            String paymentUrl = getIntent().getStringExtra("extra_payment_url");
            mWebView.loadUrl(paymentUrl);
        }

        // The captcha client lives in the CaptchaManager singleton, so it is set up only while it
        // is still null; initRecaptcha may still skip setup depending on configuration.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha();
        }
    }

    /**
     * Sends a Statsig user that includes locationId; completion arrives at onStatsigUpdateUser.
     * The double-brace HashMap is an anonymous subclass created inside this activity.
     */
    private void setupStatsig() {
        Statsig.updateUserAsync(
                CommonUtils.getStatsigUser(PaymentWebViewActivity.this, new HashMap<String, String>() {{
                    put("locationId", locationId);
                }}),
                this
        );
    }

    /**
     * Guest result for VANTIV: the caller receives transactionSetupId as extra_order_card_token,
     * flagged as a one-time payment, together with the postal code it passed in.
     */
    private void proceedOneTimePayment() {
        Intent responseIntent = new Intent();
        responseIntent.putExtra("extra_order_card_token", transactionSetupId);
        responseIntent.putExtra("extra_is_onetime_payment", true);
        responseIntent.putExtra("postal_code", postalCode);
        setResult(RESULT_OK, responseIntent);
        finish();
    }

    /**
     * Hides the platform action bar in favour of the layout's own title bar. The uppercase setting
     * is applied last, so it overrides the camel-case setting when both are enabled.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView tvActionBarTitle = findViewById(R.id.action_bar_title);
        tvActionBarTitle.setText(R.string.title_add_payment_method);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            tvActionBarTitle.setAllCaps(false);
        }
        CommonUtils
                .setTextViewStyle(getApplicationContext(), tvActionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            tvActionBarTitle.setAllCaps(true);
        }

        ImageButton ibBack = this.findViewById(R.id.action_bar_back_image_button);

        // The back button goes through onBackPressed, so it returns RESULT_CANCELED with
        // CANCEL_BY_BACK_PRESS set.
        ibBack.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Needs a network connection. If the service is not bound yet, it binds and returns, and
     * onServiceConnected calls addCard again, so the progress dialog opens on that second pass.
     * The outcome arrives later at addCardListener.
     */
    private void addCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (addCardService != null) {
                showProgressDialog(getString(R.string.prog_title_add_card));

                // With a captcha client, a token is fetched first and the card is sent from inside
                // the callback; without one, the card is sent with a null token.
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    CaptchaManager.getInstance().getCaptchaToken(token -> {
                        try {
                            // A card from the page bridge takes precedence over one built by
                            // getCreditCard from the VANTIV URL fields.
                            if (cardDetails != null) {
                                addCardService.addCard(cardDetails, token);
                                return;
                            }
                            addCardService.addCard(getCreditCard(), token);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                    null,
                                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                    null);
                        }
                    });
                } else {
                    try {
                        if (cardDetails != null) {
                            addCardService.addCard(cardDetails, null);
                            return;
                        }
                        addCardService.addCard(getCreditCard(), null);
                    } catch (DraviviaException e) {
                        stopProgressDialog();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null);
                    }


                }
            } else {
                // Binding runs asynchronously; addCardConnection attaches the listener and then
                // retries addCard.
                bindService(new Intent(this, AddCardService.class), addCardConnection, BIND_AUTO_CREATE);
            }
        } else {
            // With no connection, any progress dialog is closed; OK on the NO_INTERNET dialog runs
            // customAlertDialogListener, which cancels the screen.
            stopProgressDialog();

            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                    null);
        }
    }

    /**
     * Signed-in users choose between saving and a one-time payment; guests go straight to the
     * one-time path.
     */
    private void showCardSaveDialog(CreditCard creditCard) {
        if (DraviviaAplication
                .getDraviviaAplicationInstance()
                .getAuthenticationSession() != null) {
            AlertDialog alertDialog =
                    new AlertDialog.Builder(PaymentWebViewActivity.this)
                            .setTitle(getString(R.string.save_card_dialog_titile))
                            .setMessage(getString(R.string.card_save_confirmation_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption), (dialog, whichButton) -> {
                                // A card whose location equals the gift card default location is
                                // saved through the service whatever the payment method;
                                // appConfig.getGiftCard() must be non-null to reach this check.
                                if (appConfig.getGiftCard().getDefaultLocation() != null &&
                                        appConfig.getGiftCard().getDefaultLocation().equals(locationId)) {
                                    addCard();
                                } else if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
                                    // Check the spreedly save-card Statsig feature gate.
                                    if (Statsig.checkGate("spreedly-save-card")) {
                                        Log.d("PaymentWebViewActivity", "\"spreedly-save-card\" feature gate is open.");
                                        // Gate open: the save is left to the caller
                                        // (extra_card_geting_save_from_back_end), so the extras
                                        // are added to the launching intent itself, which
                                        // getIntent returns, and that intent becomes the result.
                                        // Gate closed: the card is saved here through addCard.
                                        Intent spreedlyIntentData = getIntent();
                                        spreedlyIntentData.putExtra("extra_is_save_card", true);
                                        spreedlyIntentData.putExtra("extra_is_onetime_payment", true);
                                        spreedlyIntentData.putExtra("extra_nick_name", creditCard.getNickname());
                                        spreedlyIntentData.putExtra("extra_expiration_month", creditCard.getExpirationMonth());
                                        spreedlyIntentData.putExtra("extra_expiration_year", creditCard.getExpirationYear());
                                        spreedlyIntentData.putExtra("extra_order_card_token", creditCard.getPaymentToken());
                                        spreedlyIntentData.putExtra("extra_card_type", creditCard.getCardType());
                                        spreedlyIntentData.putExtra("extra_last_four_digits", creditCard.getLastFour());
                                        spreedlyIntentData.putExtra("extra_card_geting_save_from_back_end", true);
                                        if (isSecureEnable) {
                                            // The 3DS result is returned through guestIntentData.
                                            guestIntentData = spreedlyIntentData;
                                            // onActivityResult matches this request code, adds the
                                            // browser info to guestIntentData and returns it.
                                            startActivityForResult(
                                                    new Intent(PaymentWebViewActivity.this, PaymentSpreedly3DSActivity.class),
                                                    CreditCardPaymentActivity.REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION
                                            );
                                        } else {
                                            setResult(RESULT_OK, spreedlyIntentData);
                                            finish();
                                        }
                                    } else {
                                        Log.d("PaymentWebViewActivity", "\"spreedly-save-card\" feature gate is closed.");
                                        addCard();

                                    }
                                } else {
                                    // Methods other than SPREEDLY return the card with
                                    // SAVE_CARD_EXTRA true, so the caller performs the save.
                                    Intent responseIntent = new Intent();
                                    responseIntent.putExtra(SAVE_CARD_EXTRA, true);
                                    responseIntent.putExtra(CARD_DETAILS, creditCard);
                                    setResult(RESULT_OK, responseIntent);
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption), (dialog, whichButton) -> proceedToOneTimePayment(creditCard))
                            .create();
            alertDialog.show();

            alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));

            alertDialog
                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
        } else {
            proceedToOneTimePayment(creditCard);
        }
    }

    /**
     * SPREEDLY extends the launching intent with extra_is_save_card false. guestIntentData is
     * assigned before any 3DS step so that onActivityResult can finish with it. Other methods
     * return the card with SAVE_CARD_EXTRA false.
     */
    private void proceedToOneTimePayment(CreditCard creditCard) {
        if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
            guestIntentData = getIntent();
            guestIntentData.putExtra("extra_is_save_card", false);
            guestIntentData.putExtra("extra_is_onetime_payment", true);
            guestIntentData.putExtra("extra_expiration_month", creditCard.getExpirationMonth());
            guestIntentData.putExtra("extra_expiration_year", creditCard.getExpirationYear());
            guestIntentData.putExtra("extra_order_card_token", creditCard.getPaymentToken());
            if (isSecureEnable) {
                startActivityForResult(
                        new Intent(PaymentWebViewActivity.this, PaymentSpreedly3DSActivity.class),
                        CreditCardPaymentActivity.REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION
                );
            } else {
                setResult(RESULT_OK, guestIntentData);
                finish();
            }
        } else {
            Intent responseIntent = new Intent();
            responseIntent.putExtra(SAVE_CARD_EXTRA, false);
            responseIntent.putExtra(CARD_DETAILS, creditCard);
            setResult(RESULT_OK, responseIntent);
            finish();
        }
    }


    /**
     * Builds the VANTIV card from the completion URL fields. It has no expiry or card type, uses
     * the "xxxx" nickname and is marked as the default card.
     */
    private CreditCard getCreditCard() {
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setPaymentToken(transactionSetupId);
        creditCard.setLastFour(lastFour);
        creditCard.setNickname("xxxx");
        creditCard.setIsDefault(true);
        creditCard.setLocationId(getIntent().getStringExtra("extra_location_id"));
        return creditCard;
    }


    private ServiceConnection addCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is a LocalBinder that hands back the service object. The listener is
            // attached before addCard runs again, so the result of that add is delivered to
            // addCardListener.
            addCardService = (AddCardService) ((LocalBinder) service).getService();
            if (addCardService != null) {
                addCardService.setAddCardListener(addCardListener);
            }
            addCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes the next addCard call bind again.
            addCardService = null;
        }
    };

    /**
     * Add card listener
     */
    private AddCardListener addCardListener = new AddCardListener() {

        // On success, returns RESULT_OK with no intent, unlike the card-carrying results
        // elsewhere. A false flag shows an error whose OK button leaves the screen through
        // customAlertDialogListener.
        @Override
        public void onAddCardSuccess(Boolean isSuccess) {
            stopProgressDialog();
            if (isSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.credit_card_add_error));
            }
        }

        // Picks the message: with a description and an error message containing
        // INTERNAL_SERVER_ERROR, a generic error; with a description otherwise, the description
        // itself; with a null exception or no description, the fixed add-card error. None of these
        // dialogs has a listener.
        @Override
        public void onAddCardError(DraviviaException draviviaException) {
            stopProgressDialog();
            if (draviviaException != null &&
                    draviviaException.getErrorDescription(PaymentWebViewActivity.this) != null) {
                if (draviviaException.getErrorMessage() != null &&
                        draviviaException.getErrorMessage().contains("INTERNAL_SERVER_ERROR")) {
                    // No display message of draviviaException
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null
                    );
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            draviviaException.getErrorDescription(PaymentWebViewActivity.this)
                    );
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.credit_card_add_error)
                );
            }
        }
    };

    /**
     * Custom alert dialog listener.
     */
    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener =
            new CustomAlertDialog.CustomAlertDialogListener() {
                // Only the OK event cancels the screen through onBackPressed; other button events
                // do nothing here.
                @Override
                public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType dialogType) {
                    if (event == CustomAlertDialog.ButtonEvent.OK) {
                        onBackPressed();
                    }
                }
            };

    /**
     * Month and year must be decimal integer strings, because Integer.parseInt throws
     * NumberFormatException otherwise. A null or blank name becomes "xxxx". Example: CLOVER passes
     * empty first and last names, so the name is " ", which is blank, and the nickname becomes
     * "xxxx".
     */
    private CreditCard createCardDetails(
            String token,
            String expirationMonth,
            String expirationYear,
            String lastFourDigits,
            String cardType,
            String name
    ) {
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setPaymentToken(token);
        creditCard.setExpirationMonth(Integer.parseInt(expirationMonth));
        creditCard.setExpirationYear(Integer.parseInt(expirationYear));
        if (name != null && !name.isBlank()) {
            creditCard.setNickname(name);
        } else {
            creditCard.setNickname("xxxx");
        }
        creditCard.setLastFour(lastFourDigits);
        creditCard.setCardType(cardType);
        creditCard.setIsDefault(true);
        creditCard.setLocationId(getIntent().getStringExtra("extra_location_id"));
        return creditCard;
    }

    public class JavaScriptInterface {
        /** The page calls this on the WebView's own thread; the message is handled on the UI thread. */
        @JavascriptInterface
        public void postMessage(String message) {
            runOnUiThread(() -> onPageMessage(message));
        }

        private void onPageMessage(String message) {
            // CVV mode: a message containing "CVV Verification success" finishes with RESULT_OK
            // and an empty intent. Any other non-empty text is shown as the error, and an empty
            // message shows a fixed error. On any error the page stays open.
            if(isCvvConfirmation) {
                Log.d("PaymentWebViewActivity", message);
                if (message.contains("CVV Verification success")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else if(!message.isEmpty()) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            message);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.cvv_confirmation_error));
                }
            } else {
                try {
                    // Card mode needs token, month and year. SPREEDLY also needs last_four_digits,
                    // first_name, last_name and card_type, while other methods need lastFour. A
                    // missing key throws JSONException and shows the add-card error. Example:
                    // {"token":"t","month":"4","year":"2030","lastFour":"4242"} on CLOVER gives
                    // month 4, year 2030 and nickname "xxxx".
                    JSONObject json = new JSONObject(message);
                    String token = json.getString("token");
                    String month = json.getString("month");
                    String year = json.getString("year");
                    String lastFourDigits = "";
                    String firstName = "";
                    String lastName = "";
                    String cardType = "";

                    if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
                        lastFourDigits = json.getString("last_four_digits");
                        firstName = json.getString("first_name");
                        lastName = json.getString("last_name");
                        cardType = json.getString("card_type");
                    } else {
                        lastFourDigits = json.getString("lastFour");
                    }
                    cardDetails = createCardDetails(
                            token,
                            month,
                            year,
                            lastFourDigits,
                            cardType,
                            firstName + " " + lastName
                    );
                    // When launched from settings, the card is saved without asking; otherwise the
                    // save-or-one-time choice is shown.
                    if (isFromSettings) {
                        addCard();
                    } else {
                        showCardSaveDialog(cardDetails);
                    }
                } catch (JSONException e) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.credit_card_add_error));
                }
            }
        }
    }

    private void showProgressDialog(String progMsg) {
        showCustomProgressDialog(progMsg);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Any button on this dialog leaves the screen through onBackPressed, which returns
     * RESULT_CANCELED.
     */
    private void showErrorDialog() {
        stopProgressDialog();
        CommonUtils.displayAlertDialog(
                getSupportFragmentManager(),
                new CustomAlertDialog.CustomAlertDialogListener() {
                    @Override
                    public void onCustomAlertDialogClicked(
                            CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type
                    ) {
                        onBackPressed();
                    }
                },
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getString(R.string.credit_card_secure_error),
                false
        );
    }

    /**
     * Sets up the captcha only when the configuration is active, has a non-empty key id and is
     * enabled for payment. Otherwise the client stays null and addCard sends a null token. The
     * setup callback is ignored.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null && recaptcha.getIsActive() && recaptcha.getKeyId() != null &&
                !recaptcha.getKeyId().isEmpty() && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
            CaptchaManager.getInstance().initCaptcha(getApplication(), recaptcha.getKeyId(), callback -> {
            });
        }
    }

    /**
     * Both initialization callbacks only log.
     */
    @Override
    public void onStatsigInitialize() {
        Log.d("DraviviaAplication", "Statsig is Initialized");
    }

    @Override
    public void onStatsigInitialize(InitializationDetails initializationDetails) {
        Log.d("DraviviaAplication", "Statsig is Initialized");
    }

    /**
     * Called when setupStatsig's update completes; it closes any custom progress dialog.
     */
    @Override
    public void onStatsigUpdateUser() {
        stopProgressDialog();
        Log.d("DraviviaAplication", "Statsig user updated");
    }

    /**
     * A 3DS result other than RESULT_OK leaves this activity open on the page. On success, the
     * browser info is added to guestIntentData, which then becomes the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CreditCardPaymentActivity.REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION) {
            if (resultCode == RESULT_OK) {
                // Get the browser_code_response from data object (Activity).
                String spreedlyBroweserCodeResponse = data.getStringExtra(
                        PaymentSpreedly3DSActivity.Companion.getEXTRA_SPREEDLY_BROWSER_INFO()
                );
                guestIntentData.putExtra("spreedly_browser_info_extra", spreedlyBroweserCodeResponse);
                setResult(
                        RESULT_OK,
                        guestIntentData);
                finish();
            }
        }
    }

    /**
     * unbindService throws IllegalArgumentException if the service was never bound, for example
     * when no card was added here; that exception is caught so destruction continues.
     */
    @Override
    protected void onDestroy() {
        try {
            unbindService(addCardConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Both the back key and the title bar button end here. The result is RESULT_CANCELED with
     * CANCEL_BY_BACK_PRESS set, and the transition animation call is made before finish.
     */
    @Override
    public void onBackPressed() {
        CommonUtils.makeScreenBackTransitionAnimation(PaymentWebViewActivity.this);
        Intent responseIntent = new Intent();
        responseIntent.putExtra(CANCEL_BY_BACK_PRESS, true);
        setResult(RESULT_CANCELED, responseIntent);
        finish();
    }

}
