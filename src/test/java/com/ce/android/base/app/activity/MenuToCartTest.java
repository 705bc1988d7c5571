/*
 * Drives MenuActivity and OrderItemDetailActivity under Robolectric, from a pickup order preset at
 * store-1 through the item screen to the cart and back. Each test opens the menu with startMenu
 * and opens items with Ordering.openItem. It then checks the add button's price text, the blocking
 * alerts, the success sheet and the OrderManager singleton that carries the cart between screens.
 * OrderManager is shared process state, so setUp clears its order fields before every test. The
 * menu and menuController fields keep the menu between startMenu and the later openItem and
 * resumeMenu calls, so startMenu must run first wherever those are used.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.idle;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntilWithTheClockStill;
import static com.ce.android.base.app.testing.Ordering.clickOption;
import static com.ce.android.base.app.testing.Ordering.findOption;
import static com.ce.android.base.app.testing.Ordering.openItem;
import static com.ce.android.base.app.testing.Ordering.waitForSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.HostApplication;
import com.ce.android.base.app.testing.Ordering;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.stores.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The menu to the cart against the backend stand-in: the orders tabs have set the store and the
 * order type, the menu creates the order and lists store-1's seeded catalog, and each item opens
 * the item screen as the menu starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuToCartTest {

    /**
     * Set by startMenu and reused by resumeMenu to pause and resume the same menu instance; it
     * stays null in a test that never calls startMenu.
     */
    private ActivityController<MenuActivity> menuController;
    /**
     * The menu from the last startMenu, passed to openItem again to open a second item from the
     * same list without rebuilding the screen.
     */
    private MenuActivity menu;

    /**
     * OrderManager is a process-wide singleton, so the order id, items, total and counts are
     * cleared here; without this, items added in one test would show up in the next test's cart
     * count and totals.
     */
    @Before
    public void setUp() throws Exception {
        ((HostApplication) RuntimeEnvironment.getApplication()).registerServices();
        SDKContext.getContextInstance().setAccessToken(BackendRule.TOKEN);
        // Presets the store and the pickup order type that the orders tabs would otherwise choose,
        // so the menu can be opened directly for store-1.
        Store store = new Store();
        store.setStoreId("store-1");
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        orderManager.setSelectedStore(store);
        orderManager.setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        orderManager.setOrderID(null);
        orderManager.setOrderItems(null);
        orderManager.setOrderTotal(null);
        orderManager.setItemsCountDetails(null);
    }

    @Test
    public void anItemShowsItsTitleDescriptionsImagesOrActionBarAndIcons() {
        // Classic Burger is expected to show the image slider, with no swipe indicator, and to
        // keep the action bar and first icon hidden.
        OrderItemDetailActivity burger = openItem(startMenu(new Intent()), "Classic Burger");
        assertEquals("Classic Burger", text(burger, R.id.item_title));
        assertEquals("Beef, lettuce, tomato\n\nA grilled beef patty with lettuce, tomato and our sauce.", text(burger, R.id.item_long_description));
        assertEquals(View.VISIBLE, burger.findViewById(R.id.order_item_detail_image_slider_layout).getVisibility());
        assertEquals(View.GONE, burger.findViewById(R.id.view_item_layout_image_swipe_indicator).getVisibility());
        assertEquals(View.GONE, burger.findViewById(R.id.action_bar_view).getVisibility());
        assertEquals(View.GONE, burger.findViewById(R.id.ll_view_item_icon_1).getVisibility());

        // Veggie Burger is expected to lay out the other way: the image frame hidden, and the
        // action bar with its title and first icon shown.
        OrderItemDetailActivity veggie = openItem(menu, "Veggie Burger");
        assertEquals(View.GONE, veggie.findViewById(R.id.item_detail_frame_layout).getVisibility());
        assertEquals(View.VISIBLE, veggie.findViewById(R.id.action_bar_view).getVisibility());
        assertEquals("Item details", text(veggie, R.id.action_bar_title));
        assertEquals(View.VISIBLE, veggie.findViewById(R.id.ll_view_item_icon_1).getVisibility());
    }

    @Test
    public void requiredAndNestedGroupsMustBeChosenBeforeAdding() {
        OrderItemDetailActivity burger = openItem(startMenu(new Intent()), "Classic Burger");
        burger.findViewById(R.id.btn_add_order).performClick();
        // Tapping add with the required Doneness group empty raises an alert instead of adding, so
        // the cart count stays 0.
        assertEquals("Please choose at least 1 from Doneness.", alertMessage(burger));
        assertEquals(0, OrderManager.getOrderManagerInstance().getTotalItemCount());

        // The optional extras wait under "more customization"; cheese brings its own required group.
        OrderItemDetailActivity veggie = openItem(menu, "Veggie Burger");
        // Expands the optional extras so that clickOption can reach Cheese.
        assertEquals(View.VISIBLE, veggie.findViewById(R.id.more_customization_options_container).getVisibility());
        veggie.findViewById(R.id.more_customization_options_container).performClick();
        clickOption(veggie, "Cheese");
        // Cheese adds to the base price: the success sheet in another test shows Veggie Burger
        // alone at $8.60, and with Cheese it reads $8.90.
        assertEquals("Add to order - $8.90", text(veggie, R.id.btn_add_order));
        veggie.findViewById(R.id.btn_add_order).performClick();
        // Ticking Cheese opens its own required group, so adding is refused again until a cheese
        // type is chosen.
        assertEquals("Please choose at least 1 from Cheese type.", alertMessage(veggie));
        clickOption(veggie, "Swiss");
        // Swiss raises the price from $8.90 to $9.15.
        assertEquals("Add to order - $9.15", text(veggie, R.id.btn_add_order));
        veggie.findViewById(R.id.btn_add_order).performClick();
        // The add completes asynchronously, so the test waits for the count to reach 1 instead of
        // reading it at once.
        waitUntilWithTheClockStill(() -> OrderManager.getOrderManagerInstance().getTotalItemCount() == 1);
        // Swiss is stored nested under Cheese: the first cart item, its first option (Cheese),
        // then that option's first sub-option.
        assertEquals("Swiss", OrderManager.getOrderManagerInstance().getOrderItems().get(0).getOptions().get(0).getOptions().get(0).getDisplayInfoTitle());
    }

    @Test
    public void quantityAndInstructionsKeepTheirLimitsAndTheButtonShowsThePrice() {
        OrderItemDetailActivity burger = openItem(startMenu(new Intent()), "Classic Burger");
        HorizontalNumberPicker picker = burger.findViewById(R.id.item_quantity_picker);
        // A value above the limit is clamped, so 12 becomes 10 and the plus control is disabled at
        // that limit.
        picker.setValue(12);
        assertEquals(10, picker.getValue());
        assertFalse(picker.findViewById(R.id.number_picker_more).isEnabled());
        picker.setValue(2);
        // 2 × $8.50 = $17.00, where $8.50 is the single Classic Burger price that
        // aStoreWithoutOrderingShowsItsMenuOnly reads from the same button.
        assertEquals("Add to order - $17.00", text(burger, R.id.btn_add_order));
        EditText instructions = burger.findViewById(R.id.special_instructions_edittext);
        // Builds a 200-character string of 'a'; the field keeps only the first 150.
        instructions.setText(new String(new char[200]).replace('\0', 'a'));
        assertEquals(150, instructions.getText().length());

        // The lemonade is priced by the backend, with its options, for the quantity chosen.
        OrderItemDetailActivity lemonade = openItem(menu, "Lemonade");
        lemonade.findViewById(R.id.more_customization_options_container).performClick();
        clickOption(lemonade, "Large");
        // The Large price comes back from the backend, so the test waits for the button text
        // rather than reading it once.
        waitUntilWithTheClockStill(() -> text(lemonade, R.id.btn_add_order).equals("Add to order - $4.25"));
        ((HorizontalNumberPicker) lemonade.findViewById(R.id.item_quantity_picker)).setValue(2);
        // The quantity change alone gives 2 × $4.25 = $8.50, and this is read without another
        // wait.
        assertEquals("Add to order - $8.50", text(lemonade, R.id.btn_add_order));
    }

    @Test
    public void addingFillsTheCartAndTheSuccessSheetContinuesOrChecksOut() {
        OrderItemDetailActivity veggie = openItem(startMenu(new Intent()), "Veggie Burger");
        // Veggie Burger has no required group, so adding goes straight to the success sheet.
        veggie.findViewById(R.id.btn_add_order).performClick();
        Dialog sheet = waitForSheet();
        assertEquals("Veggie Burger", ((TextView) sheet.findViewById(R.id.txt_add_item_title)).getText().toString());
        assertEquals("CHECKOUT - 1 item for $8.60", ((TextView) sheet.findViewById(R.id.btn_checkout)).getText().toString());
        // Continue shopping closes the item screen and hands back a result holding the quantity
        // added, here 1.
        sheet.findViewById(R.id.btn_cont_shopping).performClick();
        idle();
        assertTrue(veggie.isFinishing());
        assertEquals(1, shadowOf(veggie).getResultIntent().getIntExtra(OrderItemDetailActivity.EXTRAS_ADDED_ITEM_QUANTITY, 0));
        // resumeMenu makes the menu redraw its cart button with the new line.
        assertEquals("View cart: 1 items, $8.60", resumeMenu().getText().toString());

        OrderItemDetailActivity milkshake = openItem(menu, "Milkshake");
        milkshake.findViewById(R.id.btn_add_order).performClick();
        // An out-of-stock item is refused with an alert naming it.
        assertEquals("Milkshake is out of stock", alertMessage(milkshake));

        OrderItemDetailActivity burger = openItem(menu, "Classic Burger");
        // Medium fills the required Doneness group, so this add passes.
        clickOption(burger, "Medium");
        ((HorizontalNumberPicker) burger.findViewById(R.id.item_quantity_picker)).setValue(2);
        burger.findViewById(R.id.btn_add_order).performClick();
        sheet = waitForSheet();
        // The sheet lists each chosen option as a row; its text is trimmed of the padding before
        // the dash.
        assertEquals("- Medium", ((TextView) ((ViewGroup) sheet.findViewById(R.id.item_list_view)).getChildAt(0)).getText().toString().trim());
        sheet.findViewById(R.id.btn_checkout).performClick();
        idle();
        // Checkout starts the cart screen from the item screen and marks the store as able to take
        // orders.
        Intent cart = shadowOf(burger).getNextStartedActivity();
        assertEquals(ViewOrderCart.class.getName(), cart.getComponent().getClassName());
        assertTrue(cart.getBooleanExtra("intent_extra_store_has_order_capability", false));
        // 3 = 1 Veggie Burger + 2 Classic Burgers.
        assertEquals(3, OrderManager.getOrderManagerInstance().getTotalItemCount());
        assertEquals("View cart: 3 items, $27.11", resumeMenu().getText().toString());
    }

    @Test
    public void aCartLineIsEditedAndSaved() {
        OrderItemDetailActivity burger = openItem(startMenu(new Intent()), "Classic Burger");
        clickOption(burger, "Medium");
        burger.findViewById(R.id.btn_add_order).performClick();
        waitForSheet().findViewById(R.id.btn_checkout).performClick();
        idle();
        // The cart is built from the intent the item screen started; its controller is kept so the
        // cart can be paused and resumed after the edit.
        ActivityController<ViewOrderCart> cartController = Robolectric.buildActivity(ViewOrderCart.class, shadowOf(burger).getNextStartedActivity()).setup();
        ViewOrderCart cart = cartController.get();
        // A cart row shows "quantity x name", then each option on its own indented line.
        assertEquals("1 x Classic Burger\n  Medium", ((TextView) ((ViewGroup) cart.findViewById(R.id.cart_items_layout)).getChildAt(0)).getText().toString());

        ((ViewGroup) cart.findViewById(R.id.cart_items_layout)).getChildAt(0).performClick();
        // Tapping the row starts the item screen for that line; idle lets it load the line's
        // choices before they are checked.
        OrderItemDetailActivity edit = Robolectric.buildActivity(OrderItemDetailActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        idle();
        // For a cart line the button reads "Update item" and opens at the line's price, 1 × $8.50.
        assertEquals("Update item - $8.50", text(edit, R.id.btn_add_order));
        assertTrue(findOption(edit, "Medium").isChecked());
        clickOption(edit, "Well done");
        ((HorizontalNumberPicker) edit.findViewById(R.id.item_quantity_picker)).setValue(3);
        edit.findViewById(R.id.btn_add_order).performClick();
        // Saving the edit closes the item screen once the update is done.
        waitUntilWithTheClockStill(edit::isFinishing);

        // Pausing and resuming lets the cart reload its lines; the count text is awaited because
        // the reload is asynchronous.
        cartController.pause().resume();
        waitUntilWithTheClockStill(() -> text(cart, R.id.cart_item_count).equals("3 items"));
        assertEquals("3 x Classic Burger\n  Well done", ((TextView) ((ViewGroup) cart.findViewById(R.id.cart_items_layout)).getChildAt(0)).getText().toString());
        assertEquals("Total: $27.76", text(cart, R.id.cart_total));
    }

    @Test
    public void aCartLineOpensAtItsPriceAndFollowsTheChoices() {
        // Here the menu is reached from home through the Ordering helpers instead of startMenu, so
        // menu and menuController stay unset in this test.
        OrderItemDetailActivity veggie = openItem(Ordering.menu(Ordering.orderNow(launch())), "Veggie Burger");
        veggie.findViewById(R.id.more_customization_options_container).performClick();
        clickOption(veggie, "Cheese");
        clickOption(veggie, "Swiss");
        ((HorizontalNumberPicker) veggie.findViewById(R.id.item_quantity_picker)).setValue(2);
        // 2 × $9.15 = $18.30, the per-unit price with Cheese and Swiss.
        assertEquals("Add to order - $18.30", text(veggie, R.id.btn_add_order));
        veggie.findViewById(R.id.btn_add_order).performClick();
        waitForSheet().findViewById(R.id.btn_checkout).performClick();
        idle();
        ViewOrderCart cart = Robolectric.buildActivity(ViewOrderCart.class, shadowOf(veggie).getNextStartedActivity()).setup().get();
        ((ViewGroup) cart.findViewById(R.id.cart_items_layout)).getChildAt(0).performClick();
        OrderItemDetailActivity edit = Robolectric.buildActivity(OrderItemDetailActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        idle();

        // The edit opens at the saved line's total for both units.
        assertEquals("Update item - $18.30", text(edit, R.id.btn_add_order));
        edit.findViewById(R.id.more_customization_options_container).performClick();
        clickOption(edit, "Cheddar");
        // Cheddar replaces Swiss, giving 2 × $8.90 = $17.80, the per-unit price with Cheese alone.
        assertEquals("Update item - $17.80", text(edit, R.id.btn_add_order));
        clickOption(edit, "Cheese");
        // Unticking Cheese drops the cheese choices and lowers the total to $15.80.
        assertEquals("Update item - $15.80", text(edit, R.id.btn_add_order));
    }

    @Test
    public void aStoreWithoutOrderingShowsItsMenuOnly() {
        Store store = new Store();
        store.setStoreId("store-1");
        // The same action the orders tabs use, with ordering capability turned off in the extras.
        Intent groupListing = new Intent("com.ce.android.base.app.activity.GroupListing")
                .putExtra("location.store", store).putExtra("intent_extra_store_has_order_capability", false);
        // The action resolves to MenuActivity through the manifest, so the menu is reached by the
        // action and not by a class name.
        assertEquals(MenuActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(groupListing, 0).activityInfo.name);
        OrderItemDetailActivity burger = openItem(startMenu(groupListing), "Classic Burger");
        // Without ordering capability no order id is set.
        assertNull(OrderManager.getOrderManagerInstance().getOrderID());
        // The price is still shown, but a covering view is shown over the button and the special
        // instructions are hidden.
        assertEquals("Add to order - $8.50", text(burger, R.id.btn_add_order));
        assertEquals(View.VISIBLE, burger.findViewById(R.id.view_disable_order_button).getVisibility());
        assertEquals(View.GONE, burger.findViewById(R.id.special_instructions_layout).getVisibility());
        HorizontalNumberPicker picker = burger.findViewById(R.id.item_quantity_picker);
        picker.setValue(2);
        // The quantity cannot change, so setting 2 leaves it at 1.
        assertEquals(1, picker.getValue());
    }

    /**
     * setClass keeps the intent's action and extras but targets MenuActivity; setup runs create,
     * start and resume, then the test waits until the list has four entries before any item is
     * opened.
     */
    private MenuActivity startMenu(Intent intent) {
        menuController = Robolectric.buildActivity(MenuActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup();
        menu = menuController.get();
        waitUntilWithTheClockStill(() -> ((ListView) menu.findViewById(R.id.menu_item_list)).getCount() == 4);
        return menu;
    }

    /**
     * Pauses and resumes the same menu so it redraws the cart button after items were added on
     * other screens; needs startMenu to have run.
     */
    private TextView resumeMenu() {
        menuController.pause().resume();
        return menu.findViewById(R.id.menu_view_cart_button);
    }

    /**
     * Waits for the alert fragment, reads its message and dismisses it; idle runs the removal, so
     * a later call does not find this same alert again by its tag.
     */
    private static String alertMessage(OrderItemDetailActivity activity) {
        waitUntilWithTheClockStill(() -> activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG) != null);
        CustomAlertDialog alert = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        String message = ((TextView) alert.getDialog().findViewById(R.id.custom_alert_dialog_message)).getText().toString();
        alert.dismiss();
        idle();
        return message;
    }
}
