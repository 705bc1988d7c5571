/*
 * Checks the store locations screen against the seeded backend: the pickup and catering store
 * lists, the tabs, the broadcast on a tab change, and the intents a tapped store starts. Tests
 * reach the screen through a FragmentHostActivity started from home, through home's drawer, or
 * through the ordering flow, first placing the device or fixing the backend clock where the
 * outcome depends on them. Rows are read from the views of whichever StoreListFragment matches
 * pickup or catering, searched through nested fragment managers.
 */
package com.ce.android.base.app.fragment;

import static com.ce.android.base.app.testing.BackendRule.tapDrawerItem;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.placeTheDeviceAt;
import static com.ce.android.base.app.testing.BackendRule.shows;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.started;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTabFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The locations, as the drawer opens them once home has the app config. */
    private static AppCompatActivity locations() {
        // Home has to have loaded the app config before the host activity starts; the two extras
        // choose StoresTabFragment and mark the screen as opened from the menu drawer.
        AppCompatActivity home = launch();
        waitUntil(() -> DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        return start(new Intent(home, FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
                .putExtra("coming_from_menu_drawer", true));
    }

    /** The rows of the shown store list page, pickup or catering: each store's name, address and distance. */
    private static List<String> rows(FragmentManager manager, boolean catering) {
        // Depth-first over the manager's fragments: the first StoreListFragment whose is_catering
        // argument matches wins, otherwise each fragment's children are searched; null means no
        // such page exists yet.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof StoreListFragment && fragment.requireArguments().getBoolean("is_catering") == catering) {
                ViewGroup list = fragment.requireView().findViewById(R.id.store_list_layout);
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    // Each row becomes "name | address | distance", e.g. "Dravivia Downtown | 100
                    // W Randolph St, Chicago, IL 60601 | 0.8 mi".
                    rows.add(text(row, R.id.store_list_item_name) + " | " + text(row, R.id.store_list_item_address)
                            + " | " + text(row, R.id.store_list_item_distance));
                }
                return rows;
            }
            List<String> rows = rows(fragment.getChildFragmentManager(), catering);
            if (rows != null) {
                return rows;
            }
        }
        return null;
    }

    private static List<String> shownRows(AppCompatActivity activity, boolean catering, int count) {
        // Polls until the page exists and holds exactly count rows; rows is then read once more
        // for the returned list.
        waitUntil(() -> rows(activity.getSupportFragmentManager(), catering) != null
                && rows(activity.getSupportFragmentManager(), catering).size() == count);
        return rows(activity.getSupportFragmentManager(), catering);
    }

    @Test
    public void locationsListsTheStoresNearTheDeviceNearestFirstAndATapOpensItsOrdering() {
        // Placed before launch so the app has a location when it lists stores; the expected order
        // runs from 0.1 mi to 1.1 mi, nearest first.
        placeTheDeviceAt(41.8840, -87.6480);
        AppCompatActivity locations = locations();

        assertEquals(List.of("Dravivia West Loop | 900 W Randolph St, Chicago, IL 60607 | 0.1 mi",
                "Dravivia Downtown | 100 W Randolph St, Chicago, IL 60601 | 0.8 mi",
                "Dravivia River North | 400 N State St, Chicago, IL 60654 | 1.1 mi"), shownRows(locations, false, 3));
        tap(locations, "Dravivia Downtown");

        // Tapping a store starts OrdersTab by action, with the tapped store, store-1, as a Store
        // extra.
        Intent orders = started(locations);
        assertEquals("com.ce.android.base.app.activity.OrdersTab", orders.getAction());
        assertEquals("store-1", ((Store) orders.getParcelableExtra("location.store")).getStoreId());
    }

    @Test
    public void cateringFromTheDrawerListsTheCateringStoresInHome() {
        // Set before launch so home starts with the bottom tab menu disabled; the catering rows
        // are then read from home itself.
        DraviviaAplication.getDraviviaAplicationInstance().setBrand(new BrandProperties() {
            @Override
            public boolean isBottomTabMenuEnabled() {
                return false;
            }
        });
        AppCompatActivity home = launch();
        waitUntil(() -> DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        tapDrawerItem(home, "Catering");

        // One catering store, its distance text empty: this test places no device location.
        assertEquals(List.of("Dravivia Downtown | 100 W Randolph St, Chicago, IL 60601 | "), shownRows(home, true, 1));
        // Tab 1 is Catering, selected by the drawer item.
        assertEquals(1, ((TabLayout) home.findViewById(R.id.store_tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void inPickupChoosingAnotherStoreOrdersFromIt() {
        // Fixed at noon so the pickup time below can read ASAP whatever hour the test runs.
        BackendRule.fixClockAtNoon();
        placeTheDeviceAt(41.8840, -87.6480);
        AppCompatActivity home = launch();
        tap(home, "Order now");
        AppCompatActivity orders = start(started(home));
        // The ordering screen's first page, tagged f0, holds the pickup location row, whose click
        // opens the locations screen.
        orders.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.layout_pickup_location).performClick();
        AppCompatActivity locations = start(started(orders));
        waitUntil(() -> shows(locations, "Dravivia River North"));
        tap(locations, "Dravivia River North");

        // Choosing a store starts a new ordering screen for it, read from its own first page.
        AppCompatActivity ordersAtRiverNorth = start(started(locations));
        View pickup = ordersAtRiverNorth.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        assertEquals("Dravivia River North", text(pickup, R.id.text_store_title));
        EditText time = pickup.findViewById(R.id.pickupTime);
        // Continue is clicked only once the pickup time has filled in with ASAP.
        waitUntil(() -> time.getText().toString().startsWith("ASAP"));
        pickup.findViewById(R.id.order_pickup_continue_button).performClick();
        Intent menu = started(ordersAtRiverNorth);
        // store-2 must be both the intent's Store extra and OrderManager's selected store.
        assertEquals("store-2", ((Store) menu.getParcelableExtra("location.store")).getStoreId());
        assertEquals("store-2", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
    }

    @Test
    public void theCateringTabTitlesTheScreenAndIsAnnounced() {
        AppCompatActivity locations = locations();
        List<Integer> announced = new ArrayList<>();
        // Registered before the tab changes, so only broadcasts from the switch are collected; -1
        // would mark a missing position extra.
        LocalBroadcastManager.getInstance(locations).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getIntExtra("view_pager_position_key", -1));
            }
        }, new IntentFilter("com.ce.android.base.app.fragment.store_tab_changed"));
        TabLayout tabs = locations.findViewById(R.id.store_tab_layout);
        assertEquals("Pickup", tabs.getTabAt(0).getText());
        assertEquals("Catering", tabs.getTabAt(1).getText());

        // Selecting Catering is expected to retitle the action bar, leave
        // MainActivity.CATERING_SELECTED_TAB_ID at 1 and send exactly one broadcast carrying
        // position 1.
        tabs.getTabAt(1).select();

        waitUntil(() -> text(locations, R.id.action_bar_title).equals("Catering"));
        assertEquals(1, MainActivity.CATERING_SELECTED_TAB_ID);
        assertEquals(List.of(1), announced);
    }

    @Test
    public void withoutCateringInTheConfigOnlyPickupIsOffered() {
        // Every seeded app config gets catering false before locations() launches, so the app
        // loads it that way and offers a single Pickup tab.
        backend.backend().state().list("appConfigs").forEach(config -> ((ObjectNode) config).put("catering", false));

        TabLayout tabs = locations().findViewById(R.id.store_tab_layout);

        assertEquals(1, tabs.getTabCount());
        assertEquals("Pickup", tabs.getTabAt(0).getText());
    }
}
