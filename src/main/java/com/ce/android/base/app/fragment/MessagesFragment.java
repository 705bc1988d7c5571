/*
 * The screen asks a view model for the first page of app content and observes the answer on the
 * view's lifecycle. On success, getItems filters and sorts the items and the list shows them. The
 * count then goes to the optional listener, and openRequestedItem may open one item at once. On
 * failure a generic error alert appears. Row taps and requested items both go through open, which
 * builds the detail intent. The loyalty flag in the arguments decides, through
 * isLoyaltyOffersOnly, whether messages are dropped and which offers pass.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.MessageDetailActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The member's inbox of messages and offers; its host hears how many it holds. It reads the app
 * content the home carousel reads: unexpired messages and surveys and the offers not redeemed or
 * expired, newest first; with the loyalty-offer flag, the loyalty offers alone. A row, or the
 * MessageID or OfferID the screen was opened with, opens its item.
 */
public class MessagesFragment extends BaseFragment {

    /**
     * Receives the number of rows after each successful load; that counts only what passed the
     * filters in getItems, not everything the response held.
     */
    public interface MessageCountListener {
        void onMessageCount(int count);
    }

    /**
     * Null when the screen was built by the no-argument constructor, so its one use checks for
     * null first.
     */
    private final MessageCountListener messageCountListener;
    protected HomeScreenViewModel viewModel;

    /** Used when the screen is restored; the restored screen reports its count to no one. */
    public MessagesFragment() {
        this(null);
    }

    public MessagesFragment(MessageCountListener messageCountListener) {
        this.messageCountListener = messageCountListener;
    }

