/*
 * Drives OrdersTabActivity under Robolectric, with BackendRule answering its calls, from the
 * pickup and delivery tabs on to the menu or the store list. Each test opens the screen through
 * open or from home and fills a tab through its bottom sheets, time pickers and
 * AddressSearchActivity. It then checks the intent started next and what OrderManager holds. The
 * helpers click or tap and then idle the main looper, so the dialogs and fragment transactions
 * they trigger are in place before the next lookup. fromHome fixes the clock and clears started
 * intents before each test, so time lists and getNextStartedActivity give the same results on
 * every run.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.alertMessage;
import static com.ce.android.base.app.testing.BackendRule.idle;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.started;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.row;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static com.ce.android.base.app.testing.BackendRule.waitUntilWithTheClockStill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Ordering from the orders tabs against the backend stand-in, the screen opened as the stores tab
 * opens it: pickup, delivery, and leaving the tabs for the store list.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabActivityTest {

    /**
     * The action the orders tabs use to start the menu; MenuActivity is the activity it resolves
     * to.
     */
    private static final String MENU_ACTION = "com.ce.android.base.app.activity.GroupListing";

    /**
     * Gives each test service(), to call the backend directly, and backend(), whose state can be
     * seeded before a screen opens.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The user comes from home, which drops any order left in progress and loads the app's config. */
    @Before
    public void fromHome() {
        // Fixed before launch so time slots worked out from the current time come out the same on
        // every run.
        BackendRule.fixClockAtNoon();
        Activity home = launch();
        // Waits until the app configuration is loaded before any test step runs.
        waitUntil(() -> DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        // Drops the intents home started, so each test's getNextStartedActivity sees only the
        // screens its own steps open.
        shadowOf(home).clearNextStartedActivities();
    }

    /**
     * Fetches the store from the backend and opens the orders screen the way the stores tab does;
     * tab 0 is pickup and 1 is delivery, and it throws if the store call fails.
     */
    private OrdersTabActivity open(String storeId, int tab) throws Exception {
        Store store = backend.service().getStoreDetails(storeId).execute().body();
        // A static field, set before the activity is built so it starts on the wanted tab; it
        // holds over into later tests unless reset.
        OrdersTabActivity.SELECTED_TAB_ID = tab;
        IBrandProperties brand = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
        Bundle extras = new Bundle();
        extras.putParcelable("location.store", store);
        extras.putBoolean("intent_extra_store_fragment_is_type_menu", true);
        extras.putBoolean("intent_extra_store_has_order_capability", true);
        // The brand's default order method is set as the order type before the screen starts.
        OrderManager.getOrderManagerInstance().setOrderType(brand.getDefaultOrderMethod());
        // Builds the intent from the brand's action rather than the class, so it resolves through
        // the manifest.
        Intent intent = new Intent(brand.getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB)).putExtras(extras);
        OrdersTabActivity orders = Robolectric.buildActivity(OrdersTabActivity.class, intent).setup().get();
        idle();
        return orders;
    }

    /**
     * Gives the app a session holding BackendRule.TOKEN, so later screens act as a signed-in user.
     */
    private static void signIn() {
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(BackendRule.TOKEN);
        DraviviaAplication.getDraviviaAplicationInstance().setAuthenticationSession(session);
    }

    /**
     * The pager names its fragments "f" followed by the position; requireView throws if that page
     * has not been created yet.
     */
    private static View page(OrdersTabActivity orders, int position) {
        return orders.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    /**
     * Bottom sheets show as dialogs, so this returns the view of whichever dialog opened last;
     * call it again after each new sheet opens.
     */
    private static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Lays the list out as on a screen, then taps its row. */
    private static void tapRow(View list, int position) {
        row((RecyclerView) list, position).performClick();
        idle();
    }

    /**
     * Clicks the view by id, then idles so whatever the click posts runs first.
     */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    /** Picks the address the search finds first for the query, from the delivery address form. */
    private static void searchAddress(OrdersTabActivity orders, View form, String query) {
        // Tapping the address field starts the search screen for a result; that intent is taken
        // and used to build the search screen.
        click(form, R.id.order_delivery_address_auto_complete_text_view);
        ShadowActivity.IntentForResult search = shadowOf(orders).getNextStartedActivityForResult();
        AddressSearchActivity addressSearch = Robolectric.buildActivity(AddressSearchActivity.class, search.intent).setup().get();
        ((EditText) addressSearch.findViewById(R.id.search_edit_text)).setText(query);
        // Tapping row 0 picks the first address found for the query; the search screen then
        // finishes with its result.
        tapRow(addressSearch.findViewById(R.id.address_recycler_view), 0);
        waitUntilWithTheClockStill(addressSearch::isFinishing);
        // Delivers the search result back to the orders screen with the original request intent,
        // completing the round trip by hand.
        shadowOf(orders).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(addressSearch).getResultIntent());
    }

    @Test
    public void pickupAtTheStoreWithItsMethodAndAnotherTimeGoesToTheMenu() throws Exception {
        OrdersTabActivity orders = open("store-1", 0);
        View pickup = page(orders, 0);
        EditText time = pickup.findViewById(R.id.pickupTime);
        // Waits for the first time slot, ASAP, to fill the field.
        waitUntilWithTheClockStill(() -> time.getText().toString().startsWith("ASAP"));
        assertEquals("Dravivia Downtown", text(pickup, R.id.text_store_title));

        click(pickup, R.id.layout_pickup_method);
        // Row 1 of the pickup methods is CURBSIDE.
        tapRow(sheet().findViewById(R.id.recycler_view_pickup_method), 1);
        click(sheet(), R.id.btn_pickup_method_apply);
        assertEquals("CURBSIDE", text(pickup, R.id.orderOptionsTxtSelection));
        // Curbside needs vehicle details, so continuing without them is refused with an alert.
        click(pickup, R.id.order_pickup_continue_button);
        assertEquals("Please enter your vehicle details", alertMessage(orders));
        ((EditText) pickup.findViewById(R.id.vehileDetailsEditText)).setText("Blue van");

        click(pickup, R.id.pickupTime);
        // The time picker is a fragment tagged "time_picker_fragment_tag"; row 2 picks a slot
        // later than ASAP.
        View picker = orders.getSupportFragmentManager().findFragmentByTag("time_picker_fragment_tag").requireView();
        tapRow(picker.findViewById(R.id.time_picker_recycler_view), 2);
        click(picker, R.id.time_picker_apply_button);
        click(pickup, R.id.order_pickup_continue_button);

        // Only after every check passes does a screen start; it resolves to the menu with store-1
        // attached.
        Intent menu = shadowOf(orders).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), orders.getPackageManager().resolveActivity(menu, 0).activityInfo.name);
        assertEquals("store-1", ((Store) menu.getParcelableExtra("location.store")).getStoreId());
        OrderManager order = OrderManager.getOrderManagerInstance();
        assertEquals(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP, order.getOrderType());
        // The field shows the display title of the chosen pickup time.
        assertEquals(TimePickerFragment.getItemDisplayTitle(order.getPickupTime(), orders), time.getText().toString());
        assertEquals("CURBSIDE", order.getOrderOptionPickup().getOptionName());
        assertEquals("Blue van", order.getOrderOptionPickup().getInformation());
    }

    @Test
    public void pickupWithoutATimeIsRefused() throws Exception {
        OrdersTabActivity orders = open("store-3", 0);
        View pickup = page(orders, 0);
        // Waits for loading to end, so the refusal below comes from the empty time and not from a
        // load still under way.
        waitUntilWithTheClockStill(() -> pickup.findViewById(R.id.pickup_time_progress_bar).getVisibility() == View.GONE);
        click(pickup, R.id.order_pickup_continue_button);
        assertEquals("Please select a Pickup time.", alertMessage(orders));
        // A refused continue starts no screen.
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void deliveryToASearchedAddressFromTheStoreThatDeliversThere() throws Exception {
        OrdersTabActivity orders = open("store-1", 1);
        View delivery = page(orders, 1);
        click(delivery, R.id.delivery_address_edit);
        View form = sheet();
        searchAddress(orders, form, "301 Orchard");
        // store-1, the nearer one, does not reach this address; store-2 does
        waitUntilWithTheClockStill(() -> text(delivery, R.id.text_store_title).equals("Dravivia River North"));
        // The form is applied only after the store shown has switched to the one that delivers
        // there.
        click(form, R.id.btn_address_apply);

        EditText time = delivery.findViewById(R.id.order_delivery_time_edit_text);
        // Waits for the delivery times to finish loading before the picker is opened.
        waitUntilWithTheClockStill(() -> delivery.findViewById(R.id.delivery_time_progress_bar).getVisibility() == View.GONE);
        click(delivery, R.id.order_delivery_time_edit_text);
        // Delivery uses the same fragment tag as pickup but a scheduling layout; row 0 is picked.
        View schedule = ((androidx.fragment.app.DialogFragment) orders.getSupportFragmentManager()
                .findFragmentByTag("time_picker_fragment_tag")).requireView();
        tapRow(schedule.findViewById(R.id.schedule_order_times), 0);
        click(schedule, R.id.schedule_order_apply_button);

        click(delivery, R.id.layout_order_options);
        // Row 1 of the order options needs text for the driver, so continue is refused until the
        // field is filled.
        tapRow(sheet().findViewById(R.id.recycler_view_order_option), 1);
        click(sheet(), R.id.btn_order_option_apply);
        click(delivery, R.id.order_delivery_continue_button);
        assertEquals("Please tell the driver where to meet you", alertMessage(orders));
        ((EditText) delivery.findViewById(R.id.orderOptionsEditText)).setText("Side door");
        click(delivery, R.id.order_delivery_continue_button);

        Intent menu = shadowOf(orders).getNextStartedActivity();
        // Checks only the action; the store is the one that delivers to the address, not the one
        // the screen opened with.
        assertEquals(MENU_ACTION, menu.getAction());
        assertEquals("store-2", ((Store) menu.getParcelableExtra("location.store")).getStoreId());
        OrderManager order = OrderManager.getOrderManagerInstance();
        assertEquals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY, order.getOrderType());
        // street2 holds the street name from the chosen search result.
        assertEquals("Orchard Avenue", order.getAddress().getStreet2());
        assertEquals(TimePickerFragment.getItemDisplayTitle(order.getDeliveryTime(), orders), time.getText().toString());
        assertEquals("Side door", order.getOrderOptionDelivery().getInformation());
    }

    @Test
    public void deliveryFromHomeIsMadeAtTheNearestStoreThatDelivers() {
        // Reaches the orders screen from home the way the app does, building the activity home
        // started after "Order now".
        Activity home = launch();
        tap(home, "Order now");
        OrdersTabActivity orders = (OrdersTabActivity) start(started(home));
        ((TabLayout) orders.findViewById(R.id.orders_tab_layout)).getTabAt(1).select();
        idle();
        View delivery = page(orders, 1);
        click(delivery, R.id.delivery_address_edit);
        View form = sheet();
        searchAddress(orders, form, "7 Mill");
        // store-3, the nearer one, reaches this address but takes no delivery; store-1 does
        waitUntilWithTheClockStill(() -> text(delivery, R.id.text_store_title).equals("Dravivia Downtown"));
        // Advances the main looper two seconds so delayed work posted after the store change runs
        // before the form is applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(form, R.id.btn_address_apply);
        EditText time = delivery.findViewById(R.id.order_delivery_time_edit_text);
        waitUntilWithTheClockStill(() -> time.getText().toString().startsWith("ASAP"));
        click(delivery, R.id.order_delivery_continue_button);

        Intent menu = shadowOf(orders).getNextStartedActivity();
        assertEquals("store-1", ((Store) menu.getParcelableExtra("location.store")).getStoreId());
        // The order's selected store switches too, not just the store in the intent.
        assertEquals("store-1", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
    }

    @Test
    public void deliveryToASavedAddressAndANewOneSaved() throws Exception {
        signIn();
        // A saved address without a name is left out of the list shown.
        backend.backend().state().list("deliveryAddresses").addObject().put("addressId", 3).put("userId", "user-ann")
                .put("street1", "1 Oak St").put("city", "Chicago").put("state", "IL").put("lat", 41.9).put("lon", -87.6);
        OrdersTabActivity orders = open("store-1", 1);
        View delivery = page(orders, 1);
        // Waits for the loading dialog to close before the address sheet is opened.
        waitUntilWithTheClockStill(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(delivery, R.id.delivery_address_edit);
        // Row 1 of the saved list is an address no store delivers to, so an alert refuses it.
        tapRow(sheet().findViewById(R.id.recycler_view_whereto), 1);
        click(sheet(), R.id.btn_whereto_apply);
        waitUntilWithTheClockStill(() -> String.valueOf(alertMessage(orders)).contains("outside our delivery area"));

        click(delivery, R.id.delivery_address_edit);
        // Choosing a different address turns the sheet into the address form.
        click(sheet(), R.id.different_address_selection_layout);
        View form = sheet();
        searchAddress(orders, form, "12 Harbour");
        waitUntilWithTheClockStill(() -> text(delivery, R.id.text_store_title).equals("Dravivia Downtown"));
        // Ticks saving and names the address "Office" before applying.
        click(form, R.id.save_delivery_address_layout);
        ((EditText) form.findViewById(R.id.edit_name_of_address)).setText("Office");
        click(form, R.id.btn_address_apply);
        // Continue goes on once the app has the answers to the new address and the address list.
        backend.waitForTheCallsToEnd();
        waitUntilWithTheClockStill(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Reads the list straight from the backend to confirm the save reached it.
        assertEquals(4, backend.service().getAddressList("").execute().body().getDeliveryAddressList().size());

        EditText time = delivery.findViewById(R.id.order_delivery_time_edit_text);
        waitUntilWithTheClockStill(() -> time.getText().toString().startsWith("ASAP"));
        click(delivery, R.id.order_delivery_continue_button);
        Intent menu = shadowOf(orders).getNextStartedActivity();
        assertEquals(MENU_ACTION, menu.getAction());
        Address address = OrderManager.getOrderManagerInstance().getAddress();
        assertEquals("Office", address.getAddressAlias());
        // The ASAP slot leaves the delivery time unset.
        assertNull(OrderManager.getOrderManagerInstance().getDeliveryTime());
    }

    @Test
    public void switchingTabsAndToTheStoreList() throws Exception {
        OrdersTabActivity orders = open("store-1", 0);
        TabLayout tabs = orders.findViewById(R.id.orders_tab_layout);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        idle();
        Fragment delivery = orders.getSupportFragmentManager().findFragmentByTag("f1");
        // Selecting tab 1 brings the delivery page up to resumed, with its address field shown.
        assertTrue(delivery.isResumed());
        assertEquals(View.VISIBLE, ((ViewGroup) delivery.requireView()).findViewById(R.id.delivery_address_edit).getVisibility());

        tabs.getTabAt(0).select();
        idle();
        // Tapping the pickup location leaves for the store list, hosted by FragmentHostActivity,
        // and finishes the orders screen.
        click(page(orders, 0), R.id.layout_pickup_location);
        Intent storeList = shadowOf(orders).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), storeList.getComponent().getClassName());
        assertEquals("StoresTabFragment", storeList.getStringExtra("bottom_tab_navigation_fragment"));
        assertTrue(orders.isFinishing());
    }
}
