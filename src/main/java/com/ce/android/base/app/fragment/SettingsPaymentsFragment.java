/*
 * Shows the user's saved payment cards and gift cards in two lists and lets them add, edit,
 * delete, view, buy or link cards and pick a default in each list. onCreateView starts two
 * requests through SettingsPaymentsViewModel, one to initialise the payment processor and one for
 * the payment instruments, and LiveData observers send each result to a handler method. The
 * instrument list is split by payment type into a credit list and a gift list, each bound to a
 * CardPaymentAdapter whose listener calls back into this fragment. Shared fields tie the flows
 * together: lastActionView picks which list a reload rebuilds, initPaymentResponse must hold a
 * response before a credit card can be added, and isExistingCardAdded picks the gift card request.
 * Results from launched screens and bottom sheets all go through setOnActivityResultsAction, which
 * mostly reloads the cards.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CreditCardPaymentActivity;
import com.ce.android.base.app.activity.GiftCardConfirmationActivity;
import com.ce.android.base.app.activity.GiftCardPurchaseActivity;
import com.ce.android.base.app.activity.GiftCardViewActivity;
import com.ce.android.base.app.activity.OrderPaymentActivity;
import com.ce.android.base.app.activity.PaymentSquareEmptyActivity;
import com.ce.android.base.app.activity.PaymentStripeActivity;
import com.ce.android.base.app.activity.PaymentWebViewActivity;
import com.ce.android.base.app.adapters.CardPaymentAdapter;
import com.ce.android.base.app.adapters.CreditCardsPagerAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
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
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.SettingsPaymentsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Fragment for the payments settings tab; the view model is scoped to the host activity through
 * ViewModelUtils, so it is built from the application network service only the first time.
 */
public class SettingsPaymentsFragment extends RootFragment {
    /**
     * Request code for the gift card purchase flow that showPurchaseAmountDialog starts; its
     * result is the only one where a cancel shows a toast.
     */
    public static final int PAYMENT_REQ_CODE = 2900;
    private TextView txtMyCards, txtGiftCards, txtNoCardMsg, txtNoGiftCardMsg;

    private MaterialButton addBtn;

    private RecyclerView viewpagerCreditCards;
    private RecyclerView viewpagerGiftCards;
    private ProgressBar progress;
    private LinearLayout layoutCardListViews;
    private CreditCard defaultCreditCard;
    private CreditCard defaultGiftCard;
    /**
     * Checked by filterCreditCard; when true, card-type entries are dropped and no gift cards are
     * split out.
     */
    private boolean isOtherCardsSelected;
    private boolean isCreditCardsAvailable;

    /**
     * One of three values for lastActionView: startup, credit and gift tell which list the last
     * user action touched, so the next reload rebuilds only the matching gift list.
     */
    private static final int CARD_VIEW_STARTUP = 100;
    private static final int CARD_VIEW_CREDIT = 101;
    private static final int CARD_VIEW_GIFT = 102;
    private int lastActionView;

    private CardPaymentAdapter pagerAdapterCreditCards;
    private CardPaymentAdapter pagerAdapterGiftCards;
    private View view;
    private Context context;
    private FragmentActivity activity;
    /**
     * Set to null in onCreateView and passed to the edit sheet as extra_payment_method.
     */
    private String paymentMethod;
    /**
     * Stays null until the init-payment request succeeds; startAddCardProcess reads its attributes
     * for the add-card page.
     */
    private InitPaymentResponse initPaymentResponse = null;
    /**
     * True until init payment succeeds, so the adapter's add-new entry stays hidden while there is
     * no response to build the add-card screen from.
     */
    private boolean isHideAddCreditCardButton = true;

    private SettingsPaymentsViewModel viewModel;
    private List<CreditCard> cardListCredits;
    private List<CreditCard> cardListGift;
    private GiftCardPurchaseRequest purchaseRequest;

