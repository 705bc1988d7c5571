/*
 * Positions 0 to cards.size()-1 are cards, and the single last position is the footer.
 * getItemViewType and onBindViewHolder both tell them apart by position. Card rows are rebuilt
 * from the shared card list on every bind. Gift-card balances arrive later, one response at a
 * time, into a map keyed by payment instrument id, and only the matching rows are redrawn. Every
 * action goes to the listener given at construction.
 */
package com.ce.android.base.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of credit cards or gift cards, the selected one (the card flagged default) checked, and a
 * footer to add a card (for gift cards also to add an existing one or buy one). Each card can be
 * selected, edited or deleted, and a gift card viewed; gift cards show their balance once known.
 */
public class CardPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CARD = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private final List<CreditCard> cards;
    private final boolean isGiftCardList;
    private final CreditCardsPagerAdapter.CreditCardActionsListener listener;
    /** The account's default card; null when the selected card is the default. */
    private final String realDefaultInstrumentId;
    /**
     * Balances keyed by payment instrument id. This map is filled only through
     * setGiftCardBalanceForUpdate, so a card with no entry shows no balance.
     */
    private final Map<String, String> giftCardBalances = new HashMap<>();
    private boolean isAddNewHidden;

    public CardPaymentAdapter(List<CreditCard> cards, boolean isGiftCardList,
                              CreditCardsPagerAdapter.CreditCardActionsListener listener, String realDefaultInstrumentId) {
        this.cards = cards;
        this.isGiftCardList = isGiftCardList;
        this.listener = listener;
        this.realDefaultInstrumentId = realDefaultInstrumentId;
    }

    public void setGiftCardBalanceForUpdate(GiftCardResponse giftCardResponse) {
        // A later response for the same id overwrites the earlier balance. Each row whose id
        // matches is redrawn, however many there are.
        giftCardBalances.put(giftCardResponse.getPaymentInstrumentId(), giftCardResponse.getCardAccountBalance());
        for (int i = 0; i < cards.size(); i++) {
            if (giftCardResponse.getPaymentInstrumentId().equals(cards.get(i).getPaymentInstrumentId())) {
                notifyItemChanged(i);
            }
        }
    }

    public void changeAddNewVisibility(boolean isHidden) {
        isAddNewHidden = isHidden;
        // The footer sits at index cards.size(), for example 3 with three cards, so only the
        // footer row is redrawn.
        notifyItemChanged(cards.size());
    }

    @Override
    public int getItemCount() {
        // One more than the cards, for the footer; an empty card list still shows the footer
        // alone.
        return cards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < cards.size() ? VIEW_TYPE_CARD : VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_CARD ? R.layout.item_card_payment : R.layout.item_card_payment_footer;
        // Both view types share one anonymous holder, so onBindViewHolder looks up the child views
        // on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // In the footer, add-new follows isAddNewHidden, while add-existing and purchase show only
        // in a gift-card list.
        if (position == cards.size()) {
            View addNew = view.findViewById(R.id.button_card_payment_add_new);
            addNew.setVisibility(isAddNewHidden ? View.GONE : View.VISIBLE);
            addNew.setOnClickListener(v -> listener.addNewCard());
            View addExisting = view.findViewById(R.id.button_card_payment_add_existing);
            addExisting.setVisibility(isGiftCardList ? View.VISIBLE : View.GONE);
            addExisting.setOnClickListener(v -> listener.addExistingGiftCard());
            View purchase = view.findViewById(R.id.button_card_payment_purchase);
            purchase.setVisibility(isGiftCardList ? View.VISIBLE : View.GONE);
            purchase.setOnClickListener(v -> listener.purchaseNewGiftCard());
            return;
        }
        CreditCard card = cards.get(position);
        // The nickname when it is non-empty, otherwise the card type, followed by the last four
        // digits, as in "Visa ****1234".
        String name = card.getNickname() != null && !card.getNickname().isEmpty() ? card.getNickname() : card.getCardType();
        ((TextView) view.findViewById(R.id.text_view_card_payment_name)).setText(name + " ****" + card.getLastFour());
        RadioButton selected = view.findViewById(R.id.radio_card_payment_selected);
        selected.setChecked(card.getIsDefault());
        // When realDefaultInstrumentId is null, the card's own default flag decides the label.
        // Otherwise only the card with that id shows it, even while a different card is checked.
        boolean isAccountDefault = realDefaultInstrumentId == null ? card.getIsDefault()
                : realDefaultInstrumentId.equals(card.getPaymentInstrumentId());
        view.findViewById(R.id.text_view_card_payment_default).setVisibility(isAccountDefault ? View.VISIBLE : View.GONE);
        TextView balance = view.findViewById(R.id.text_view_card_payment_balance);
        String cardBalance = giftCardBalances.get(card.getPaymentInstrumentId());
        // The balance shows only for gift cards with a known balance. The text is still set while
        // hidden and then reads "null".
        balance.setVisibility(isGiftCardList && cardBalance != null ? View.VISIBLE : View.GONE);
        balance.setText(view.getContext().getString(R.string.balance) + ": $" + cardBalance);
        View viewCard = view.findViewById(R.id.button_card_payment_view);
        viewCard.setVisibility(isGiftCardList ? View.VISIBLE : View.GONE);
        viewCard.setOnClickListener(v -> listener.viewCard(card));
        // Tapping the row selects the card. Tapping its radio button instead calls editCreditCard
        // with isEdit false.
        view.setOnClickListener(v -> listener.selectCard(card));
        selected.setOnClickListener(v -> listener.editCreditCard(card, false));
        view.findViewById(R.id.button_card_payment_edit).setOnClickListener(v -> listener.editCreditCard(card, true));
        view.findViewById(R.id.button_card_payment_delete).setOnClickListener(v -> listener.deleteCreditCard(card));
    }
}
