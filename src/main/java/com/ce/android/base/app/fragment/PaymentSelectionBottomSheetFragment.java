/*
 * The host configures the sheet through setters before showing it. onCreateView reads those
 * fields, the session and the app's gift-card config to decide which of its five buttons are
 * visible. Every button goes through setUpButton, which dismisses the sheet and then reports its
 * ButtonEvent along with the dialog type. The setter values are plain fields, not arguments, so a
 * sheet the system recreates starts again from the field defaults.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Lets the user choose how to pay: Google Pay, a card, in store, or a gift card (the signed-in
 * user's own, or a guest's by its number). Google Pay is offered only on the sheet that includes
 * it; nothing but a card is offered while a gift card is being bought.
 */
public class PaymentSelectionBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "PaymentSelectionBottomSheetFragment";

    public enum ButtonEvent {
        PAY_IN_STORE,
        GOOGLE_PAY,
        APPLE_PAY,
        PAYMENT_METHOD,
        MY_CARD,
        OTHER_CARD,
        GUEST_GIFT_CARD
    }

    public enum PaymentDialogType {
        CHOOSE_PAYMENT_METHOD,
        CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY
    }

    public interface PaymentPopupDialogListener {
        void onItemSelected(ButtonEvent buttonEvent, PaymentDialogType paymentDialogType);
    }

    private PaymentPopupDialogListener paymentPopupDialogListener;
    /**
     * The default is the type without Google Pay, so that button stays hidden unless the host sets
     * CHOOSE_PAYMENT_METHOD and also enables Google Pay.
     */
    private PaymentDialogType paymentDialogType = PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY;
    private boolean isGooglePayEnabled;
    private boolean isPaymentOptional;
    private boolean isFromGiftCard;

    public void setPaymentPopupDialogListener(PaymentPopupDialogListener paymentPopupDialogListener) {
        this.paymentPopupDialogListener = paymentPopupDialogListener;
    }

    public void setPaymentDialogType(PaymentDialogType paymentDialogType) {
        this.paymentDialogType = paymentDialogType;
    }

    public void setIsGooglePayEnabled(boolean isGooglePayEnabled) {
        this.isGooglePayEnabled = isGooglePayEnabled;
    }

    /** True when the order may be paid in store. */
    public void setIsPaymentOptional(boolean isPaymentOptional) {
        this.isPaymentOptional = isPaymentOptional;
    }

    /** True while a gift card is being bought. */
    public void setIsFromGiftCard(boolean isFromGiftCard) {
        this.isFromGiftCard = isFromGiftCard;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_payment_selection, container, false);
        DraviviaAplication application = DraviviaAplication.getDraviviaAplicationInstance();
        // A user counts as a guest exactly when the application has no authentication session.
        boolean isGuest = application.getAuthenticationSession() == null;
        AppConfigResponse appConfigs = application.getAppConfigs();
        // False while a gift card is being bought, and false with no config or no gift-card
        // section; that hides both gift-card buttons. Because false covers a null config, the
        // later getGiftCard() calls are reached only with a config present.
        boolean isGiftCardActive = !isFromGiftCard && appConfigs != null && appConfigs.getGiftCard() != null
                && appConfigs.getGiftCard().isIsActive();

        // Both conditions must hold: for example, CHOOSE_PAYMENT_METHOD with Google Pay disabled
        // still hides the button.
        setUpButton(view, R.id.button_payment_selection_google_pay, ButtonEvent.GOOGLE_PAY,
                paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD && isGooglePayEnabled);
        // The card button is shown unconditionally, so the sheet always has at least one choice.
        setUpButton(view, R.id.button_payment_selection_card, ButtonEvent.PAYMENT_METHOD, true);
        setUpButton(view, R.id.button_payment_selection_pay_in_store, ButtonEvent.PAY_IN_STORE,
                !isFromGiftCard && isPaymentOptional);
        // The && chain stops at isGiftCardActive before appConfigs.getGiftCard() is called, so a
        // missing config cannot throw here.
        setUpButton(view, R.id.button_payment_selection_gift_card, ButtonEvent.MY_CARD,
                !isGuest && isGiftCardActive && appConfigs.getGiftCard().isPurchaseWithGiftCard());
        // isGuest and !isGuest cannot both hold, so at most one of the two gift-card buttons is
        // ever visible.
        setUpButton(view, R.id.button_payment_selection_guest_gift_card, ButtonEvent.GUEST_GIFT_CARD,
                isGuest && isGiftCardActive && appConfigs.getGiftCard().isGuestAddGiftCardEnabled());
        return view;
    }

    private void setUpButton(View view, int id, ButtonEvent buttonEvent, boolean isShown) {
        View button = view.findViewById(id);
        // GONE takes hidden buttons out of the layout, so the visible ones close up with no gaps.
        button.setVisibility(isShown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // The sheet closes even without a listener; the dialog type passed back tells the
            // listener which variant was shown.
            dismiss();
            if (paymentPopupDialogListener != null) {
                paymentPopupDialogListener.onItemSelected(buttonEvent, paymentDialogType);
            }
        });
    }
}