    /**
     * Set only by the add-existing gift card sheet; makes purchaseGiftCard send an add-existing
     * request rather than a purchase, and is cleared when either request finishes.
     */
    private boolean isExistingCardAdded = false;
    private AppConfigResponse appConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_payments, container, false);
        // The factory runs only when the activity has no SettingsPaymentsViewModel yet.
        viewModel = ViewModelUtils.viewModel(
                getActivity(),
                SettingsPaymentsViewModel.class,
                new ViewModelProvider.Factory() {
                    @SuppressWarnings("unchecked")
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T) new SettingsPaymentsViewModel(DraviviaAplication.getApplicationNetworkService());
                    }
                }
        );
        this.context = this.getContext();
        this.activity = this.getActivity();
        appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        this.paymentMethod = null;
        // Startup lets the first reload fill both the credit and gift lists.
        lastActionView = CARD_VIEW_STARTUP;
        init();
        setFonts();
        setupViewPagerCardList();
        setupViewPagerGiftsList();
        // Both requests show the spinner; init() already started the init-payment request, and the
        // instrument request starts here.
        getCardsRequestProcess();
        initRecaptcha();
        observeGiftCardBalance();
        initializeAccessibility();

        // The observers attach after the requests start; LiveData still hands an active observer
        // the latest value, so a fast reply is not lost.
        observePaymentInstruments();
        observeInitializeOrder();
        observePurchaseGiftCard();
        observeAddExistingGiftCard();
        return view;
    }


    private void setupViewPagerCardList() {
        viewpagerCreditCards.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    private void setupViewPagerGiftsList(){
        // The gift list gets a layout manager only when gift cards are active in the app config;
        // filterCreditCard fills it under the same flag.
        if (appConfig != null && appConfig.getGiftCard() != null && appConfig.getGiftCard().isIsActive()) {
            viewpagerGiftCards.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * type is stored in lastActionView so the reload after the sheet closes rebuilds the
     * matching list.
     */
    private void editCard(int type, CreditCard creditCardMain, boolean isCreditCard) {
        lastActionView = type;
        if (isCreditCard) {         //true opens the edit sheet, false marks the card as default
            Bundle b = new Bundle();
            b.putParcelable("key_card_to_edit", creditCardMain);
            b.putString("extra_payment_method", paymentMethod);
            // REQUEST_CODE_ADD_CARD sends the sheet's result to the branch in
            // setOnActivityResultsAction that reloads the cards.
            b.putInt("extra_request_code", CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD);
            CreditCardAddEditFragmentBottom
                    addEditCreditCard = new CreditCardAddEditFragmentBottom(this::setOnActivityResultsAction);
            addEditCreditCard.setArguments(b);
            addEditCreditCard.show(getChildFragmentManager(), "AddEditCardBottomDialog");
        } else {
            // Default changes only touch the in-memory list and redraw it; no view model call is
            // made here.
            if (type == CARD_VIEW_CREDIT) {
                makeAsDefaultCreditCard(creditCardMain);
            } else if (type == CARD_VIEW_GIFT) {
                makeAsDefaultGiftCard(creditCardMain);
            }
        }
    }

    private void setUpCreditCardList(List<CreditCard> creditCards) {
        this.cardListCredits = creditCards;
        setDefaultCreditCard(cardListCredits);
        // The second argument is false here and true for the gift adapter; the listener routes
        // each card action back here tagged as a credit action.
        pagerAdapterCreditCards = new CardPaymentAdapter(cardListCredits,
                false, new CreditCardsPagerAdapter.CreditCardActionsListener() {

            @Override
            public void smoothScroll(int position) {
            }

            @Override
            public void editCreditCard(CreditCard creditCardMain, boolean isCreditCard) {
                editCard(CARD_VIEW_CREDIT, creditCardMain, isCreditCard);
            }

            @Override
            public void deleteCreditCard(CreditCard creditCardMain) {
                deleteCard(CARD_VIEW_CREDIT, creditCardMain);
            }

            @Override
            public void viewCard(CreditCard creditCardMain) {
                viewCardNow(creditCardMain);
            }

            @Override
            public void selectCard(CreditCard creditCardMain) {

            }

            @Override
            public void addNewCard() {
                SettingsPaymentsFragment.this.addNewCard(CARD_VIEW_CREDIT);
            }

            @Override
            public void addExistingGiftCard() {

            }

            @Override
            public void purchaseNewGiftCard() {

            }
        }, null);
        setPagerAdapterCreditCards();
    }

    /**
     * Ignored after a credit card action; see lastActionView.
     */
    private void setUpGiftCardList(List<CreditCard> giftcardList) {
        // After a credit edit or delete the reload still passes the gift cards through here, but
        // they are skipped so the gift list and its balances are not rebuilt needlessly.
        if (lastActionView == CARD_VIEW_STARTUP || lastActionView == CARD_VIEW_GIFT) {
            this.cardListGift = giftcardList;
            setDefaultGiftCard(cardListGift);
            pagerAdapterGiftCards = new CardPaymentAdapter(cardListGift,
                    true, new CreditCardsPagerAdapter.CreditCardActionsListener() {

                @Override
                public void smoothScroll(int position) {
                }

                @Override
                public void editCreditCard(CreditCard creditCardMain, boolean isCreditCard) {
                    editCard(CARD_VIEW_GIFT, creditCardMain, isCreditCard);
                }

                @Override
                public void deleteCreditCard(CreditCard creditCardMain) {
                    deleteCard(CARD_VIEW_GIFT, creditCardMain);
                }

                @Override
                public void viewCard(CreditCard creditCardMain) {
                    viewCardNow(creditCardMain);
                }

                @Override
                public void selectCard(CreditCard creditCardMain) {
                }

                @Override
                public void addNewCard() {
                    SettingsPaymentsFragment.this.addNewCard(CARD_VIEW_GIFT);
                }

                @Override
                public void addExistingGiftCard() {
                    AddGiftCardFragmentBottomSheet sheet = new AddGiftCardFragmentBottomSheet();
                    // The first argument tells the sheet whether a default gift card already
                    // exists; the callback builds the request from the entered token and optional
                    // security code.
                    sheet.setData(defaultGiftCard != null, (token, cvv, isDefault) -> {
                        // Set before purchaseGiftCard so that it takes the add-existing path.
                        isExistingCardAdded = true;
                        purchaseRequest = new GiftCardPurchaseRequest();
                        purchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());

                        // The user id comes from the user details stored in the simple cache under
                        // user_details_cache.
                        UserDetailsResponse user = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance()
                                .getSimpleCacheManager().get("user_details_cache");
                        purchaseRequest.setUserId(user.getUserId());
                        purchaseRequest.setLocationId(appConfig.getGiftCard().getDefaultLocation());
                        purchaseRequest.setPaymentToken(token);
                        if(cvv != null){
                            purchaseRequest.setCardSecurityCode(cvv);
                        }
                        purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
                        purchaseRequest.setSourceType("MOBILE");
                        purchaseRequest.setDefault(isDefault);

                        // Only tokens longer than four characters give a last four; for example a
                        // token ending in 1234 sends 1234, while a four-character token sends
                        // none.
                        if (token != null && token.length() > 4) {
                            purchaseRequest.setLastFour(token.substring(token.length() - 4));
                        }
                        purchaseGiftCard();
                    });
                    sheet.show(requireActivity().getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
                }

                @Override
                public void purchaseNewGiftCard() {
                    showPurchaseAmountDialog();
                }
            }, null);
            setPagerAdapterGiftCards(false);
            // Asks for each gift card's balance; every reply arrives in observeGiftCardBalance and
            // updates that card in pagerAdapterGiftCards.
            for (CreditCard cc : cardListGift) {
                viewModel.getGiftCardBalance(cc.getPaymentInstrumentId());
            }
        }
    }

    private void viewCardNow(CreditCard card) {
        Intent intent = new Intent(this.context, GiftCardViewActivity.class);
        // The gift card screen gets only the instrument id and whether this card is the default,
        // not the card object.
        intent.putExtra("extra_card_to_view", card.getPaymentInstrumentId());
        intent.putExtra("is_default_gift_card", card.getIsDefault());
        startActivity(intent);
    }

    /**
     * Uses REQUEST_CODE_ADD_CARD, so a delete shows the success message when
     * credit_card_deleted_key is true, then reloads the cards.
     */
    private void deleteCard(int type, CreditCard creditCardMain) {
        // Recorded so that the reload after the delete rebuilds the matching list.
        lastActionView = type;
        Bundle b = new Bundle();
        b.putParcelable("key_card_to_edit", creditCardMain);
        b.putInt("extra_request_code", CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD);
        CreditCardDeleteFragmentBottom deleteSheet = new CreditCardDeleteFragmentBottom(this::setOnActivityResultsAction);
        deleteSheet.setArguments(b);
        deleteSheet.show(getFragmentManager(), "DeleteCardBottomDialog");
    }

    private void makeAsDefaultCreditCard(CreditCard creditCardMain) {
        // The chosen card is flagged directly, then the loop sets every card's flag by
        // case-insensitive id match, so exactly the matching cards stay default and all others are
        // cleared.
        defaultCreditCard = creditCardMain;
        defaultCreditCard.setIsDefault(true);
        for (int i = 0; i < cardListCredits.size(); i++) {
            cardListCredits.get(i).setIsDefault(defaultCreditCard.getPaymentInstrumentId().equalsIgnoreCase(cardListCredits.get(i).getPaymentInstrumentId()));
        }
        // Rebinding the adapter also scrolls to the new default.
        setPagerAdapterCreditCards();
    }

    private void makeAsDefaultGiftCard(CreditCard creditCardMain) {
        defaultGiftCard = creditCardMain;
        defaultGiftCard.setIsDefault(true);
        for (int i = 0; i < cardListGift.size(); i++) {
            cardListGift.get(i).setIsDefault(defaultGiftCard.getPaymentInstrumentId().equalsIgnoreCase(cardListGift.get(i).getPaymentInstrumentId()));
        }
        setPagerAdapterGiftCards(true);
    }

    private void setDefaultCreditCard(List<CreditCard> cards) {
        // Takes the first card flagged default; for flags false, true, true it picks index 1. With
        // no default the field ends null, and an empty list leaves the earlier value as it was.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getIsDefault()) {
                defaultCreditCard = cards.get(i);
                break;
            } else {
                defaultCreditCard = null;
            }
        }
    }

    private void setDefaultGiftCard(List<CreditCard> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getIsDefault()) {
                defaultGiftCard = cards.get(i);
                break;
            } else {
                defaultGiftCard = null;
            }
        }
    }

    private void setPagerAdapterCreditCards() {
        viewpagerCreditCards.setAdapter(pagerAdapterCreditCards);
        // Passes the hide flag, so the add-new entry appears only after
        // onInitPaymentServiceSuccess has cleared it.
        pagerAdapterCreditCards.changeAddNewVisibility(isHideAddCreditCardButton);
        if (!cardListCredits.isEmpty()) {
            txtNoCardMsg.setVisibility(View.GONE);
            // Scrolls to the first default card so it is in view after each rebuild.
            for (int i = 0; i < cardListCredits.size(); i++) {
                if (cardListCredits.get(i).getIsDefault()) {
                    viewpagerCreditCards.scrollToPosition(i);
                    break;
                }
            }
        } else {
            txtNoCardMsg.setVisibility(View.VISIBLE);
        }
    }

    private void setPagerAdapterGiftCards(boolean isFromAddOrEdit) {
        // The list is rebound whatever the config says, but the empty-list message is only shown
        // or hidden when gift cards are active.
        boolean hasGiftCards = cardListGift.size() > 0;
        viewpagerGiftCards.setAdapter(pagerAdapterGiftCards);
        if (appConfig != null && appConfig.getGiftCard() != null && appConfig.getGiftCard().isIsActive()) {
            if (hasGiftCards) {
                txtNoGiftCardMsg.setVisibility(View.GONE);
                for (int i = 0; i < cardListGift.size(); i++) {
                    if (cardListGift.get(i).getIsDefault()) {
                        viewpagerGiftCards.scrollToPosition(i);
                        break;
                    }
                }
            } else {
                txtNoGiftCardMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setFonts() {
        CommonUtils.setTextViewStyle(context, this.txtMyCards, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(context, this.txtGiftCards, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(context, this.addBtn, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(context, this.txtNoCardMsg, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(context, this.txtNoGiftCardMsg, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
    }

    private void init() {
        this.progress = view.findViewById(R.id.progress_payments);
        this.layoutCardListViews = view.findViewById(R.id.layout_card_list_views);
        this.txtMyCards = view.findViewById(R.id.txt_mycards);
        this.txtNoCardMsg = view.findViewById(R.id.txt_no_card_msg);
        this.txtNoGiftCardMsg = view.findViewById(R.id.txt_no_gift_card_msg);
        this.txtGiftCards = view.findViewById(R.id.txt_giftcards);
        this.viewpagerCreditCards = view.findViewById(R.id.viewpager_credit_cards);
        this.viewpagerGiftCards = view.findViewById(R.id.viewpager_gift_cards);
        this.addBtn = view.findViewById(R.id.btn_add_card);
        // Runs last because initPayment shows the spinner through the views found above.
        initPayment();
    }

    /**
     * CARD_VIEW_CREDIT starts the processor-specific add flow. Anything else opens gift card
     * purchase with REQUEST_CODE_ADD_GIFT_CARD, whose OK result reloads the cards.
     */
    private void addNewCard(int value) {
        lastActionView = value;
        if (value == CARD_VIEW_CREDIT) {
            startAddCardProcess();
        } else {
            Intent purchaseGiftCardIntent = new Intent(activity, GiftCardPurchaseActivity.class);
            purchaseGiftCardIntent.putExtra("is_from_wallet", true);

            if(defaultGiftCard!=null){
                purchaseGiftCardIntent.putExtra("is_default_gift_card", true);

            }
            startActivityForResult(purchaseGiftCardIntent, CreditCardPaymentActivity.REQUEST_CODE_ADD_GIFT_CARD);
        }
    }

    private void getCardsRequestProcess() {
        // Without a connection no request is made; the spinner is hidden and a no-internet alert
        // is shown instead.
        if (CommonUtils.isConnectionAvailable(activity)) {
            showProgressDialog();
            // The reply comes through observePaymentInstruments to onGetCardListSuccess or
            // onGetCardListError.
            viewModel.getPaymentInstruments();
        } else {
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Edits the given list in place through the iterator and returns that same list; gift cards
     * are moved into a new list that feeds setUpGiftCardList.
     */
    private List<CreditCard> filterCreditCard(List<CreditCard> creditCards) {
        List<CreditCard> filteredCreditCards = new ArrayList<>();
        for (Iterator<CreditCard> iterator = creditCards.iterator(); iterator.hasNext(); ) {
            CreditCard creditCard = iterator.next();
            if (isOtherCardsSelected) {
                if (creditCard.getPaymentType().equalsIgnoreCase("Card") || creditCard.getPaymentType().equalsIgnoreCase("Credit Card")) {
                    iterator.remove();
                }
            } else {
                // A type counts as gift when it contains Gift, gift or GIFT; for types Credit
                // Card, Gift Card and GIFT the returned list keeps Credit Card and the gift list
                // gets the other two.
                if (creditCard.getPaymentType().contains("Gift") || creditCard.getPaymentType().contains("gift") || creditCard.getPaymentType().contains("GIFT")) {
                    filteredCreditCards.add(creditCard);
                    iterator.remove();
                }
            }
        }
        // The gift list is only built when gift cards are active; the removed gift entries are
        // then not shown anywhere.
        if(appConfig.getGiftCard().isIsActive()){
            setUpGiftCardList(filteredCreditCards);
        }
        return creditCards;
    }

    private void showProgressDialog() {
        this.progress.setVisibility(View.VISIBLE);
        // The card lists are hidden while the spinner shows, so the user cannot act on a list that
        // is being reloaded.
        this.layoutCardListViews.setVisibility(View.GONE);
    }

    private void stopProgressDialog() {
        // Nothing is changed once the host activity is finishing.
        if (this.activity.isFinishing()) {
            return;
        }
        // Acts only while the spinner shows, so a second call, for example when both startup
        // requests return, does nothing.
        if (this.progress.getVisibility() == View.VISIBLE) {
            this.progress.setVisibility(View.GONE);
            this.layoutCardListViews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bottom sheets call setOnActivityResultsAction directly through a method reference, so
        // screen results and sheet results share one handler.
        setOnActivityResultsAction(requestCode, resultCode, data);

    }

    /**
     * Branches are tested in order. RESULT_CANCELED for any request code but the payment only
     * hides the spinner; a cancelled payment shows the toast.
     */
    private void setOnActivityResultsAction(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == CreditCardPaymentActivity.REQUEST_CODE__CARD_LIST) {
            // Only the default card is taken from this result; the list is not reloaded.
            defaultCreditCard = data.getParcelableExtra("get_add_card_default_object");
        } else if (resultCode == Activity.RESULT_OK && requestCode == CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD) {
            if (data != null) {
                // A delete sheet reports success through credit_card_deleted_key; edits and adds
                // just reload.
                if (data.getBooleanExtra("credit_card_deleted_key", false)) {
                    CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.card_delete_success_message));
                }
            }
            getCardsRequestProcess();
        } else if (resultCode == Activity.RESULT_OK && requestCode == CreditCardPaymentActivity.REQUEST_CODE_ADD_GIFT_CARD) {
            getCardsRequestProcess();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode != PAYMENT_REQ_CODE) {
            stopProgressDialog();
        } else if (requestCode == PAYMENT_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                // The purchase screen returns either a request still to be sent, which is
                // submitted here, or a finished response, which goes straight to the success
                // handler.
                Object object = data.getExtras().get("purchase_card_req_obj");
                if (object instanceof GiftCardPurchaseRequest) {
                    purchaseRequest = (GiftCardPurchaseRequest) object;
                    purchaseGiftCard();
                } else if (object instanceof GiftCardResponse) {
                    onGiftCardPurchaseSuccess((GiftCardResponse) object);
                }
            } else {
                Toast.makeText(this.context, this.getResources().getText(R.string.order_payment_process_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2901) {
            getCardsRequestProcess();
        }
    }

    /**
     * Falls back to a fixed merchant id when the app config has no gift card section.
     */
    private String getPoolAccountMerchantId() {
        if (appConfig.getGiftCard() != null) {
            return appConfig.getGiftCard().getDefaultMerchant();
        }
        return "POOL_ACCOUNT_MERCHANT";
    }

    /**
     * Falls back to a fixed location id in the same way; this location is also passed to every
     * add-card screen.
     */
    private String getPoolAccountLocationId() {
        if (appConfig.getGiftCard() != null) {
            return appConfig.getGiftCard().getDefaultLocation();
        }
        return "POOL_ACCOUNT";
    }

    private void initPayment() {
        if (CommonUtils.isConnectionAvailable(this.getActivity())) {
            showProgressDialog();

            HashMap<String, String> additionalDataKeyValue = new HashMap<>();
            // Every processor gets the client id; Stripe also gets an empty user id and setup
            // mode.
            additionalDataKeyValue.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE){
                additionalDataKeyValue.put("USER_ID","");
                additionalDataKeyValue.put("mode","setup");
            }

            // The merchant and location come from the gift card config or the fixed fallbacks
            // above.
            InitPaymentRequest initPaymentRequest = new InitPaymentRequest(
                    additionalDataKeyValue,
                    getPoolAccountMerchantId(),
                    getPoolAccountLocationId(),
                    null);

            // The reply goes through observeInitializeOrder; success stores the response and
            // reveals the add-new entry.
            viewModel.initializeOrder(initPaymentRequest);
        } else {
            // Offline, no spinner is shown and the alert is only shown while the fragment is
            // attached to an activity.
            if (isAdded()) {
                if (getActivity() != null) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialogType.NO_INTERNET, null);
                }
            }
        }
    }

    /**
     * initPaymentResponse must be set, which holds once the add entry is visible. Every launched
     * screen uses REQUEST_CODE_ADD_CARD, so an OK result reloads the cards. SQUARE needs no init
     * attributes. Any other payment method does nothing.
     */
    private void startAddCardProcess() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
            // Opens the web page only when the attributes hold a non-null hostedPaymentPageHtml
            // entry; otherwise the spinner is hidden and a generic error is shown if still
            // attached.
            if (initPaymentResponse.getAttributes() != null && initPaymentResponse.getAttributes().size() > 0 && initPaymentResponse.getAttributes().containsKey("hostedPaymentPageHtml") && initPaymentResponse.getAttributes().get("hostedPaymentPageHtml") != null) {
                String paymentUrl = initPaymentResponse.getAttributes().get("hostedPaymentUrl");
                Intent intent_main = new Intent(getActivity(), PaymentWebViewActivity.class);

                intent_main.putExtra("extra_payment_url", paymentUrl);
                intent_main.putExtra("extra_payment_method", IBrandProperties.PaymentMethod.SPREEDLY.name());
                intent_main.putExtra("extra_location_id", getPoolAccountLocationId());
                intent_main.putExtra("extra_from_settings", true);

                startActivityForResult(intent_main, CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD);
            } else {
                stopProgressDialog();
                if (isAdded()) {
                    if (getActivity() != null) {
                        CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.CLOVER) {
            // Clover needs a non-null hostedPaymentUrl attribute, which becomes the page the web
            // view loads.
            if (initPaymentResponse.getAttributes() != null && initPaymentResponse.getAttributes().size() > 0 && initPaymentResponse.getAttributes().containsKey("hostedPaymentUrl") && initPaymentResponse.getAttributes().get("hostedPaymentUrl") != null) {
                String paymentUrl = initPaymentResponse.getAttributes().get("hostedPaymentUrl");
                Intent intent_main = new Intent(getActivity(), PaymentWebViewActivity.class);

                intent_main.putExtra("extra_location_id", getPoolAccountLocationId());
                intent_main.putExtra("extra_payment_url", paymentUrl);
                intent_main.putExtra("extra_payment_method", IBrandProperties.PaymentMethod.CLOVER.name());
                intent_main.putExtra("extra_from_settings", true);

                startActivityForResult(intent_main, CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD);
            } else {
                stopProgressDialog();
                if (isAdded()) {
                    if (getActivity() != null) {
                        CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
            // Stripe needs a non-null clientSecret attribute, passed to the Stripe screen under
            // strip_add_card_client_secret.
            if (initPaymentResponse.getAttributes() != null && initPaymentResponse.getAttributes().size() > 0 && initPaymentResponse.getAttributes().containsKey("clientSecret") && initPaymentResponse.getAttributes().get("clientSecret") != null) {
                String clientSecret = initPaymentResponse.getAttributes().get("clientSecret");
                Intent intent = new Intent(getActivity(), PaymentStripeActivity.class);
                intent.putExtra("extra_from_settings", true);
                intent.putExtra("strip_add_card_client_secret", clientSecret);
                intent.putExtra("extra_location_id", getPoolAccountLocationId());
                startActivityForResult(intent, CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD);
            } else {
                stopProgressDialog();
                if (isAdded()) {
                    if (getActivity() != null) {
                        CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE) {
            // Square opens its screen with only the location id, without checking
            // initPaymentResponse.
            Intent intent = new Intent(getActivity(), PaymentSquareEmptyActivity.class);
            intent.putExtra("extra_location_id", getPoolAccountLocationId());
            startActivityForResult(intent, CreditCardPaymentActivity.REQUEST_CODE_ADD_CARD);
        }

    }

    /**
     * Sends either an add-existing request or a purchase, chosen by isExistingCardAdded; both use
     * the same purchaseRequest and report through their own LiveData observers.
     */
    private void purchaseGiftCard() {
        if (CommonUtils.isConnectionAvailable(context)) {
            showCustomProgressDialog(context.getString(R.string.prog_title_add_new_gift_card));

            Recaptcha recaptcha = AppConfigs.getRecaptcha();
            if (isExistingCardAdded) {
                // A captcha token is fetched first only when the captcha client exists and the
                // config enables it for adding gift cards; otherwise the request goes with a null
                // token.
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null &&
                        recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isAddGiftCard()) {
                    CaptchaManager.getInstance().getCaptchaToken(
                            (token) -> {
                                viewModel.addExistingGiftCard(token, purchaseRequest);
                            });
                } else {
                    viewModel.addExistingGiftCard(null, purchaseRequest);
                }
            } else {
                // New purchases use the payment flag of the captcha config instead of the
                // add-gift-card flag.
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null &&
                        recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
                    CaptchaManager.getInstance().getCaptchaToken(
                            (token) -> {
                                viewModel.purchaseGiftCard(token, purchaseRequest);
                            });
                } else {
                    viewModel.purchaseGiftCard(null, purchaseRequest);
                }
            }
        } else {
            CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(), null, CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        // The captcha is initialised only when it is active, has a non-empty key id and is enabled
        // for account creation; purchaseGiftCard sends a null token when getRecaptchaTasksClient
        // returns null.
        if (recaptcha != null && recaptcha.getIsActive() &&
                recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty() &&
                recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isCreateAccount()) {
            CaptchaManager.getInstance().initCaptcha(requireActivity().getApplication(), recaptcha.getKeyId(), (recaptchaTasksClient -> {
            }));
        }
    }

    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment giftCardPurchaseFragment = new GiftCardPurchaseFragment();

        // The preset amounts and the min and max limits come from the app config.
        List<String> values = AppConfigs.getGiftCardValues();

        giftCardPurchaseFragment.setData(
                Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().getMinAmount(),
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(),
                getString(R.string.gift_card_dialog_message),
                values,
                (selectedValue) -> startActivityForResult(GiftCardPurchaseActivity.paymentIntent(context, selectedValue), PAYMENT_REQ_CODE));
        giftCardPurchaseFragment.show(requireActivity().getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    private void observeGiftCardBalance() {
        viewModel.getGiftCardBalanceLiveData().observe(getViewLifecycleOwner(), (sr) -> {
            if (sr instanceof Either.Left<?, ?>) {
                GiftCardResponse response = (GiftCardResponse) ((Either.Left<?, ?>) sr).component1();
                if (response != null) {

                    // A reply with no balance text leaves the card as it was.
                    if (response.getCardAccountBalance() != null && !response.getCardAccountBalance().isEmpty()) {
                        pagerAdapterGiftCards.setGiftCardBalanceForUpdate(response);
                    }
                }
            } else if (sr instanceof Either.Right<?, ?>) {
                // On failure the payload is read as the instrument id, and that card is given a
                // balance of -1.00 so the adapter still gets an update for it.
                String id = (String)((Either.Right<?, ?>) sr).component1();

                GiftCardResponse gc = new GiftCardResponse();
                gc.setPaymentInstrumentId(id);
                gc.setCardAccountBalance("-1.00");
                pagerAdapterGiftCards.setGiftCardBalanceForUpdate(gc);
            }
        });
    }

    private void initializeAccessibility() {
        txtMyCards.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Screen readers hear a fixed header text in place of the label.
                info.setText(context.getString(R.string.accessbility_settings_payment_header_credit_card_text));
            }
        });

        txtGiftCards.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText(context.getString(R.string.accessbility_settings_payment_header_gift_card_text));
            }
        });
    }

    private void observePaymentInstruments() {
        viewModel.getPaymentInstrumentsLiveData().observe(getViewLifecycleOwner(),
                (result) -> {
                    // Left carries the card list and Right the error.
                    if (result instanceof Either.Left<?, ?>) {
                        onGetCardListSuccess((CardListResponse) ((Either.Left<?, ?>) result).component1());
                    } else if (result instanceof Either.Right<?, ?>) {
                        onGetCardListError((DraviviaException) ((Either.Right<?, ?>) result).component1());
                    }
                });
    }

    private void observeInitializeOrder() {
        viewModel.getInitializeOrderLiveData().observe(getViewLifecycleOwner(),
                (result) -> {
                    if (result instanceof Either.Left<?, ?>) {
                        onInitPaymentServiceSuccess((InitPaymentResponse) ((Either.Left<?, ?>) result).component1());
                    } else {
                        // A failed init keeps the add-new entry hidden; some brands also replace
                        // both empty-list messages with init error texts.
                        stopProgressDialog();
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomErrorTextEnabledForInitPaymentErrorInSettingsPaymentTab()) {
                            txtNoCardMsg.setText(R.string.settings_payment_init_error_credit_card_text);
                            txtNoGiftCardMsg.setText(R.string.settings_payment_init_error_gift_card_text);
                        }
                    }
                });
    }

    private void observePurchaseGiftCard() {
        viewModel.getPurchaseGiftCardLiveData().observe(getViewLifecycleOwner(),
                (result) -> {
                    // When getContentIfNotHandled returns null neither branch matches, so an
                    // already handled result does nothing.
                    Either<GiftCardResponse, DraviviaException> r = result
                            .getContentIfNotHandled();
                    if (r instanceof Either.Left<?, ?>) {
                        onGiftCardPurchaseSuccess((GiftCardResponse) ((Either.Left<?, ?>) r).component1());
                    } else if (r instanceof Either.Right<?, ?>) {
                        onGiftCardPurchaseError((DraviviaException) ((Either.Right<?, ?>) r).component1());
                    }
                });
    }

    private void observeAddExistingGiftCard(){
        // Handled like a purchase result, and a null content also does nothing.
        viewModel.getAddExistingGiftCardLiveData().observe(this,
                (result) -> {
                    Either<GiftCardResponse, DraviviaException> sr = result.getContentIfNotHandled();
                    if (sr instanceof Either.Left<?, ?>) {
                        onGiftCardPurchaseSuccess((GiftCardResponse) ((Either.Left<?, ?>) sr).component1());

                    } else if (sr instanceof Either.Right<?, ?>) {
                        onGiftCardPurchaseError((DraviviaException) ((Either.Right<?, ?>) sr).component1());
                    }
                });
    }

    public void onGetCardListSuccess(CardListResponse response) {
        stopProgressDialog();
        // A non-empty reply is split by filterCreditCard, which builds the gift list as it goes;
        // an empty or missing reply shows two empty lists.
        if (response != null && response.getPaymentInstruments() != null && !response.getPaymentInstruments().isEmpty()) {
            setUpCreditCardList(filterCreditCard(response.getPaymentInstruments()));

        } else {
            setUpCreditCardList(new ArrayList<>(0));
            // The empty gift list is still subject to the lastActionView check in
            // setUpGiftCardList.
            setUpGiftCardList(new ArrayList<>(0));
            isCreditCardsAvailable = false;
        }

    }

    public void onGetCardListError(DraviviaException e) {
        stopProgressDialog();
        // Both empty-list messages are hidden, so after an error only the alert explains the empty
        // screen.
        this.txtNoCardMsg.setVisibility(View.GONE);
        this.txtNoGiftCardMsg.setVisibility(View.GONE);
        CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(), null, CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getActivity()));
    }

    public void onInitPaymentServiceSuccess(InitPaymentResponse response) {
        stopProgressDialog();
        if (response != null) {
            this.initPaymentResponse = response;
            this.isHideAddCreditCardButton = false;
            // If the credit adapter already exists its add-new entry is shown at once; otherwise
            // the cleared flag is applied when setPagerAdapterCreditCards runs.
            if (this.pagerAdapterCreditCards != null) {
                this.pagerAdapterCreditCards.changeAddNewVisibility(false);
            }
        } else {
            if (isAdded()) {
                if (getActivity() != null) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        }
    }

    public void onGiftCardPurchaseSuccess(GiftCardResponse response) {
        closeCustomProgressDialog();

        if (response != null) {
            // A card identifier means a new card was issued, so the confirmation screen opens with
            // request code 2901, whose result reloads the cards.
            if (response.getCardIdentifier() != null) {
                Intent confIntent = new Intent(context, GiftCardConfirmationActivity.class);
                confIntent.putExtra("is_from_wallet", true);
                startActivityForResult(confIntent, 2901);
            } else {
                // With no card identifier a purchase counts as failed, while an added existing
                // card just reloads the list.
                if(!isExistingCardAdded){
                    CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(),null,CustomAlertDialogType.GENERIC_ERROR,null,false);
                }else {
                    getCardsRequestProcess();
                }
            }
        } else {
            CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(),null,CustomAlertDialogType.GENERIC_ERROR,null,false);
        }
        // Cleared on every outcome so the next request defaults to a purchase.
        isExistingCardAdded = false;
    }

    public void onGiftCardPurchaseError(DraviviaException e) {
        closeCustomProgressDialog();
        // Cleared here as well, so a failed add-existing attempt does not turn the next purchase
        // into an add-existing request.
        isExistingCardAdded = false;
        CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(), null, CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(context), false);
    }
}
