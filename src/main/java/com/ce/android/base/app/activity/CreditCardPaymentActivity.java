/*
 * Lets the user choose, add, edit and delete saved payment cards, in either credit-card or
 * gift-card mode, and returns the chosen card to the caller as the activity result. Card lists,
 * gift card balances, payment initialization and card additions are requested through
 * CardPaymentViewModel. The observers registered in onCreate route each reply to a matching
 * success or error handler. Adding a card branches on the payment method string from the launching
 * intent, opening a web view, a provider SDK screen or a bottom sheet. Results from launched
 * screens and from the card bottom sheets all go through setOnActivityResultsAction. Most paths
 * read the shared fields defaultCreditCard, cardList and isOtherCarsSelected, so the chosen card
 * must be set before the done button or a secure-status flow uses it.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod.CLOVER;
import static com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod.MONERIS;
import static com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod.SPREEDLY;
import static com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod.SQUARE;
import static com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod.STRIPE;
import static com.ce.android.base.app.util.brand.IBrandProperties.PaymentMethod.VANTIV;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.CardPaymentAdapter;
import com.ce.android.base.app.adapters.CreditCardsPagerAdapter;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.fragment.CreditCardAddEditFragmentBottom;
import com.ce.android.base.app.fragment.CreditCardDeleteFragmentBottom;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.SecureStatusRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.CardPaymentViewModel;
import com.stripe.android.model.PaymentMethodCreateParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import sqip.Card;
import sqip.CardDetails;
import sqip.CardEntry;
import sqip.CardEntryActivityResult;

public class CreditCardPaymentActivity extends RootActivity implements CreditCardsPagerAdapter.CreditCardActionsListener {
    private static final String TAG = CreditCardPaymentActivity.class.getSimpleName();
    public static final String EXTRA_PAYMENT_KEY = "extra_payment_key";
    public static final String EXTRA_PAYMENT_SECURE_ENABLE = "extra_payment_secure_enable";
    public static final String EXTRA_PAYMENT_SECURE_URL = "extra_payment_secure_url";
    /**
     * Attribute key looked up in the payment initialization response; its presence selects the
     * hosted add-card web flow in onInitPaymentServiceSuccess.
     */
    private static final String KEY_VANTIV_TRANSACTION_URL = "HostedpaymentUrl";
    /**
     * Attribute key whose presence in the initialization response selects the
     * PaymentStripeActivity flow, which receives its value as the client secret.
     */
    private static final String CLIENT_SECRET_KEY = "clientSecret";
    public static final String EXTRA_PAYMENT_URL = "extra_payment_url";
    public static final String EXTRA_SPREEDLY_BROWSER_INFO = "spreedly_browser_info_extra";
    public static final String EXTRA_PAYMENT_METHOD = "extra_payment_method";
    public static final String EXTRA_PAYMENT_METHOD_VATIV_TYPE = "extra_payment_vantiv_type";
    public static final String EXTRA_PAYMENT_AMOUNT = "extra_amount";
    public static final String EXTRA_PAYMENT_LOCATION_ID = "extra_location_id";
    public static final String EXTRA_PAYMENT_MERCHANT_ID = "extra_merchant_id";
    public static final String KEY_CARD_TO_EDIT = "key_card_to_edit";
    public static final String EXTRA_IS_OTHER_GIFT_CARD = "extra_other_gift_card";
    public static final String EXTRA_KEY_CARD_TO_VIEW = "extra_card_to_view";
    public static final String EXTRA_IS_REACH_ENABLE = "extra_is_reach_enable";
    public static final String EXTRA_IS_CVV_CONFIRMATION_ENABLE = "extra_is_cvv_confiermation";
    public static final String EXTRA_CVV_REACH_URL = "extra_cvv_reach_url";
    public static final String EXTRA_DEFAULT_CARD = "extra_default_card";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_STRIP_ADD_CARD_CLIENT_SECRET = "strip_add_card_client_secret";


    /**
     * Request codes tell setOnActivityResultsAction which launched screen or bottom sheet a result
     * came from, so each value must stay distinct from the others.
     */
    public static final int REQUEST_CODE_ADD_CARD = 1231;
    public static final int REQUEST_CODE_ADD_GIFT_CARD = 1233;
    public static final int REQUEST_CODE_ADD_CARD_SQUARE = 1272;
    public static final int REQUEST_CODE_ADD_CARD_STRIPE = 1275;
    public static final int REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION = 1282;
    public static final int PAYMENT_REQ_CODE = 2900;
    public static final int REQUEST_CODE_ADD_CARD_CLOVER = 1276;
    public static final int REQUEST_CODE__CARD_LIST = 1242;
    public static final int REQUEST_CODE_CARD_TYPE_SELECTION = 1232;
    public static final int REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD = 1252;
    public static final int REQUEST_CODE_SECURE_STATUS_FROM_CARD_LIST = 1262;
    /*---------------Member Variables------------------*/
    private CardPaymentViewModel viewModel;

    private RecyclerView recyclerViewCard;
    private View rootView;
    /**
     * The list shown by the adapter; setDefaultCard and makeAsDefaultCreditCard change the
     * isDefault flags of its elements in place.
     */
    private List<CreditCard> cardList;
    /**
     * The card currently chosen on this screen, which may differ from the account's stored
     * default; null means nothing is chosen yet and the done button shows a toast instead of
     * returning.
     */
    private CreditCard defaultCreditCard;
    /**
     * Set from the card type selection result and sent as billingZipCode on the next payment
     * initialization.
     */
    private String postalCode = null;
    /**
     * True after card type selection returns, so the next initialization response goes straight to
     * the add-card web view instead of opening card type selection again.
     */
    private boolean isBackFromCardTypeSelection = false;
    private boolean isSecureEnable = false;
    /**
     * True in gift-card mode. It decides which cards filterCreditCard keeps, whether the
     * instrument id or the payment token is returned, and which titles are shown.
     */
    private boolean isOtherCarsSelected;
    private String isSecureUrl = null;
    private String paymentMethod = null;
    /**
     * The add-card result kept while the secure-status screen runs; the
     * REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD branch adds the risk transaction id to it and
     * returns it.
     */
    private Intent secureEnableData = null;
    /**
     * The SDK card entry result, kept so the save-or-pay-once dialog buttons can use it after the
     * dialog closes.
     */
    private CardDetails cardResultSquare;
    /**
     * The card sent by addCard; each caller assigns it just before calling.
     */
    private CreditCard cardDetails;
    private TextView txtNoCardMsg;
    private TextView textViewSelectCard;
    private TextView actionBarTitle;

    /**
     * Fixed US symbols keep a dot as the decimal separator whatever the device locale, with no
     * grouping: 5 becomes "5.00" and 1234.5 becomes "1234.50".
     */
    private NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Non-null when the launching intent carries extra_payment_type; it changes the done button
     * label and forces the button visible.
     */
    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentType = null;
    private MaterialButton btnDone;

    private CardPaymentAdapter cardAdapter;
    // Initially There is no real default card (Credit/Debit/Gift)
    private String realDefaultCardInstrumentId = "";
    /**
     * Recomputed from cardList.size() every time the adapter is rebuilt; the done button and the
     * back result both read it.
     */
    private boolean isCardsAvailable;
    /**
     * Card preselected by the caller. setDefaultCard uses it once and then clears it, so later
     * list reloads fall back to the server default.
     */
    private CreditCard selectedCard;
    /**
     * Chooses between the add-existing and purchase requests in purchaseGiftCard. Both gift card
     * handlers reset it to false.
     */
    private boolean isExistingCardAdded = false;
    private GiftCardPurchaseRequest purchaseRequest;

    /**
     * Required by the adapter listener interface; does nothing here.
     */
    @Override
    public void smoothScroll(int position) {
    }

    /**
     * Removes cards from the given list in place and returns that same list. Credit types are
     * matched case-insensitively, but gift types only by the substrings "Gift", "gift" or "GIFT",
     * so "Gift Card" and "eGIFT" are dropped. Every card must have a non-null payment type.
     */
    private List<CreditCard> filterCreditCard(List<CreditCard> creditCards) {
        // Gift card list keeps only gift cards, credit card list drops gift cards
        Iterator<CreditCard> cardIterator = creditCards.iterator();
        while (cardIterator.hasNext()) {
            CreditCard card = cardIterator.next();
            if (isOtherCarsSelected) {
                if (card.getPaymentType().equalsIgnoreCase("Card")
                        || card.getPaymentType().equalsIgnoreCase("Credit Card")) {
                    cardIterator.remove();
                }
            } else {
                if (card.getPaymentType().contains("Gift")
                        || card.getPaymentType().contains("gift")
                        || card.getPaymentType().contains("GIFT")) {
                    cardIterator.remove();
                }
            }
        }

        return creditCards;
    }

    /**
     * Opens the hosted add-card web page, passing the initialization URL as the payment key; the
     * result comes back under REQUEST_CODE_ADD_CARD.
     */
    private void openVantivAddCardActivity(String paymentKey) {
        Intent intent = new Intent();
        intent.setClass(this, PaymentWebViewActivity.class);
        intent.putExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE, getIntent().getStringExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE));
        intent.putExtra(EXTRA_PAYMENT_KEY, paymentKey);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod);
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
    }

    /**
     * Same web view as the key-based flow but driven by a payment URL, with its own request code
     * so the CLOVER save-or-pay-once branch handles the result.
     */
    private void openCloverAddCardActivity(String paymentUrl) {
        Intent intent = new Intent();
        intent.setClass(this, PaymentWebViewActivity.class);
        intent.putExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE, getIntent().getStringExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE));
        intent.putExtra(EXTRA_PAYMENT_URL, paymentUrl);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod);
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD_CLOVER);
    }

    /**
     * Opens the add-card web view with the URL from the launching intent. The location is flagged
     * as a gift card payment when it equals the pool account location; Objects.equals also counts
     * two nulls as equal.
     */
    private void openSpreedlyAddCardActivity() {
        String url = getIntent().getStringExtra(EXTRA_PAYMENT_URL);
        Intent intent = new Intent();
        intent.setClass(this, PaymentWebViewActivity.class);
        intent.putExtra(EXTRA_PAYMENT_URL, url);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod);
        String locationId = getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID);
        String merchantId = getIntent().getStringExtra(EXTRA_PAYMENT_MERCHANT_ID);
        String poolAccountLocationId = getPoolAccountLocationId();
        boolean isForGiftCardPaymentType = Objects.equals(locationId, poolAccountLocationId);
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, locationId);
        intent.putExtra(EXTRA_PAYMENT_MERCHANT_ID, merchantId);
        intent.putExtra("extra_for_gift_card_payment", isForGiftCardPaymentType);
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
    }

    /**
     * Builds and sends the payment initialization request; the reply arrives through
     * observeInitializeOrder and is handled in onInitPaymentServiceSuccess. Offline, it only shows
     * the no-internet dialog.
     */
    private void initializePaymentProcess() {
        if (CommonUtils.isConnectionAvailable(CreditCardPaymentActivity.this)) {

            OrderManager orderManager = OrderManager.getOrderManagerInstance();
            showProgressDialog(getString(R.string.prog_title_payment_process));

            HashMap<String, String> additionalServiceParam = new HashMap<String, String>();
            // The setup mode tells the server the STRIPE request is for saving a card rather than
            // charging. It is an equalsIgnoreCase call on paymentMethod, so paymentMethod must be
            // non-null here.
            if (paymentMethod.equalsIgnoreCase(STRIPE.name())) {
                additionalServiceParam.put("mode", "setup");
            }
            additionalServiceParam.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
            additionalServiceParam.put("USER_ID", orderManager.getCustomer().getCustomerId());
            InitPaymentRequest initPaymentRequest = new InitPaymentRequest(additionalServiceParam,
                    orderManager.getMerchantId(), orderManager.getSelectedStore().getStoreId(), orderManager.getOrderID());

            // Only present after card type selection returned a postal code; otherwise the
            // attribute is omitted.
            if (this.postalCode != null) {
                initPaymentRequest.getAttributes().put("billingZipCode", this.postalCode);
            }

            viewModel.initializeOrder(initPaymentRequest);

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Gift card default merchant from the app config, or a fixed literal when the config or its
     * gift card section is absent.
     */
    private String getPoolAccountMerchantId() {
        AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        if (configResponse != null && configResponse.getGiftCard() != null) {
            return configResponse.getGiftCard().getDefaultMerchant();
        }
        return "POOL_ACCOUNT_MERCHANT";
    }

    /**
     * Gift card default location from the app config, or a fixed literal when the config has no
     * gift card section. The config response itself is dereferenced without a check, so it must be
     * loaded.
     */
    private String getPoolAccountLocationId() {
        AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        if (configResponse.getGiftCard() != null) {
            return configResponse.getGiftCard().getDefaultLocation();
        }
        return "POOL_ACCOUNT";
    }

    /*---------------Activity Events------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the material theme.
        setTheme(R.style.AppThemeMaterial);
        setContentView(R.layout.activity_credit_card_payment_material);

        // The factory builds the view model with the application network service, because the view
        // model needs a constructor argument.
        viewModel = ViewModelUtils.activityViewModel(
                this,
                CardPaymentViewModel.class,
                new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T) new CardPaymentViewModel(DraviviaAplication.getApplicationNetworkService());
                    }
                }
        );
        // Read before initActionBar and the click handlers, which decide on paymentMethod; it may
        // be null, and then the done button is hidden below.
        paymentMethod = getIntent().getStringExtra(EXTRA_PAYMENT_METHOD);
        // Must run before the titles are set further down, because it assigns actionBarTitle.
        initActionBar();

        rootView = findViewById(R.id.activity_payment_cards_list);
        txtNoCardMsg = findViewById(R.id.txt_no_card_msg);
        textViewSelectCard = findViewById(R.id.text_view_activity_card_select);

        // The launching intent must carry extras; requireNonNull throws if it has none.
        if (Objects.requireNonNull(getIntent().getExtras()).containsKey("extra_payment_type")) {
            paymentType = (PaymentSelectionBottomSheetFragment.ButtonEvent)
                    Objects.requireNonNull(
                            getIntent()
                                    .getExtras()
                    )
                    .get("extra_payment_type");
        }

        if (Objects.requireNonNull(getIntent().getExtras()).containsKey(EXTRA_DEFAULT_CARD)) {
            selectedCard = (CreditCard)
                    Objects.requireNonNull(
                            getIntent()
                                    .getExtras()
                    )
                    .get(EXTRA_DEFAULT_CARD);
        }


        btnDone = findViewById(R.id.btn_done);

        // With a payment type the button only selects a method. Otherwise it shows the pay label
        // and the amount string exactly as the caller formatted it.
        if(paymentType != null){
            btnDone.setText(R.string.select_payment_method);
        }else {
            btnDone.setText(CommonUtils.getFormattedText(getString(R.string.pay_now) + " - " + getIntent().getStringExtra(EXTRA_PAYMENT_AMOUNT)));
        }
        CommonUtils.setTextViewStyle(
                getApplicationContext(),
                btnDone,
                TextViewUtils.TextViewTypes.BUTTON
        );
        CommonUtils.setTextViewStyle(
                getApplicationContext(),
                txtNoCardMsg,
                TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE
        );
        CommonUtils.setTextViewStyle(
                getApplicationContext(),
                textViewSelectCard,
                TextViewUtils.TextViewTypes.LABELS
        );

        isOtherCarsSelected = getIntent().getBooleanExtra(EXTRA_IS_OTHER_GIFT_CARD, false);
        isSecureEnable = getIntent().getBooleanExtra(EXTRA_PAYMENT_SECURE_ENABLE, false);
        // URL of the secure-status web page passed to PaymentWebViewSecureActivity; it is used
        // only when isSecureEnable is true.
        isSecureUrl = getIntent().getStringExtra(EXTRA_PAYMENT_SECURE_URL);

        // Both branches lowercase the finished title when the brand flag is on, so the flag
        // affects credit and gift titles alike.
        if (isOtherCarsSelected) {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.gift_cards_text)));
            textViewSelectCard.setText(getString(R.string.select_gift_card));
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                String lowerCaseTitle = actionBarTitle.getText().toString().toLowerCase();
                actionBarTitle.setText(lowerCaseTitle);
            }
        } else {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.credit_cards)));
            textViewSelectCard.setText(getString(R.string.select_credit_card));
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                String lowerCaseTitle = actionBarTitle.getText().toString().toLowerCase();
                actionBarTitle.setText(lowerCaseTitle);
            }
        }

        setupViewPagerCardList();
        // Checks three conditions in order: some card exists, a card is chosen, then whether
        // secure verification is needed. Without secure mode the chosen card is returned at once.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCardsAvailable) {
                    if (defaultCreditCard != null) {
                        if (isSecureEnable) {
                            // SPREEDLY first gathers browser information for 3DS. Other methods
                            // open the secure-status page with the instrument id in gift-card mode
                            // or the payment token otherwise, plus the expiry built as month text
                            // followed by year text.
                            if (SPREEDLY.name().equalsIgnoreCase(paymentMethod)) {
                                CreditCardPaymentActivity activity = CreditCardPaymentActivity.this;
                                Intent intent = new Intent(activity, PaymentSpreedly3DSActivity.class);
                                activity.startActivityForResult(intent, REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION);
                            } else {
                                if (isOtherCarsSelected) {
                                    startSecureStatusActivity(false, defaultCreditCard.getPaymentInstrumentId(),
                                            "" + defaultCreditCard.getExpirationMonth() + defaultCreditCard.getExpirationYear());
                                } else {
                                    startSecureStatusActivity(false, defaultCreditCard.getPaymentToken(),
                                            "" + defaultCreditCard.getExpirationMonth() + defaultCreditCard.getExpirationYear());
                                }
                            }
                        } else {
                            setResult(RESULT_OK, getSelectedCardResult());
                            finish();
                        }
                    } else {
                        Toast.makeText(CreditCardPaymentActivity.this,
                                getString(R.string.toast_card_select_to_pay_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CommonUtils.displayAlertDialog(CreditCardPaymentActivity.this.getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.toast_card_no_cards_available_text));
                }
            }
        });

        // Hidden when no payment method was passed; the next check shows it again whenever a
        // payment type exists, so that check must stay after this one.
        if (paymentMethod == null) {
            btnDone.setVisibility(View.GONE);
        }

        if (paymentType != null) {
            btnDone.setVisibility(View.VISIBLE);
        }

        // The observers are registered after this request, but LiveData observers tied to this
        // activity receive values only once it is started, so the reply is not missed.
        getCardsRequestProcess();

        // reCAPTCHA is set up only once per process, while the captcha manager has no client yet.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha();
        }

        observeGiftCardBalance();
        observePurchaseGiftCard();
        observeAddExistingGiftCard();
        observePaymentInstruments();
        observeInitializeOrder();
        observeAddCreditCard();
    }

    /**
     * Gives the list a vertical LinearLayoutManager. setPagerAdapter needs this non-null manager
     * to save and restore scroll state.
     */
    private void setupViewPagerCardList() {
        recyclerViewCard = findViewById(R.id.recycler_view_card_payment);

        recyclerViewCard.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds the secure-status request from the order, the customer and the launching location,
     * then opens the secure web view. Each request code sends the result to its own branch of
     * setOnActivityResultsAction.
     */
    private void startSecureStatusActivity(boolean isNewCard, String cardInstrumentId, String cardExpDate) {
        SecureStatusRequest secureStatusRequest = new SecureStatusRequest();
        secureStatusRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        secureStatusRequest.setLocationId(getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        secureStatusRequest.setOrderId(OrderManager.getOrderManagerInstance().getOrderID());
        secureStatusRequest.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        // Amount uses the US formatter, so a total of 12.5 is sent as "12.50" in every locale.
        secureStatusRequest.setTxnamount(formatter.format(OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        secureStatusRequest.setCardToken(cardInstrumentId);

        // Expiry of a new card must have at least four characters; the two 2-character halves are
        // swapped, so "1226" becomes "2612". Saved-card expiry is sent unchanged.
        if (isNewCard) {
            secureStatusRequest.setCardExpiryDate(cardExpDate.substring(2, 4) + cardExpDate.substring(0, 2));
        } else {
            secureStatusRequest.setCardExpiryDate(cardExpDate);
        }

        Intent intent = new Intent(this, PaymentWebViewSecureActivity.class);
        intent.putExtra(EXTRA_PAYMENT_SECURE_URL, isSecureUrl);
        intent.putExtra("extra_request", secureStatusRequest);
        if (isNewCard) {
            startActivityForResult(intent, REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD);
        } else {
            startActivityForResult(intent, REQUEST_CODE_SECURE_STATUS_FROM_CARD_LIST);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on each resume so screen readers announce the payment method screen, including on
        // return from child screens.
        CommonUtils.announceScreensAccessibility(this,
                getString(R.string.accessbility_announcement_payment_method));
    }

    /**
     * Hides the platform action bar in favour of the layout's custom title view and back button.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        actionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(
                getApplicationContext(),
                actionBarTitle,
                TextViewUtils.TextViewTypes.ACTION_BAR
        );

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true);
        }

        ImageButton actionBarBackButton = findViewById(R.id.action_bar_back_image_button);
        // The back button cancels but hands back the launching intent. It carries the card the
        // caller originally passed rather than any card chosen here, or null when none is chosen,
        // plus whether any card exists.
        actionBarBackButton.setOnClickListener(v -> {
            Intent rIntent = getIntent();
            if (defaultCreditCard == null) {
                rIntent.putExtra(EXTRA_DEFAULT_CARD, (Parcelable) null);
            } else {
                rIntent.putExtra(EXTRA_DEFAULT_CARD, (CreditCard) Objects.requireNonNull(getIntent().getExtras()).get(EXTRA_DEFAULT_CARD));
            }
            rIntent.putExtra("extra_is_cards_available", isCardsAvailable);
            setResult(RESULT_CANCELED, rIntent);
            finish();
        });
    }

    /**
     * The field must be assigned before setDefaultCard, because its selected-card branch iterates
     * this.cardList rather than its parameter.
     */
    private void setUpCardListMaterial(List<CreditCard> cardList) {
        this.cardList = cardList;
        setDefaultCard(cardList);
        setPagerAdapter(false);
    }

    /**
     * Rebuilds the adapter from cardList. The layout manager state is saved before the swap, so
     * the scroll position is kept when isRestorePrevState is true; otherwise the list jumps to the
     * default card.
     */
    private void setPagerAdapter(boolean isRestorePrevState) {
        isCardsAvailable = cardList.size() > 0 ? true : false;
        Parcelable state = Objects.requireNonNull(recyclerViewCard.getLayoutManager()).onSaveInstanceState();
        cardAdapter = new CardPaymentAdapter(cardList, isOtherCarsSelected, this, realDefaultCardInstrumentId);
        recyclerViewCard.setAdapter(cardAdapter);
        if (isCardsAvailable) {
            if (isRestorePrevState) {
                recyclerViewCard.getLayoutManager().onRestoreInstanceState(state);
            } else {
                scrollToDefaultCard();
            }
            txtNoCardMsg.setVisibility(View.GONE);
        } else {
            txtNoCardMsg.setVisibility(View.VISIBLE);
        }

        // In gift-card mode one balance request is sent per card; the replies update rows through
        // observeGiftCardBalance.
        if (isOtherCarsSelected) {
            for (CreditCard creditCard : cardList) {
                viewModel.getGiftCardBalance(creditCard.getPaymentInstrumentId());
            }
        }
    }

    /**
     * Scrolls to the first card flagged default and stops; with no flagged card the position is
     * left unchanged.
     */
    private void scrollToDefaultCard() {
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getIsDefault()) {
                recyclerViewCard.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Shows progress and requests the payment instruments; the reply arrives in
     * onGetCardListSuccess or onGetCardListError, which close the progress dialog.
     */
    private void getCardsRequestProcess() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getCardsRequestProgressTitle());
            viewModel.getPaymentInstruments();
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                    null);
        }
    }

    /*---------------Utils/Helpers------------------*/
    private String getCardsRequestProgressTitle() {
        if (isOtherCarsSelected) {
            return getString(R.string.prog_title_get_gift_cards);
        } else {
            return getString(R.string.prog_title_get_credit_cards);
        }
    }

    private String addCardProgressTitle() {
        if (isOtherCarsSelected) {
            return getString(R.string.prog_title_add_new_gift_card);
        } else {
            return getString(R.string.prog_title_add_new_credit_card);
        }
    }

    /**
     * The delete sheet reports through the same result handler as launched screens, using
     * REQUEST_CODE_ADD_CARD; a credit_card_deleted_key result reloads the list.
     */
    @Override
    public void deleteCreditCard(CreditCard card) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CARD_TO_EDIT, card);
        bundle.putInt(EXTRA_REQUEST_CODE, REQUEST_CODE_ADD_CARD);
        CreditCardDeleteFragmentBottom fragment =
                new CreditCardDeleteFragmentBottom((requestCode, resultCode, data) ->
                        setOnActivityResultsAction(requestCode, resultCode, data));
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "DeleteCardBottomDialog");
    }

    /**
     * isEdit false only selects the card. For editing, the card's default flag is reset from the
     * stored default id before the sheet opens.
     */
    @Override
    public void editCreditCard(CreditCard card, boolean isEdit) {
        if (isEdit) {
            if (card.getPaymentInstrumentId() == realDefaultCardInstrumentId) {
                card.setIsDefault(true);
            } else {
                card.setIsDefault(false);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_CARD_TO_EDIT, card);
            bundle.putString(EXTRA_PAYMENT_METHOD, paymentMethod);
            bundle.putInt(EXTRA_REQUEST_CODE, REQUEST_CODE_ADD_CARD);
            CreditCardAddEditFragmentBottom fragment =
                    new CreditCardAddEditFragmentBottom((requestCode, resultCode, data) ->
                            setOnActivityResultsAction(requestCode, resultCode, data));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "AddEditCardBottomDialog");
        } else {
            makeAsDefaultCreditCard(card);
        }
    }

    /**
     * Marks exactly the cards whose instrument id matches the chosen one, ignoring case, as
     * default, then rebuilds the adapter while keeping the scroll position. The chosen card's
     * instrument id must be non-null.
     */
    private void makeAsDefaultCreditCard(CreditCard card) {
        defaultCreditCard = card;
        card.setIsDefault(true);
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).setIsDefault(defaultCreditCard.getPaymentInstrumentId().equalsIgnoreCase(cardList.get(i).getPaymentInstrumentId()));
        }
        setPagerAdapter(true);
    }

    @Override
    public void viewCard(CreditCard card) {
        Intent intent = new Intent(this, GiftCardViewActivity.class);
        intent.putExtra(EXTRA_KEY_CARD_TO_VIEW, card.getPaymentInstrumentId());
        intent.putExtra("is_default_gift_card", card.getIsDefault());

        startActivity(intent);
    }

    @Override
    public void selectCard(CreditCard card) {
        makeAsDefaultCreditCard(card);
    }

    /**
     * Gift-card mode opens the purchase screen. Otherwise the payment method picks the add-card
     * flow, and any method not listed falls through to the add/edit bottom sheet; outside
     * gift-card mode paymentMethod must be non-null.
     */
    @Override
    public void addNewCard() {
        if (isOtherCarsSelected) {
            Intent intent = new Intent(CreditCardPaymentActivity.this, GiftCardPurchaseActivity.class);
            intent.putExtra("is_from_wallet", true);//add to wallet true
            if (defaultCreditCard != null) {
                intent.putExtra("is_default_gift_card", true);
            }
            startActivityForResult(intent, REQUEST_CODE_ADD_GIFT_CARD);
        } else if (paymentMethod.equalsIgnoreCase(VANTIV.name())) {
            // Initialization comes first because the add-card URL arrives in its response. The
            // flag is cleared so this add starts with card type selection when the connector calls
            // for it.
            initializePaymentProcess();
            isBackFromCardTypeSelection = false;
        } else if (paymentMethod.equalsIgnoreCase(SPREEDLY.name())) {
            openSpreedlyAddCardActivity();
        } else if (paymentMethod.equalsIgnoreCase(SQUARE.name())) {
            // The SDK card entry result returns under REQUEST_CODE_ADD_CARD_SQUARE and is unpacked
            // with CardEntry.handleActivityResult.
            CardEntry.startCardEntryActivity(this, true, REQUEST_CODE_ADD_CARD_SQUARE);
        } else if (paymentMethod.equalsIgnoreCase(STRIPE.name())) {
            // The client secret arrives with the initialization response, which then opens the Stripe screen
            initializePaymentProcess();
        } else if (paymentMethod.equalsIgnoreCase(CLOVER.name())) {
            String paymentUrl = getIntent().getStringExtra(EXTRA_PAYMENT_URL);
            openCloverAddCardActivity(paymentUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_PAYMENT_KEY, getIntent().getStringExtra(EXTRA_PAYMENT_KEY));
            bundle.putString(EXTRA_PAYMENT_URL, getIntent().getStringExtra(EXTRA_PAYMENT_URL));
            bundle.putString(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
            bundle.putString(EXTRA_PAYMENT_METHOD, paymentMethod);
            bundle.putInt(EXTRA_REQUEST_CODE, REQUEST_CODE_ADD_CARD);
            CreditCardAddEditFragmentBottom fragment =
                    new CreditCardAddEditFragmentBottom((requestCode, resultCode, data) ->
                            setOnActivityResultsAction(requestCode, resultCode, data));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "AddEditCardBottomDialog");
        }
    }

    /**
     * The sheet returns the card number, optional PIN and default choice. A request is built from
     * them and sent as an add-existing call, with isExistingCardAdded set first so
     * purchaseGiftCard picks that call.
     */
    @Override
    public void addExistingGiftCard() {

        AddGiftCardFragmentBottomSheet addGiftCard = new AddGiftCardFragmentBottomSheet();
        addGiftCard.setData(defaultCreditCard != null, (pan, pin, isDefaultCard) -> {

            isExistingCardAdded = true;
            // real purchase request from here
            purchaseRequest = new GiftCardPurchaseRequest();
            purchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
            // The cached user details must be present, since getUserId is called on them without a
            // check.
            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
            purchaseRequest.setUserId(userDetailsResponse.getUserId());
            purchaseRequest.setLocationId(Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().getDefaultLocation());
            purchaseRequest.setPaymentToken(pan);
            if (pin != null) {
                purchaseRequest.setCardSecurityCode(pin);
            }
            purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
            purchaseRequest.setSourceType("MOBILE");
            purchaseRequest.setDefault(isDefaultCard);
            // Last four digits are set only for numbers longer than four characters: "123456789"
            // gives "6789", and a 4-character number leaves the field unset.
            if (pan != null) {
                if (pan.length() > 4) {
                    String lastFour = pan.substring(pan.length() - 4);
                    purchaseRequest.setLastFour(lastFour);
                }
            }
            purchaseGiftCard();

        });
        addGiftCard.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    @Override
    public void purchaseNewGiftCard() {
        showPurchaseAmountDialog();
    }


    /**
     * Resets both default markers. Without a preselected card, the first card flagged default
     * becomes both the chosen card and the stored default. With one, the card with the matching id
     * becomes chosen and the server's flagged card is kept only as the stored id.
     */
    private void setDefaultCard(List<CreditCard> list) {
        realDefaultCardInstrumentId = "";
        defaultCreditCard = null;
        if (selectedCard == null) {
            // Find default card from the list.(should be only one)
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsDefault()) {
                    defaultCreditCard = list.get(i);
                    realDefaultCardInstrumentId = list.get(i).getPaymentInstrumentId();
                    break;
                }
            }
        } else { // find selected card from the list
            // Reading isDefault before it is overwritten in the same pass keeps the server default
            // id. When the stored default is the second card and the preselected is the third, the
            // id of the second is kept while only the third stays flagged.
            for (int i = 0; i < cardList.size(); i++) {
                if (cardList.get(i).getIsDefault()) {
                    realDefaultCardInstrumentId = cardList.get(i).getPaymentInstrumentId();
                }
                if (Objects.equals(cardList.get(i).getPaymentInstrumentId(), selectedCard.getPaymentInstrumentId())) {
                    cardList.get(i).setIsDefault(true);
                    defaultCreditCard = cardList.get(i);
                } else {
                    cardList.get(i).setIsDefault(false);
                }
            }
            selectedCard = null;
        }
    }

    /**
     * Opens card type selection with the order total, store and connector type; a successful
     * result resumes in the REQUEST_CODE_CARD_TYPE_SELECTION branch, which initializes payment
     * again.
     */
    private void openCardTypeSelectionActivity(String paymentUrl, String paymentType, String
            paymentKey, IBrandProperties.PaymentMethod paymentMethod) {
        Intent intent = new Intent(this, CardTypeSelectionActivity.class);
        // Formatted with the device locale, so 12.5 reads "$12.50" in a US locale but uses a comma
        // in locales with comma decimals.
        String totalAmount = String.format(Locale.getDefault(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount());
        intent.putExtra(EXTRA_PAYMENT_AMOUNT, totalAmount);
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        intent.putExtra(EXTRA_PAYMENT_KEY, paymentUrl);
        intent.putExtra(EXTRA_PAYMENT_URL, paymentKey);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod.name());
        intent.putExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE, paymentType);
        startActivityForResult(intent, REQUEST_CODE_CARD_TYPE_SELECTION);
    }

    /**
     * The launching intent with the selected card added, sent back as the result so its original
     * extras travel with the card. With Moneris and zip code authorization, the instrument id is
     * returned as the token and tagged "DraviviaToken".
     */
    private Intent getSelectedCardResult() {
        Intent intent = getIntent();
        // Checked before gift-card mode, so with MONERIS and zip authorization even a gift card is
        // returned tagged "DraviviaToken".
        if (MONERIS.name().equalsIgnoreCase(paymentMethod) && DraviviaAplication.getDraviviaAplicationInstance()
                .getBrand().isZipCodeAuthEnabledOnPayment()) {
            intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
            intent.putExtra("extra_order_payment_method_type", "DraviviaToken");
        } else if (isOtherCarsSelected) {
            intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
        } else {
            intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentToken());
        }
        intent.putExtra("extra_card_type", defaultCreditCard.getCardType());
        intent.putExtra("extra_expiration_month", defaultCreditCard.getExpirationMonth());
        intent.putExtra("extra_expiration_year", defaultCreditCard.getExpirationYear());
        intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
        return intent;
    }

    /*---------------Base Methods------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled before super so this activity's branches run first; super then still forwards
        // results to fragments.
        setOnActivityResultsAction(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs for launched screens and bottom-sheet callbacks alike. The root view is made visible
     * first because card type selection hides it while payment is reinitialized.
     */
    private void setOnActivityResultsAction(int requestCode, int resultCode, Intent data) {
        setLayoutVisibility(true);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE__CARD_LIST) {
            // default card update and card is selected
            defaultCreditCard = (CreditCard) data.getParcelableExtra("get_add_card_default_object");
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_CARD) {
            // A null result from the add flow means nothing to return, so the list is reloaded
            // instead.
            if (data != null) {
                if (data.getBooleanExtra("credit_card_deleted_key", false)) {
                    getCardsRequestProcess();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.card_delete_success_message)
                    );
                } else if (paymentMethod.equalsIgnoreCase(SPREEDLY.name())
                        && data.getBooleanExtra("extra_is_save_card", true) == true) {

                    // User selected save the card for later option
                    data.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                    data.putExtra("extra_is_auto_pay", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (isSecureEnable) {
                    if (paymentMethod.equalsIgnoreCase(SPREEDLY.name())) {
                        String serialized = data.getStringExtra("spreedly_browser_info_extra");
                        data.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                        data.putExtra("extra_is_auto_pay", true);
                        data.putExtra(EXTRA_SPREEDLY_BROWSER_INFO, serialized);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // Kept because the secure-status screen's result lacks the card data; the
                        // new-card branch below merges the two.
                        secureEnableData = data;
                        startSecureStatusActivity(true, data.getStringExtra("extra_order_card_token"), data.getStringExtra("extra_order_exp_date"));
                    }
                } else {
                    data.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                    data.putExtra("extra_is_auto_pay", true);
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                getCardsRequestProcess();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_GIFT_CARD) {
            getCardsRequestProcess();
        } else if (requestCode == REQUEST_CODE_CARD_TYPE_SELECTION) {
            if (resultCode == RESULT_OK) {
                // Hidden while payment reinitializes, and set visible again by the next result.
                setLayoutVisibility(false);
                if (data.hasExtra("postal_code")) {
                    postalCode = data.getStringExtra("postal_code");
                }
                isBackFromCardTypeSelection = true;
                initializePaymentProcess();

            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD) {
            // Depends on secureEnableData having been stored by the add-card branch before the
            // secure-status screen was opened.
            secureEnableData.putExtra("riskTransactionId", data.getStringExtra("riskTransactionId"));
            secureEnableData.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
            secureEnableData.putExtra("extra_is_auto_pay", true);

            setResult(RESULT_OK, secureEnableData);

            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SECURE_STATUS_FROM_CARD_LIST) {
            // Starts from the same card result the done button returns and adds the risk
            // transaction id from the secure-status page.
            Intent intent = getSelectedCardResult();
            intent.putExtra("riskTransactionId", data.getStringExtra("riskTransactionId"));
            intent.putExtra("extra_is_auto_pay", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_CARD_SQUARE) {
            // On success the user chooses between saving the card to the wallet through addCard
            // and paying once with the nonce; cancelling the entry only shows a toast.
            CardEntry.handleActivityResult(data, (CardEntryActivityResult cardEntryActivityResult) -> {
                if (cardEntryActivityResult.isSuccess()) {
                    cardResultSquare = cardEntryActivityResult.getSuccessValue();
                    // Not cancelable, so the only ways out are its two buttons.
                    AlertDialog dialog = new AlertDialog.Builder(CreditCardPaymentActivity.this)
                            .setMessage(getString(R.string.card_save_confirmation_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cardDetails = getSquareCreditCard();
                                    addCard();
                                }
                            }).setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    proceedToSquareOneTimePayment();
                                }
                            }).create();

                    dialog.show();
                    // Button colours can only be set after show(), because the buttons do not
                    // exist before the dialog is created and shown.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                } else if (cardEntryActivityResult.isCanceled()) {
                    Toast toast = Toast.makeText(CreditCardPaymentActivity.this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } else if (requestCode == REQUEST_CODE_ADD_CARD_STRIPE) {
            // Saving sends the returned card through addCard. Paying once returns the payment
            // method params directly, without card fields.
            if (resultCode == RESULT_OK) {
                boolean isSaveAndAdd = data.getBooleanExtra("save_the_card_key", false);
                cardDetails = data.getParcelableExtra("card_details_extra");
                if (isSaveAndAdd) {
                    //Now add to server call to add the credit card as series of instructions
                    addCard();
                } else {
                    //Now one time payment flow.
                    Intent intent = new Intent();
                    PaymentMethodCreateParams paymentMethodCreateParam = data.getParcelableExtra("payment_method_create_param");
                    intent.putExtra("payment_method_create_param", paymentMethodCreateParam);
                    intent.putExtra("extra_is_auto_pay", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED && !data.getBooleanExtra("cancel_by_back_press_key", false)) {
                String stripeErrorMsg = data.getStringExtra("stripe_error_message");
                if (stripeErrorMsg == null || stripeErrorMsg.isEmpty()) {
                    stripeErrorMsg = getString(R.string.custom_dialog_alert_default_error_message_text);
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), (btnEvent, type) -> {
                                if (btnEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                                    addNewCard();
                                }
                            },
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            stripeErrorMsg);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            stripeErrorMsg);
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_CARD_CLOVER) {
            // Same save-or-pay-once split as the STRIPE branch, but the one-time result carries
            // the token and expiry from the returned card.
            if (resultCode == RESULT_OK) {
                boolean isSaveAndAdd = data.getBooleanExtra("save_the_card_key", false);
                cardDetails = data.getParcelableExtra("card_details_extra");
                if (isSaveAndAdd) {
                    //Now add to server call to add the credit card as series of instructions
                    addCard();
                } else {
                    //Now one time payment flow.
                    Intent intent = new Intent();
                    intent.putExtra("extra_order_card_token", cardDetails.getPaymentToken());
                    intent.putExtra("extra_is_onetime_payment", true);
                    intent.putExtra("extra_expiration_year", cardDetails.getExpirationYear());
                    intent.putExtra("extra_expiration_month", cardDetails.getExpirationMonth());
                    intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                    intent.putExtra("extra_is_auto_pay", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED && !data.getBooleanExtra("cancel_by_back_press_key", false)) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), (btnEvent, type) -> {
                            if (btnEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                                addNewCard();
                            }
                        },
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        getString(R.string.custom_dialog_alert_default_error_message_text));
            }
        } else if (requestCode == REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION) {
            // On success the chosen card is returned with the browser information from the 3DS
            // screen. Any other result cancels the same way the back button does.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                if (isOtherCarsSelected) {
                    intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
                } else {
                    intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentToken());
                }
                intent.putExtra("extra_card_type", defaultCreditCard.getCardType());
                intent.putExtra("extra_expiration_month", defaultCreditCard.getExpirationMonth());
                intent.putExtra("extra_expiration_year", defaultCreditCard.getExpirationYear());
                intent.putExtra(EXTRA_SPREEDLY_BROWSER_INFO, data.getStringExtra(PaymentSpreedly3DSActivity.Companion.getEXTRA_SPREEDLY_BROWSER_INFO()));
                intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = getIntent();
                if (defaultCreditCard == null) {
                    intent.putExtra(EXTRA_DEFAULT_CARD, (Parcelable) null);
                } else {
                    intent.putExtra(EXTRA_DEFAULT_CARD, (CreditCard) Objects.requireNonNull(getIntent().getExtras()).get(EXTRA_DEFAULT_CARD));
                }
                intent.putExtra("extra_is_cards_available", isCardsAvailable);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        } else if (requestCode == PAYMENT_REQ_CODE) {
            // The payment screen returns either a purchase request, which still has to be sent, or
            // a finished response, which goes straight to the success handler; other object types
            // are ignored.
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                Object objAddGiftCardResult = data.getExtras().get("purchase_card_req_obj");
                if (objAddGiftCardResult instanceof GiftCardPurchaseRequest) {
                    purchaseRequest = (GiftCardPurchaseRequest) objAddGiftCardResult;
                    purchaseGiftCard();
                } else if (objAddGiftCardResult instanceof GiftCardResponse) {
                    onGiftCardPurchaseSuccess((GiftCardResponse) objAddGiftCardResult);
                }
            } else {
                Toast.makeText(this, getResources().getText(R.string.order_payment_process_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2901) {
            // Back from the gift card confirmation screen: reload the cards
            getCardsRequestProcess();
        }
    }

    /**
     * Returns the SDK nonce as a one-time token, along with expiry, postal code and brand name,
     * and finishes without saving the card.
     */
    private void proceedToSquareOneTimePayment() {
        Intent intent = new Intent();
        intent.putExtra("extra_order_card_token", cardResultSquare.getNonce());
        intent.putExtra("extra_is_onetime_payment", true);
        intent.putExtra("extra_expiration_year", cardResultSquare.getCard().getExpirationYear());
        intent.putExtra("extra_expiration_month", cardResultSquare.getCard().getExpirationMonth());
        intent.putExtra("extra_order_payment_zip_code", cardResultSquare.getCard().getPostalCode());
        intent.putExtra("extra_card_type", cardResultSquare.getCard().getBrand().name());
        intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
        intent.putExtra("extra_is_auto_pay", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a card from the SDK result, using the nonce as payment token and a fixed nickname. It
     * is marked default and typed "Card", so filterCreditCard keeps it in credit-card mode.
     */
    private CreditCard getSquareCreditCard() {
        Card card = cardResultSquare.getCard();
        CreditCard cardDetails = new CreditCard();
        cardDetails.setPaymentType("Card");
        cardDetails.setPaymentToken(cardResultSquare.getNonce());
        cardDetails.setLastFour(card.getLastFourDigits());// square provide 4 digits from library
        cardDetails.setExpirationMonth(card.getExpirationMonth());
        cardDetails.setExpirationYear(card.getExpirationYear());
        cardDetails.setZipCode(card.getPostalCode());
        cardDetails.setNickname("xxxx");
        cardDetails.setIsDefault(true);
        cardDetails.setLocationId(getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        return cardDetails;
    }

    /**
     * When a reCAPTCHA client exists, the token is fetched first and the card is sent from its
     * callback; otherwise it is sent with a null token. The reply arrives in observeAddCreditCard.
     */
    private void addCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(addCardProgressTitle());
            if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                CaptchaManager.getInstance()
                        .getCaptchaToken(captchaToken ->
                                viewModel.addCreditCard(captchaToken, cardDetails));
            } else {
                viewModel.addCreditCard(null, cardDetails);
            }
        } else {
            // Closes any progress dialog a caller may have shown before the no-internet dialog
            // appears.
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void setLayoutVisibility(boolean isVisible) {
        if (rootView != null) {
            rootView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /*---------------Cutom Activity Behaviours------------------*/
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    /**
     * Starts reCAPTCHA only when it is active, has a non-empty key and is enabled for payment. The
     * init callback ignores its token; later calls request their own.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null
                && recaptcha.getIsActive()
                && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()
                && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
            CaptchaManager
                    .getInstance()
                    .initCaptcha(getApplication(), recaptcha.getKeyId(), captchaToken -> {
                    });
        }
    }

    /**
     * Sends the add-existing or purchase request according to isExistingCardAdded. A captcha token
     * is requested only when a client exists and the matching enable flag is set (add gift card or
     * payment); otherwise the token is null.
     */
    private void purchaseGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_add_new_gift_card));
            if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                // Used only when a captcha client exists, and is then expected to be non-null.
                Recaptcha recaptcha = AppConfigs.getRecaptcha();
                if (isExistingCardAdded) {
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null && recaptcha.getEnableFor() != null &&
                            recaptcha.getEnableFor().isAddGiftCard()) {
                        CaptchaManager.getInstance()
                                .getCaptchaToken(captchaToken ->
                                        viewModel.addExistingGiftCard(captchaToken, purchaseRequest));
                    } else {
                        viewModel.addExistingGiftCard(null, purchaseRequest);
                    }
                } else {
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null && recaptcha.getEnableFor() != null &&
                            recaptcha.getEnableFor().isPayment()) {
                        CaptchaManager.getInstance()
                                .getCaptchaToken(captchaToken ->
                                        viewModel.purchaseGiftCard(captchaToken, purchaseRequest));
                    } else {
                        viewModel.purchaseGiftCard(null, purchaseRequest);
                    }
                }

            } else {
                if (isExistingCardAdded) {
                    viewModel.addExistingGiftCard(null, purchaseRequest);
                } else {
                    viewModel.purchaseGiftCard(null, purchaseRequest);
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null,false);
        }
    }

    /**
     * Passes the configured minimum, maximum and preset gift card amounts to the picker. The
     * config must contain a gift card section, since its limits are read without a check.
     */
    private void showPurchaseAmountDialog() {

        GiftCardPurchaseFragment purchaseFragment = new GiftCardPurchaseFragment();
        List<String> amountToDisplay = AppConfigs.getGiftCardValues();

        purchaseFragment.setData(Objects.requireNonNull(DraviviaAplication
                        .getDraviviaAplicationInstance()
                        .getAppConfigs()).getGiftCard().getMinAmount(),
                DraviviaAplication
                        .getDraviviaAplicationInstance()
                        .getAppConfigs()
                        .getGiftCard()
                        .getMaxAmount(),getString(R.string.gift_card_dialog_message), amountToDisplay,
                amount -> startActivityForResult(GiftCardPurchaseActivity.paymentIntent(this, amount), PAYMENT_REQ_CODE));
        purchaseFragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    /**
     * Success updates a row only when a non-empty balance came back. The error side carries only
     * the instrument id, so a response with balance "-1.00" is built to give the adapter an entry
     * for that card.
     */
    private void observeGiftCardBalance() {
        viewModel
                .getGiftCardBalanceLiveData()
                .observe(this, either -> {

                    if (either instanceof Either.Left) {
                        GiftCardResponse giftCardResponse = ((Either.Left<GiftCardResponse, String>) either).component1();
                        if (giftCardResponse != null
                                && giftCardResponse.getCardAccountBalance() != null
                                && !giftCardResponse.getCardAccountBalance().isEmpty()) {
                            cardAdapter.setGiftCardBalanceForUpdate(giftCardResponse);
                        }
                    } else if (either instanceof Either.Right) {
                        String paymentInstrumentId = ((Either.Right<GiftCardResponse, String>) either).component1();
                        GiftCardResponse giftCardResponse = new GiftCardResponse();
                        giftCardResponse.setPaymentInstrumentId(paymentInstrumentId);
                        giftCardResponse.setCardAccountBalance("-1.00");
                        cardAdapter.setGiftCardBalanceForUpdate(giftCardResponse);
                    }
                });
    }

    private void observePurchaseGiftCard() {
        viewModel
                .getPurchaseGiftCardLiveData()
                .observe(this, event -> {
                    // getContentIfNotHandled hands out each event once; if it yields null, neither
                    // instanceof check matches and the delivery is ignored.
                    Either<GiftCardResponse, DraviviaException> liveEvent =
                            event.getContentIfNotHandled();
                    if (liveEvent instanceof Either.Left) {
                        onGiftCardPurchaseSuccess(((Either.Left<GiftCardResponse, DraviviaException>) liveEvent).component1());
                    } else if (liveEvent instanceof Either.Right) {
                        onGiftCardPurchaseError(((Either.Right<GiftCardResponse, DraviviaException>) liveEvent).component1());
                    }
                });
    }

    /**
     * Shares the purchase handlers, which use isExistingCardAdded to tell an added existing card
     * from a new purchase.
     */
    private void observeAddExistingGiftCard() {
        viewModel
                .getAddExistingGiftCardLiveData()
                .observe(this, event -> {
                    Either<GiftCardResponse, DraviviaException> liveEvent =
                            event.getContentIfNotHandled();
                    if (liveEvent instanceof Either.Left) {
                        onGiftCardPurchaseSuccess(((Either.Left<GiftCardResponse, DraviviaException>) liveEvent).component1());
                    } else if (liveEvent instanceof Either.Right) {
                        onGiftCardPurchaseError(((Either.Right<GiftCardResponse, DraviviaException>) liveEvent).component1());
                    }
                });
    }

    /**
     * Delivers the card list reply as a plain value rather than a one-time event, so any new
     * observer also receives the last list.
     */
    private void observePaymentInstruments() {
        viewModel
                .getPaymentInstrumentsLiveData()
                .observe(this, either -> {
                    if (either instanceof Either.Left) {
                        onGetCardListSuccess(((Either.Left<CardListResponse, DraviviaException>) either).component1());
                    } else if (either instanceof Either.Right) {
                        onGetCardListError(((Either.Right<CardListResponse, DraviviaException>) either).component1());
                    }
                });
    }

    private void observeInitializeOrder() {
        viewModel
                .getInitializeOrderLiveData()
                .observe(this, either -> {
                    if (either instanceof Either.Left) {
                        onInitPaymentServiceSuccess((((Either.Left<InitPaymentResponse, DraviviaException>) either).component1()));
                    } else if (either instanceof Either.Right) {
                        onInitPaymentServiceError((((Either.Right<InitPaymentResponse, DraviviaException>) either).component1()));
                    }
                });
    }

    /**
     * A Left(false) reply means the server did not add the card, and it is handled as a failure in
     * onAddCreditCardSuccess.
     */
    private void observeAddCreditCard() {
        viewModel
                .getAddCreditCardLiveData()
                .observe(this, event -> {
                    Either<Boolean, DraviviaException> liveEvent =
                            event.getContentIfNotHandled();
                    if (liveEvent instanceof Either.Left) {
                        onAddCreditCardSuccess(((Either.Left<Boolean, DraviviaException>) liveEvent).component1());
                    } else if (liveEvent instanceof Either.Right) {
                        onAddCreditCardError(((Either.Right<Boolean, DraviviaException>) liveEvent).component1());
                    }
                });
    }

    /**
     * A card identifier in the response opens the confirmation screen, whose return reloads the
     * list. Without one, a new purchase shows a generic error while an added existing card reloads
     * the list.
     */
    public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
        stopProgressDialog();
        if (giftCardResponse != null) {
            // redeem sucess call
            if (giftCardResponse.getCardIdentifier() != null) {
                Intent intent = new Intent(CreditCardPaymentActivity.this, GiftCardConfirmationActivity.class);
                intent.putExtra("is_from_wallet", true);//add to wallet true
                startActivityForResult(intent, 2901);
            } else {
                if (!isExistingCardAdded) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null,false);
                } else {
                    // Existing card was added without a card identifier, so fetch the instruments again
                    getCardsRequestProcess();
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null,false);
        }
        isExistingCardAdded = false;
    }


    /**
     * Clears the add-existing flag so a later purchase is not sent as an add-existing call.
     */
    public void onGiftCardPurchaseError(DraviviaException e) {
        stopProgressDialog();
        isExistingCardAdded = false;
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(this),false);
    }

    /**
     * A null or empty reply still rebuilds the adapter with an empty list, so the no-cards message
     * shows and any old rows are cleared.
     */
    public void onGetCardListSuccess(CardListResponse cardListResponse) {

        Log.d(TAG, "[onGetOCardListSuccess] Received response:" + cardListResponse);
        stopProgressDialog();

        if (cardListResponse != null &&
                cardListResponse.getPaymentInstruments() != null && !cardListResponse.getPaymentInstruments().isEmpty()) {
            setUpCardListMaterial(filterCreditCard(cardListResponse.getPaymentInstruments()));
        } else {
            setUpCardListMaterial(new ArrayList<>(0));
            isCardsAvailable = false;
        }

    }

    /**
     * The server description is shown only when both the error message and the description are
     * non-empty; otherwise the generic error appears.
     */
    public void onGetCardListError(DraviviaException e) {

        Log.d(TAG, "[onGetCardListError]Exception Occurred:" + e);
        stopProgressDialog();

        if (e != null &&
                (e.getErrorMessage() != null && !e.getErrorMessage().equals("")) &&
                (e.getErrorDescription() != null && !e.getErrorDescription().equals(""))) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }

    }

    /**
     * Two response shapes are accepted: a hosted payment URL for the web add-card flow, or a
     * client secret for the STRIPE screen. Any other response, or an empty URL, ends in the
     * generic error.
     */
    public void onInitPaymentServiceSuccess(InitPaymentResponse response) {
        Log.d(TAG, "Received Payment response:" + response);
        stopProgressDialog();

        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0 &&
                response.getAttributes().containsKey(CreditCardPaymentActivity.KEY_VANTIV_TRANSACTION_URL)) {
            String vantivTransactionUrl = response.getAttributes().get(KEY_VANTIV_TRANSACTION_URL);
            String paymentType = null;
            // The connector attribute is kept only when it equals "vantiv-omni" ignoring case;
            // with any other value paymentType stays null and the web view opens directly.
            if (response.getAttributes().containsKey("PaymentConnector") && response.getAttributes().get("PaymentConnector") != null &&
                    response.getAttributes().get("PaymentConnector").equalsIgnoreCase("vantiv-omni")) {
                paymentType = response.getAttributes().get("PaymentConnector");
            }
            if (vantivTransactionUrl != null && !vantivTransactionUrl.equals("")) {
                // On the first response the card type screen opens; after it returns,
                // isBackFromCardTypeSelection is true and the second response opens the web view.
                if (paymentType != null && paymentType.equals("vantiv-omni") && !isBackFromCardTypeSelection) {
                    openCardTypeSelectionActivity(vantivTransactionUrl, paymentType, null, VANTIV);
                } else {
                    openVantivAddCardActivity(vantivTransactionUrl);
                }
            } else {
                Log.d(TAG, "Vantiv Transaction url:" + vantivTransactionUrl);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        } else if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0 &&
                response.getAttributes().containsKey(CreditCardPaymentActivity.CLIENT_SECRET_KEY)) {
            String secret = response.getAttributes().get(CLIENT_SECRET_KEY);

            Intent intent = new Intent(this, PaymentStripeActivity.class);
            intent.putExtra(EXTRA_STRIP_ADD_CARD_CLIENT_SECRET, secret);
            intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
            startActivityForResult(intent, REQUEST_CODE_ADD_CARD_STRIPE);

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    public void onInitPaymentServiceError(DraviviaException e) {
        Log.d(TAG, "[onInitPaymentServiceError]Exception Occurred:" + e);
        stopProgressDialog();
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    /**
     * Success reloads the list so the new card appears; a false result shows the fixed add-card
     * error.
     */
    public void onAddCreditCardSuccess(Boolean isSucess) {
        stopProgressDialog();
        if (isSucess) {
            getCardsRequestProcess();
        } else {
            //Add the credit card fail scenario to display error message.
            String errorMessage = getString(R.string.credit_card_add_error);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
        }
    }

    public void onAddCreditCardError(DraviviaException e) {
        stopProgressDialog();
        String errorMessage = getString(R.string.credit_card_add_error);
        // The server description replaces the fixed message unless it is null, empty or the bare
        // "ERROR" text.
        if (e.getErrorDescription(this) != null && !e.getErrorDescription(this).equals("")
                && !e.getErrorDescription(this).equals("ERROR"))
            errorMessage = e.getErrorDescription(this);

        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
    }
}
