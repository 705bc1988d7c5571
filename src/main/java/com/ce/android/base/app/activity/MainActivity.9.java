package com.ce.android.base.app.activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.adapters.BottomTabAdapter;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MenuDrawerArrayAdapter;
import com.ce.android.base.app.fragment.OrderOptionSelectionBottomSheet;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SignOutConfirmDialog;
import com.ce.android.base.app.util.StoreSortUtil;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.data.jackson.stores.OrderHours;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.data.jackson.stores.TimeSlot;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.statsig.androidsdk.IStatsigCallback;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity
        implements AppCompatibilityServiceListener,
        View.OnClickListener, AppContentListener, AppOffersListener, IClickAction,
        HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    private HomeScreenViewModel viewModel;
    /**
     * Adapter for the menu navigation drawer.
     */
    private MenuDrawerArrayAdapter menuDrawerArrayAdapter = null;

    private boolean isMenuBrowsing;
    /**
     * The Adapter is for the bottom tab bar.
     */
    private BottomTabAdapter bottomTabAdapter = null;
    private HomeOffersAdapter homeOffersAdapter;
    private final List<HomeOffersAdapter.HomeOffersItem> homeOffersItems = new ArrayList<>();
    /**
     * Null until the first content response arrives. After that it holds the server's paging, used
     * to compute the next page.
     */
    private Paging paging = null;

    private AppContentResponse response;
    /**
     * Set while a content request is in flight and cleared by both the success and error
     * callbacks.
     */
    private boolean isLoading = false;
    private boolean isScrolling = false;

    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    private void refreshBadgeCount() {
        int newMessageOrOffer = 0;
        // Signed-out users always get 0, which clears the badge on both the drawer and the bottom
        // tabs.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
            newMessageOrOffer = getNewInboxCount(response);
        }

        if (menuDrawerArrayAdapter != null) {
            menuDrawerArrayAdapter.setInboxNewCount(newMessageOrOffer);
            menuDrawerArrayAdapter.notifyDataSetChanged();
        }
        if (bottomTabAdapter != null) {
            bottomTabAdapter.setInboxCount(newMessageOrOffer);
            bottomTabAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Counts items with status NEW that are neither marked EXPIRED nor past their end date. Items
     * with a null status are skipped. Loyalty offers never count. A null response gives 0.
     */
    private int getNewInboxCount(AppContentResponse response) {
        int newMessageOrOffer = 0;
        if (response != null) {
            if (response.getMessageList() != null && response.getMessageList().getMessages() != null) {
                for (MessageDetailBrief message : response.getMessageList().getMessages()) {
                    if (message.getStatus() != null
                            && !message.getStatus().equalsIgnoreCase("EXPIRED")) {
                        if (message.getDistributedEndDate() != null &&
                                CommonUtils.isOfferOrMessageExpire(message.getDistributedEndDate())){
                            continue;
                        }
                        if (message.getStatus().equalsIgnoreCase("NEW")) {
                            newMessageOrOffer++;
                        }
                    }
                }
            }
            if (response.getOfferList() != null && response.getOfferList().getOffers() != null) {
                for (OfferDetailBrief offer : response.getOfferList().getOffers()) {
                    if (offer.getStatus() != null
                            && !offer.getStatus().equalsIgnoreCase("EXPIRED")) {
                        if (offer.getRedemptionEndDate() != null &&
                                CommonUtils.isOfferOrMessageExpire(offer.getRedemptionEndDate())){
                            continue;
                        }
                        if (offer.getStatus().equalsIgnoreCase("NEW") && !offer.isLoyaltyOffer()) {
                            newMessageOrOffer++;
                        }
                    }
                }
            }
        }
        return newMessageOrOffer;
    }

    private void getAppContent(boolean showProgress) {
        if (CommonUtils.isConnectionAvailable(MainActivity.this)) {
            if (!isLoading) {
                isLoading = true;
                // A null paging means nothing has been loaded yet, so this requests page 1 with
                // 100 items. Otherwise it asks for the page after the last one reported by the
                // server.
                if (paging == null) {
                     paging = new Paging();
                     paging.setCount(100);
                     paging.setCurrentPage(1);
                } else {
                    paging.setCurrentPage(paging.getCurrentPage() + 1);
                }
                if (showProgress) {
                    if (!isFinishing()) {
                        showProgressDialog(getString(com.ce.android.base.app.R.string.prog_title_get_app_content));
                    }
                }
                Log.v("Current Page: ",Integer.toString(paging.getCurrentPage()));
                viewModel.getAppContent(paging);
            } else {
                isLoading = false;
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isLoading = false;
        }
    }

    @Override
    public void onAppOffersServiceError(DraviviaException e) {
        if (!isFinishing()) {
            stopProgressDialog();
        }
    }

    @Override
    public void onAppContentServiceSuccess(AppContentResponse response) {
        if (!isFinishing()) {
            stopProgressDialog();
        }

        AppMessagesResponse messages = null;
        AppOffersResponse offers = null;
        if (response.getMessageList() != null)
            messages = response.getMessageList();

        if (response.getOfferList() != null)
            offers = response.getOfferList();


        // The broadcast goes out only for a first-page response: both lists on page 1, or one on
        // page 1 while the other is unpaged. Later pages are not broadcast.
        if (messages != null && offers != null) {
            if ((messages.getPaging() != null
                    && messages.getPaging().getCurrentPage() == 1
                    && offers.getPaging() == null)
                    || (offers.getPaging() != null
                    && offers.getPaging().getCurrentPage() == 1
                    && messages.getPaging() == null)
                    || (messages.getPaging() != null
                    && messages.getPaging().getCurrentPage() == 1
                    && offers.getPaging() != null
                    && offers.getPaging().getCurrentPage() == 1)) {
                Intent intent = new Intent();
                intent.setAction("new_messages_offers");
                intent.putExtra("extra_key_for_messages_and_offers", response);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

        // Items from each page are appended, never replaced, so homeOffersItems holds every page
        // loaded so far. initOffersList runs even when this page added nothing.
        final List<HomeOffersAdapter.HomeOffersItem> items = getAppContentItems(response);
        if (!items.isEmpty()) {
            homeOffersItems.addAll(items);
            initOffersList();
            if (homeOffersAdapter != null) {
                homeOffersAdapter.notifyDataSetChanged();
            }
        } else {
            initOffersList();
        }

        if (messages != null
                && messages.getPaging() != null
                && offers != null
                && offers.getPaging() != null) {
            // Paging follows whichever list has more total pages, and messages win a tie. The next
            // request then keeps asking for pages until the longer list is exhausted.
            if (messages.getPaging().getTotalPages() >= offers.getPaging().getTotalPages()) {
                this.paging = messages.getPaging();
            } else {
                this.paging = offers.getPaging();
            }
        } else if (messages != null && messages.getPaging() != null) {
            this.paging = messages.getPaging();
        } else if (offers != null && offers.getPaging() != null) {
            this.paging = offers.getPaging();
        }

        if (isScrolling) {
            isScrolling = false;
        }

        // The cache is written after paging is updated, so the cached paging always matches the
        // cached items.
        final SimpleCacheManager manager = DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager();
        manager.putList("cache_key_message_fragment_response", homeOffersItems);
        manager.put("cache_key_message_fragment_paging", paging);

        // isLoading is cleared on both paths. The SMS settings prompt is skipped only when paging
        // exists and its total is exactly 1, so a missing paging still prompts.
        if (this.paging != null && this.paging.getTotal() == 1) {
            isLoading = false;
        } else {
            isLoading = false;
            promptSmsSettingsOption();
        }
    }

    @Override
    public void onAppContentServiceError(DraviviaException e) {
        if (!isFinishing()) {
            stopProgressDialog();
        }

        isLoading = false;

        // Status code 1008 clears the stored login credentials in addition to stopping the
        // progress dialog.
        if (e.getStatusCode() == 1008)
            CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
    }

    public void onGiftCardSuccess(GiftCardResponse response) {
        stopProgressDialog();

        // With no response or no card identifier, the purchase screen opens. Only a response with
        // an identifier goes to the card view.
        if (response==null) {
            Intent intent = new Intent(MainActivity.this, GiftCardPurchaseActivity.class);
            intent.putExtra("is_default_gift_card",false);
            startActivity(intent);
        }
        else if (response.getCardIdentifier() == null) {
            Intent intent = new Intent(MainActivity.this, GiftCardPurchaseActivity.class);
            intent.putExtra("is_default_gift_card",false);
            startActivity(intent);
        } else {
            onClickGiftCardButton(response);
        }
    }

    public void onGiftCardError(DraviviaException e) {
        stopProgressDialog();
        // On error, the card view still opens with a null response. It opens only when a session
        // exists.
        onClickGiftCardButton(null);

        if (e.getStatusCode() == 1008)
            CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
    }

    private void onClickGiftCardButton(GiftCardResponse response) {
        if (draviviaAplication.getAuthenticationSession() != null) {
            Intent intent = new Intent(MainActivity.this, GiftCardViewActivity.class);
            intent.putExtra("is_default_gift_card",true);
            intent.putExtra("gift_card_response", response);
            startActivity(intent);
        } else {
            // Signed-out users get the authentication prompt, unless the server session was
            // already cleared.
            if (!draviviaAplication.isServerAuthSessionCleared()) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
            }
        }
    }

    public void onOrderLocationSuccess(StoresResponse storesResponse) {
        // A null or empty store list shows the no-ordering error. The progress dialog is stopped
        // at the end on every path.
        if (storesResponse != null && storesResponse.getStores()!=null && !storesResponse.getStores().isEmpty()) {
            OrderManager.getOrderManagerInstance().setStoresResponse(storesResponse);
            if (isMenuBrowsing) {
                showLocationList();
            }else {
                final AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                // getNearestStore runs before the availability checks below and may flip pickup
                // and delivery flags on external-only stores. It also resets the order manager's
                // order type. The list is non-empty here, so it never returns null.
                final Store store = getNearestStore(storesResponse);

                // The order type chooser appears only when forced by config, some store offers
                // pickup, some store offers delivery, and the nearest store is not externally
                // ordered.
                if (appConfigs != null
                        && appConfigs.isForceUserToSelectOrderType()
                        && checkPickUpAvailabilityOnAnyFromAllStores(storesResponse)
                        && checkDeliveryAvailabilityOnAnyFromAllStores(storesResponse)
                        && !store.isExternalOrderingEnabled()) {
                    openOrderOptionsSelectionFlow(storesResponse);
                } else if (!checkPickUpAvailabilityOnAnyFromAllStores(storesResponse)
                        && !checkDeliveryAvailabilityOnAnyFromAllStores(storesResponse)) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(com.ce.android.base.app.R.string.no_ordering_support_stores_error));
                } else {
                    // An active default order type preselects the orders tab: 1 for delivery, 0
                    // for pickup. Any other value leaves the tab as it was.
                    if (appConfigs != null
                            && appConfigs.getDefaultOrderType() != null
                            && appConfigs.getDefaultOrderType().isActive() != null
                            && appConfigs.getDefaultOrderType().isActive()) {

                        if (appConfigs.getDefaultOrderType().getOrderType() != null
                                && appConfigs.getDefaultOrderType().getOrderType()
                                .equalsIgnoreCase(AppConfigResponse.OrderType.DELIVERY.toString())) {
                            OrdersTabActivity.SELECTED_TAB_ID = 1;
                        } else if (appConfigs.getDefaultOrderType().getOrderType() != null
                                && appConfigs.getDefaultOrderType().getOrderType()
                                .equalsIgnoreCase(AppConfigResponse.OrderType.PICKUP.toString())) {
                            OrdersTabActivity.SELECTED_TAB_ID = 0;
                        }
                    }
                    showOrderMethodScreen(storesResponse);
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(com.ce.android.base.app.R.string.no_ordering_support_stores_error));
        }
        stopProgressDialog();
    }

    /**
     * Returns true as soon as any store accepts delivery. An empty list gives false.
     */
    private boolean checkDeliveryAvailabilityOnAnyFromAllStores(StoresResponse storesResponse) {
        for (Store store : storesResponse.getStores()) {
            if (store.isDeliveryOrdersAccepted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any store accepts pickup. An empty list gives false.
     */
    private boolean checkPickUpAvailabilityOnAnyFromAllStores(StoresResponse storesResponse) {
        for (Store store : storesResponse.getStores()) {
            if (store.isPickupOrdersAccepted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Open Order Options Selection Flow
     * @param storesResponse: storesResponse
     */
    private void openOrderOptionsSelectionFlow(final StoresResponse storesResponse) {
        final OrderOptionSelectionBottomSheet orderOptionSelectionBottomSheet =
                new OrderOptionSelectionBottomSheet(new OrderOptionSelectionBottomSheet.OrderOptionActionListener() {
                    @Override
                    public void onOrderOptionClicked(OrderOptionSelectionBottomSheet.OrderOptionType orderOptionType) {
                        // The tab id is set before the order screen opens, so the screen starts on
                        // the chosen tab.
                        switch (orderOptionType) {
                            case PICKUP:
                                OrdersTabActivity.SELECTED_TAB_ID = 0;
                                showOrderMethodScreen(storesResponse);
                                break;
                            case DELIVERY:
                                OrdersTabActivity.SELECTED_TAB_ID = 1;
                                showOrderMethodScreen(storesResponse);
                                break;
                            default:
                                break;
                        }
                    }
                });
        orderOptionSelectionBottomSheet.show(getSupportFragmentManager(), "OrderOptionBottomSheet");
    }

    /**
     * Show Order Method Screen
     * @param storesResponse : StoresResponse
     */
    private void showOrderMethodScreen(StoresResponse storesResponse) {
        final Store store = getNearestStore(storesResponse);
        if (store != null) {
            try {
                // External ordering goes to the stores tab only when the store also has external
                // ordering text. Otherwise the in-app ordering flow starts.
                if (store.isExternalOrderingEnabled() && store.getExternalOrderingText() != null) {
                    Intent intent = new Intent(this, FragmentHostActivity.class);
                    intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent();
                    intent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("location.store", store);
                    bundle.putBoolean("intent_extra_from_order_now", true);
                    bundle.putBoolean("intent_extra_store_fragment_is_type_menu", false);
                    bundle.putBoolean("intent_extra_store_has_order_capability", true);
                    // Previous order, delivery and address state is cleared before the new order
                    // starts. The order type is then taken from the brand default.
                    OrderManager.getOrderManagerInstance().clearInstance();
                    OrderManager.getOrderManagerInstance().clearDeliveryData();
                    OrderManager.getOrderManagerInstance().setFullAddress(null);
                    OrderManager.getOrderManagerInstance().setAptSuite(null);
                    intent.putExtras(bundle);
                    OrderManager.getOrderManagerInstance().setOrderType(
                            DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultOrderMethod());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,getResources().getString(com.ce.android.base.app.R.string.unable_to_load_the_activity_error_text),Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(com.ce.android.base.app.R.string.no_ordering_support_stores_error));
        }
    }

    public void onOrderLocationError() {
        stopProgressDialog();
        showLocationList();
    }

    private Store getNearestStore(StoresResponse storesResponse) {
        // Stores that take external orders but accept neither pickup nor delivery get both flags
        // set to true. This changes the shared response in place, so later availability checks on
        // the same response count these stores as accepting both.
        for (int i = 0; i < storesResponse.getStores().size(); i++) {
            if (storesResponse.getStores().get(i).isExternalOrderingEnabled()
                    && !storesResponse.getStores().get(i).isPickupOrdersAccepted()
                    && !storesResponse.getStores().get(i).isDeliveryOrdersAccepted()) {
                storesResponse.getStores().get(i).setPickupOrdersAccepted(true);
                storesResponse.getStores().get(i).setDeliveryOrdersAccepted(true);
            }
        }
        OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        // Sorting is based on the current location, or the app's default location when there is no
        // fix.
        final StoreSortUtil sortUtil = new StoreSortUtil(storesResponse.getStores(), null, getLocationToDistance());
        OrderManager.getOrderManagerInstance().clearInstance();
        // Picks the first store in sorted order that accepts pickup. If none does, it falls back
        // to the first sorted store. An empty store list throws here instead of returning null.
        for (int i = 0; i < sortUtil.getStores().size(); i++) {
            if (sortUtil.getStores().get(i).isPickupOrdersAccepted()) {
                return sortUtil.getStores().get(i);
            }
        }
        return sortUtil.getStores().get(0);
    }

    private Location getLocationToDistance() {
        // Falls back to the app's default location when no current location is known.
        Location location = null;
        if ((getLastLocation() != null)) {
            location = getLastLocation();
        } else {
            location = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
        }
        return location;
    }

    private Location getLastLocation() {
        return LocationUtil.getInstance().getCurrentLocation();
    }

    /**
     * Applies the same flag promotion as getNearestStore. It then returns the first store, in
     * response order and unsorted, that accepts pickup or delivery. It returns null if none does.
     */
    private Store getNearestClosedStore(StoresResponse storesResponse) {
        for (int i = 0; i < storesResponse.getStores().size(); i++) {
            if (storesResponse.getStores().get(i).isExternalOrderingEnabled()
                    && !storesResponse.getStores().get(i).isPickupOrdersAccepted()
                    && !storesResponse.getStores().get(i).isDeliveryOrdersAccepted()) {
                storesResponse.getStores().get(i).setPickupOrdersAccepted(true);
                storesResponse.getStores().get(i).setDeliveryOrdersAccepted(true);
            }
            if (storesResponse.getStores().get(i).isDeliveryOrdersAccepted() || storesResponse.getStores().get(i).isPickupOrdersAccepted()) {
                return storesResponse.getStores().get(i);
            }
        }

        return null;
    }

    public boolean isStoreOpen(Store store) {
        try {
            final boolean isOpen;
            //noinspection deprecation
            isOpen = StoreSortUtil.isTodayNotAnOffDay(store.getPickupOffDays(), store.getTimeZone());

            // An off day closes pickup for the whole day, whatever the hours say.
            if (!isOpen) {
                return false;
            }
            final List<TimeSlot> timeSlots;
            timeSlots = StoreSortUtil.processTemporaryHours(
                    store.getPickupTemporaryHours(), store.getTimeZone());

            final ZonedDateTime zonedDateTime = ZonedDateTime.now(ZoneId.of(store.getTimeZone()));
            // Day names come from DayOfWeek, such as MONDAY, and are matched case-insensitively
            // against the store's entries.
            final String dayName = zonedDateTime.getDayOfWeek().toString();

            // Find the pickup hours entry for today
            OrderHours hours = null;
            final Iterator<OrderHours> iterator = store.getPickupOrderHours().iterator();
            while (iterator.hasNext()) {
                final OrderHours candidate = iterator.next();
                if (candidate.getDayOfWeek().equalsIgnoreCase(dayName)) {
                    hours = candidate;
                    break;
                }
            }

            if (hours == null) {
                return false;
            }
            // Non-empty temporary hours replace the regular slots for today. Both bounds are
            // exclusive: for a 09:00–17:00 slot, 09:00 and 17:00 are closed and 09:01 is open. A
            // slot whose end is earlier than its start matches no time.
            for (final TimeSlot slot : timeSlots.isEmpty() ? hours.getTimeSlots() : timeSlots) {
                // Times must be in ISO local-time form such as 09:30. Other formats throw a parse
                // exception, which is not caught here.
                final LocalTime t1 = LocalTime.parse(slot.getStartTime());
                final LocalTime t2 = LocalTime.parse(slot.getEndTime());
                if (zonedDateTime.toLocalTime().isAfter(t1) && zonedDateTime.toLocalTime().isBefore(t2)) {
                    return true;
                }
            }
        } catch (NullPointerException ex) {
            // fail silently
        }
        return false;
    }

    @Override
    public void onClickAction(String title) {
        // Titles are matched against localized drawer strings, except "profile", which is a fixed
        // literal.
        if (title.equalsIgnoreCase(
                getString(com.ce.android.base.app.R.string.navigation_drawer_item_sign_out_text))) {
            SignOutConfirmDialog signOutConfirmDialog = new SignOutConfirmDialog();
            signOutConfirmDialog.setSignOutConfirmationListener(signOutConfirmationListener);
            signOutConfirmDialog.show(getSupportFragmentManager(), "sign_out");
        } else if (title.equalsIgnoreCase(
                getString(com.ce.android.base.app.R.string.navigation_drawer_item_sign_in_text))) {
            openSignInFragment(false);
        } else if (title.equalsIgnoreCase("profile")) {
            // Profile does nothing when signed out. When signed in, it may show the image upload
            // dialog and then always loads the home fragment.
            if (draviviaAplication.getAuthenticationSession() != null) {
                if (draviviaAplication.getBrand().isDrawerProfileEnabled()) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.PROFILE_IMAGE_UPLOAD, null);
                }
                loadHomeFragment(getSupportFragmentManager());
            }
        }
        // The keyboard is closed after every action, matched or not.
        closeAndHideKeyboard();
    }

}
