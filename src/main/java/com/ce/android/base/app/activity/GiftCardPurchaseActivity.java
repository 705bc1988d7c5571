package com.ce.android.base.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.dravivia.sdk.data.jackson.appconfig.GiftCardConfig;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

/**
 * Buys a gift card: the amount is chosen on the purchase sheet, paid on the payment screen, then
 * the card is bought. Extras: "is_default_gift_card", whether the user already has a default gift
 * card (if not, the new one becomes it), and "is_from_wallet", whether a card wallet opened it.
 * Ends with RESULT_OK once a card is bought, so the wallet reloads; opened from elsewhere, it
 * shows the bought card.
 */
public class GiftCardPurchaseActivity extends BaseActivity {

    private static final int PAYMENT_REQ_CODE = 2900;

    private static GiftCardConfig giftCardConfig() {
        return DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getGiftCard();
    }

    /**
     * Readies the order to pay the gift card's amount ("$25" or "25") at the gift card's location
     * and merchant, and gives the payment screen's intent. The selected store is changed in place,
     * so its id stays the gift card location for the rest of the payment.
     */
    public static Intent paymentIntent(Context context, String amount) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        Store store = orderManager.getSelectedStore() != null ? orderManager.getSelectedStore() : new Store();
        store.setStoreId(giftCardConfig().getDefaultLocation());
        orderManager.setSelectedStore(store);
        OrderTotal orderTotal = new OrderTotal();
        orderTotal.setDisplayTotal(Double.parseDouble(amount.replace("$", "")));
        orderManager.setOrderTotal(orderTotal);
        orderManager.setMerchantId(giftCardConfig().getDefaultMerchant());
        return new Intent(context, OrderPaymentActivity.class)
                .putExtra("extra_order_authentication_status", true)
                .putExtra("is_from_gift_card", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.buy_gift_card);
        showAmounts();
    }

    private void showAmounts() {
        GiftCardPurchaseFragment amounts = new GiftCardPurchaseFragment();
        amounts.setData(giftCardConfig().getMinAmount(), giftCardConfig().getMaxAmount(), getString(R.string.gift_card_dialog_message),
                AppConfigs.getGiftCardValues(), amount -> startActivityForResult(paymentIntent(this, amount), PAYMENT_REQ_CODE));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, amounts).commit();
    }

    /**
     * The payment screen answers with the purchase still to make, or with a card it already
     * bought; anything else is a cancelled payment, and the amounts show again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object purchase = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? data.getExtras().get("purchase_card_req_obj") : null;
        if (purchase instanceof GiftCardPurchaseRequest) {
            ((GiftCardPurchaseRequest) purchase).setDefault(!getIntent().getBooleanExtra("is_default_gift_card", false));
            purchase((GiftCardPurchaseRequest) purchase);
        } else if (purchase instanceof GiftCardResponse) {
            onBought((GiftCardResponse) purchase);
        } else {
            Toast.makeText(this, R.string.order_payment_process_canceled, Toast.LENGTH_SHORT).show();
            showAmounts();
        }
    }

    /** With reCAPTCHA on for payments, the purchase goes with a token. */
    private void purchase(GiftCardPurchaseRequest request) {
        showCustomProgressDialog(getString(R.string.prog_title_add_new_gift_card));
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null && recaptcha != null
                && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
            CaptchaManager.getInstance().getCaptchaToken(token -> send(token, request));
        } else {
            send(null, request);
        }
    }

    @SuppressWarnings("unchecked")
    private void send(String captchaToken, GiftCardPurchaseRequest request) {
        DraviviaAplication.getApplicationNetworkService().purchaseGiftCard(captchaToken, request).enqueue(new EitherCallback<>(result -> {
            closeCustomProgressDialog();
            if (result instanceof Either.Left) {
                onBought(((Either.Left<GiftCardResponse, DraviviaException>) result).getValue());
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialogType.CUSTOM_ERROR,
                        ((Either.Right<GiftCardResponse, DraviviaException>) result).getValue().getErrorDescription(this), false);
                showAmounts();
            }
        }));
    }

    /** A card with no number was not bought. */
    private void onBought(GiftCardResponse card) {
        if (card.getCardIdentifier() == null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialogType.GENERIC_ERROR, null, false);
            showAmounts();
            return;
        }
        if (!getIntent().getBooleanExtra("is_from_wallet", false)) {
            startActivity(new Intent(this, GiftCardViewActivity.class).putExtra("gift_card_response", card));
        }
        setResult(RESULT_OK);
        finish();
    }
}
