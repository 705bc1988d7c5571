package com.ce.android.base.app.testing;

import static com.ce.android.base.app.testing.BackendRule.idle;
import static com.ce.android.base.app.testing.BackendRule.row;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.started;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntilWithTheClockStill;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MenuActivity;
import com.ce.android.base.app.activity.OrderItemDetailActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.activity.ViewOrderCart;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Ordering as a user does it from home: Order now at the nearest store, a pickup time chosen on
 * the orders tabs, the menu, items with their options and quantity, the cart.
 */
public final class Ordering {

    private Ordering() {
    }

    /** Home's Order now at noon, the device at store-1 (the store with a menu): its orders tabs, times known. */
    public static OrdersTabActivity orderNow(Activity home) {
        BackendRule.fixClockAtNoon();
        BackendRule.placeTheDeviceAt(41.8846, -87.6325);
        tap(home, "Order now");
        OrdersTabActivity orders = (OrdersTabActivity) start(started(home));
        waitUntilWithTheClockStill(() -> text(pickup(orders), R.id.pickupTime).length() > 0);
        return orders;
    }

    private static View pickup(OrdersTabActivity orders) {
        return orders.getSupportFragmentManager().findFragmentByTag("f0").requireView();
    }

    /** Chooses the n-th time of day the pickup tab offers (0 the first after ASAP); gives that time. */
    public static LocalTime pickTime(OrdersTabActivity orders, int n) {
        waitUntilWithTheClockStill(() -> text(pickup(orders), R.id.pickupTime).length() > 0);
        pickup(orders).findViewById(R.id.pickupTime).performClick();
        idle();
        View picker = orders.getSupportFragmentManager().findFragmentByTag("time_picker_fragment_tag").requireView();
        for (int i = 0; ; i++) {
            TextView time = (TextView) row(picker.findViewById(R.id.time_picker_recycler_view), i);
            if (time.isEnabled() && time.getText().toString().matches("\\d+:\\d\\d .M") && n-- == 0) {
                time.performClick();
                picker.findViewById(R.id.time_picker_apply_button).performClick();
                idle();
                return LocalTime.parse(time.getText(), DateTimeFormatter.ofPattern("h:mm a", Locale.US));
            }
        }
    }

    public static void continuePickup(OrdersTabActivity orders) {
        pickup(orders).findViewById(R.id.order_pickup_continue_button).performClick();
        idle();
    }

    /** The menu the pickup tab's Continue opens, once it lists its items. */
    public static MenuActivity menu(OrdersTabActivity orders) {
        continuePickup(orders);
        MenuActivity menu = (MenuActivity) start(started(orders));
        waitUntilWithTheClockStill(() -> ((ListView) menu.findViewById(R.id.menu_item_list)).getCount() > 0);
        return menu;
    }

    /** Adds the item with the options and quantity, then checks out from the sheet: the cart. */
    public static ViewOrderCart addAndCheckOut(MenuActivity menu, String title, int quantity, String... options) {
        OrderItemDetailActivity item = openItem(menu, title);
        for (String option : options) {
            clickOption(item, option);
        }
        ((HorizontalNumberPicker) item.findViewById(R.id.item_quantity_picker)).setValue(quantity);
        item.findViewById(R.id.btn_add_order).performClick();
        waitForSheet().findViewById(R.id.btn_checkout).performClick();
        idle();
        return (ViewOrderCart) start(shadowOf(item).getNextStartedActivity());
    }

    /** Taps the item on the menu and starts the item screen with the intent the menu sent. */
    public static OrderItemDetailActivity openItem(MenuActivity menu, String title) {
        ListView items = menu.findViewById(R.id.menu_item_list);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().startsWith(title)) {
                items.performItemClick(null, i, i);
                OrderItemDetailActivity item = Robolectric.buildActivity(OrderItemDetailActivity.class,
                        shadowOf(menu).getNextStartedActivity()).setup().get();
                idle();
                return item;
            }
        }
        throw new AssertionError(title + " is not on the menu");
    }

    public static void clickOption(Activity activity, String title) {
        findOption(activity, title).performClick();
        idle();
    }

    public static CompoundButton findOption(Activity activity, String title) {
        CompoundButton option = findOption(activity.getWindow().getDecorView(), title);
        assertNotNull(title + " is not shown", option);
        return option;
    }

    private static CompoundButton findOption(View view, String title) {
        if (view instanceof CompoundButton && ((CompoundButton) view).getText().toString().startsWith(title) && view.isShown()) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton option = findOption(((ViewGroup) view).getChildAt(i), title);
            if (option != null) {
                return option;
            }
        }
        return null;
    }

    /** The sheet shown once an item is added. */
    public static Dialog waitForSheet() {
        waitUntilWithTheClockStill(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_checkout) != null);
        return ShadowDialog.getLatestDialog();
    }
}