    /** The home screen's requests, made for this screen alone. */
    static HomeScreenViewModel homeScreenViewModel(Fragment fragment) {
        // The anonymous factory is needed because HomeScreenViewModel takes constructor arguments,
        // which the default ViewModelProvider factory cannot supply.
        return ViewModelUtils.viewModel(fragment, HomeScreenViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new HomeScreenViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase());
            }
        });
    }

    protected boolean isLoyaltyOffersOnly() {
        // False when there are no arguments or the flag is absent, since Bundle.getBoolean returns
        // false for a missing key.
        return getArguments() != null && getArguments().getBoolean(FragmentHostActivity.MESSAGES_FRAGMENT_LOYALTY_OFFER);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_list, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ListView list = view.findViewById(R.id.content_list);
        TextView empty = view.findViewById(R.id.content_list_empty);
        empty.setText(R.string.inbox_no_messages_text);
        viewModel = homeScreenViewModel(this);
        // The observer is tied to the view's lifecycle, so it stops with the view, and a
        // re-created view registers a fresh one.
        viewModel.getAppContentLiveData().observe(getViewLifecycleOwner(), result -> {
            closeCustomProgressDialog();
            if (result instanceof Either.Left) {
                // Left carries the response and Right the exception, which is why the cast is
                // unchecked.
                List<AppContentArrayItem> items = getItems(((Either.Left<AppContentResponse, DraviviaException>) result).getValue());
                list.setAdapter(new MessageArrayAdaptor(requireContext(), items));
                list.setEmptyView(empty);
                // The lambda captures this load's own items list, so a tapped position maps to the
                // same list the adapter shows.
                list.setOnItemClickListener((parent, row, position, id) -> open(requireActivity(), items.get(position)));
                if (messageCountListener != null) {
                    messageCountListener.onMessageCount(items.size());
                }
                // Runs on every successful load; it opens something only while the activity's
                // intent still carries a matching id.
                openRequestedItem(items);
            } else {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        });
        // The dialog opens before the request and is closed in the observer on both success and
        // failure.
        showCustomProgressDialog(getString(R.string.prog_title_get_app_content));
        Paging paging = new Paging();
        // Asks for page 1 with a count of 100; only what this one page returns reaches the
        // filters.
        paging.setCount(100);
        paging.setCurrentPage(1);
        viewModel.getAppContent(paging);
    }

    private List<AppContentArrayItem> getItems(AppContentResponse response) {
        boolean loyaltyOffersOnly = isLoyaltyOffersOnly();
        List<AppContentArrayItem> items = new ArrayList<>();
        // In loyalty mode messages are skipped entirely; a null message list or null messages give
        // no messages rather than a crash.
        if (!loyaltyOffersOnly && response.getMessageList() != null && response.getMessageList().getMessages() != null) {
            for (MessageDetailBrief message : response.getMessageList().getMessages()) {
                // A message is dropped when its status is EXPIRED in any letter case, or when
                // CommonUtils finds its distributed end date past.
                if (!"EXPIRED".equalsIgnoreCase(message.getStatus()) && !CommonUtils.isOfferOrMessageExpire(message.getDistributedEndDate())) {
                    boolean survey = MessageArrayAdaptor.AppContentItemType.SURVEY.name().equalsIgnoreCase(message.getMessageType());
                    // Surveys go in the second slot of getSelectedOffer and other messages in the
                    // first, so the built item knows its kind.
                    items.add(CommonUtils.getSelectedOffer(survey ? null : message, survey ? message : null, null));
                }
            }
        }
        if (response.getOfferList() != null && response.getOfferList().getOffers() != null) {
            for (OfferDetailBrief offer : response.getOfferList().getOffers()) {
                String status = offer.getStatus();
                // The equality test makes the flag work both ways. With the flag off, only
                // non-loyalty offers pass; with it on, only loyalty offers. For example, a loyalty
                // offer with an unredeemed, unexpired status appears only in loyalty mode.
                if (offer.isLoyaltyOffer() == loyaltyOffersOnly && !"USER_REDEEMED".equalsIgnoreCase(status)
                        && !"SYSTEM_REDEEMED".equalsIgnoreCase(status) && !"EXPIRED".equalsIgnoreCase(status)
                        && !CommonUtils.isOfferOrMessageExpire(offer.getRedemptionEndDate())) {
                    items.add(CommonUtils.getSelectedOffer(null, null, offer));
                }
            }
        }
        // One sort over the combined list, using the items' own ordering, so messages and offers
        // end up interleaved rather than grouped.
        Collections.sort(items);
        return items;
    }

    /** Opens, once, the item whose id the screen was opened with, as a notification or home's carousel asks. */
    private void openRequestedItem(List<AppContentArrayItem> items) {
        Intent intent = requireActivity().getIntent();
        // MessageID wins when both extras exist. With neither, requested is null and no item
        // matches, since equals(null) is false.
        String requested = intent.hasExtra("MessageID") ? intent.getStringExtra("MessageID") : intent.getStringExtra("OfferID");
        for (AppContentArrayItem item : items) {
            if (item.itemID != null && item.itemID.equals(requested)) {
                // Both extras are removed before opening, even though only one matched, so a later
                // load of this screen does not open the item again.
                intent.removeExtra("MessageID");
                intent.removeExtra("OfferID");
                open(requireActivity(), item);
                return;
            }
        }
    }

    /** A message or survey opens its text; an offer opens the offer. */
    private static void open(Activity activity, AppContentArrayItem item) {
        Intent intent;
        // Only OFFER items open the offer screen; messages and surveys both open the message
        // screen.
        if (item.itemType == MessageArrayAdaptor.AppContentItemType.OFFER) {
            // The whole item travels as an extra, which putExtra accepts only for a Parcelable or
            // Serializable value.
            intent = new Intent(activity, OfferDetailActivity.class)
                    .putExtra("distributed_offer_id", item.distributedItemID)
                    .putExtra("OfferID", item.itemID)
                    .putExtra("offer_status", item.itemStatus)
                    .putExtra("offer_selected_content", item);
        } else {
            intent = new Intent(activity, MessageDetailActivity.class)
                    .putExtra("distributed_message_id", item.distributedItemID)
                    .putExtra("MessageID", item.itemID);
        }
        activity.startActivity(intent);
    }
}
