package com.ce.android.base.app.adapters;

import com.dravivia.sdk.data.jackson.payment.CreditCard;

/** Holds what the card lists report back to the screen that shows them. */
public class CreditCardsPagerAdapter {

    /** The actions offered on a card list: on a card, and in its footer. */
    public interface CreditCardActionsListener {
        void smoothScroll(int position);

        void deleteCreditCard(CreditCard creditCard);

        /** isEdit: true to edit the card, false to make it the selected one. */
        void editCreditCard(CreditCard creditCard, boolean isEdit);

        void viewCard(CreditCard creditCard);

        void selectCard(CreditCard creditCard);

        void addNewCard();

        void addExistingGiftCard();

        void purchaseNewGiftCard();
    }
}
