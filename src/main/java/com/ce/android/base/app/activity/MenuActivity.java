/*
 * With an order-taking store, it binds CreateOrderService, and on connect sends an Order built
 * from OrderManager's id, type and time plus the store id. The service calls back here: on success
 * the returned order and merchant ids go into OrderManager, the service is unbound and the menu
 * loads. Without order capability the menu loads at once. Loading asks for out-of-stock items,
 * then for catalogs. It saves each catalog and group to the database and fills one flat list whose
 * positions index two parallel lists. The cart button is refreshed from OrderManager on each
 * resume.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen store's menu: the items of its catalogs, each opening the item screen. To order, the
 * store's order is first created, or the open one brought up to date, with the store, order type
 * and time set on the orders tabs; the answer names the merchant that takes the order's payment.
 * A store taking no orders (menu browsing, the group listing action) shows its menu only. The
 * catalogs are saved for the item screen, which reads them to edit a line, and the out-of-stock
 * items are kept for it.
 */
public class MenuActivity extends RootActivity implements OrderCreationListener {

    /**
     * Comes from the intent extra, otherwise from OrderManager. It is dereferenced in onCreate, so
     * one of the two must be there.
     */
    private Store store;
    /**
     * Defaults to true when the extra is absent, so the order path runs.
     */
    private boolean isStoreHasOrderCapability;
    /**
     * items, itemGroups and the adapter's rows are parallel: index i in each is the same menu row,
     * so they must always be appended together.
     */
    private final List<Item> items = new ArrayList<>();
    private final List<GroupResponse> itemGroups = new ArrayList<>();
    private ArrayAdapter<String> itemsAdapter;
    private Button viewCartButton;
    /**
     * Set from bindService's return value and cleared before unbinding. Unbinding therefore runs
     * at most once, whichever of success, error or onDestroy comes first; unbinding a connection
     * that is not bound throws IllegalArgumentException.
     */
    private boolean isCreateOrderServiceBound;

    private final ServiceConnection createOrderServiceConnection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service runs in this process, so the binder is the LocalBinder that hands back
            // the service object itself.
            CreateOrderService createOrderService = ((LocalBinder<CreateOrderService>) binder).getService();
            // The listener is set before createOrder so the answer reaches this activity.
            createOrderService.setOrderCreationListener(MenuActivity.this);
            Order order = new Order();
            // Sends OrderManager's current order id; onOrderCreationSuccess then replaces it with
            // the id the service returns.
            order.setOrderId(OrderManager.getOrderManagerInstance().getOrderID());
            order.setClientId(SDKContext.getContextInstance().getClientId());
            order.setLocationId(store.getStoreId());
            order.setRequestedFulfillTime(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
            // Order type is optional; when it is unset the order goes without one, because calling
            // name() on null would throw.
            if (OrderManager.getOrderManagerInstance().getOrderType() != null) {
                order.setOrderType(OrderManager.getOrderManagerInstance().getOrderType().name());
            }
            try {
                createOrderService.createOrder(order);
            } catch (DraviviaException e) {
                // A synchronous failure takes the same path as a reported one, so the unbinding
                // and the error alert happen alike.
                onOrderCreationError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // hasExtra is checked because a store passed in the intent takes precedence over the
        // selected one.
        store = getIntent().hasExtra("location.store") ? getIntent().getParcelableExtra("location.store") : OrderManager.getOrderManagerInstance().getSelectedStore();
        isStoreHasOrderCapability = getIntent().getBooleanExtra("intent_extra_store_has_order_capability", true);
        // The title comes from the first display info entry, if there is any.
        if (store.getDisplayInfo() != null && !store.getDisplayInfo().isEmpty()) {
            setTitle(store.getDisplayInfo().get(0).getTitle());
        }

        itemsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView itemsListView = findViewById(R.id.menu_item_list);
        itemsListView.setAdapter(itemsAdapter);
        // The clicked position indexes items and itemGroups directly.
        itemsListView.setOnItemClickListener((parent, view, position, id) -> openItem(position));

        viewCartButton = findViewById(R.id.menu_view_cart_button);
        viewCartButton.setOnClickListener(clickedView -> {
            Intent intent = new Intent(this, ViewOrderCart.class);
            // The cart always opens as order-capable, whatever this screen's flag is.
            intent.putExtra("intent_extra_store_has_order_capability", true);
            intent.putExtra("location.store", store);
            startActivity(intent);
        });

        // Shown on both paths; showCatalogs or showError closes it.
        showCustomProgressDialog(getString(R.string.loading_caption));
        if (isStoreHasOrderCapability) {
            isCreateOrderServiceBound = bindService(new Intent(this, CreateOrderService.class), createOrderServiceConnection, BIND_AUTO_CREATE);
        } else {
            loadMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume, so coming back from the item or cart screen updates the
        // count; with 0 items the button hides.
        int count = OrderManager.getOrderManagerInstance().getTotalItemCount();
        viewCartButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        viewCartButton.setText(getString(R.string.menu_view_cart, count,
                CommonUtils.getLocale("#0.00").format(OrderManager.getOrderManagerInstance().getDisplayTotalAmount())));
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, in case the service never answered.
        unbindCreateOrderService();
        super.onDestroy();
    }

    private void unbindCreateOrderService() {
        if (isCreateOrderServiceBound) {
            isCreateOrderServiceBound = false;
            unbindService(createOrderServiceConnection);
        }
    }

    @Override
    public void onOrderCreationSuccess(CreateOrderResponse createOrderResponse) {
        // The service is needed only for this one createOrder call.
        unbindCreateOrderService();
        OrderManager.getOrderManagerInstance().setOrderID(createOrderResponse.getOrderId());
        // The merchant id returned here is the one used for the order's payment.
        OrderManager.getOrderManagerInstance().setMerchantId(createOrderResponse.getMerchantId());
        loadMenu();
    }

    @Override
    public void onOrderCreationError(DraviviaException draviviaException) {
        unbindCreateOrderService();
        showError(draviviaException);
    }

    /** The store's out-of-stock items, then its catalogs. */
    @SuppressWarnings("rawtypes")
    private void loadMenu() {
        // A successful answer is stored on the Application for the item screen. A failure is
        // ignored, and the catalogs still load.
        DraviviaAplication.getApplicationNetworkService().getOutOfStockItems(store.getStoreId()).enqueue(new EitherCallback<>(outOfStock -> {
            if (outOfStock instanceof Either.Left) {
                DraviviaAplication.getDraviviaAplicationInstance().setOutOfStockResponse((OutOfStockResponse) ((Either.Left) outOfStock).getValue());
            }
            // Nested, so the catalogs are asked for only after the out-of-stock answer has
            // arrived; the list fills, and can be tapped, only after that.
            DraviviaAplication.getApplicationNetworkService().getStoreCatalogs(store.getStoreId()).enqueue(new EitherCallback<>(catalogs -> {
                if (catalogs instanceof Either.Left) {
                    showCatalogs((CatalogResponse[]) ((Either.Left) catalogs).getValue());
                } else {
                    showError((DraviviaException) ((Either.Right) catalogs).getValue());
                }
            }));
        }));
    }

    private void showCatalogs(CatalogResponse[] catalogs) {
        closeCustomProgressDialog();
        DatabaseHelper databaseHelper = DatabaseHelper.getDbHelper(this);
        for (CatalogResponse catalog : catalogs) {
            // Catalogs and groups are saved under the store id, where the item screen reads them
            // back.
            databaseHelper.saveStoreCatalog(store.getStoreId(), catalog.getCatalogId(), catalog);
            for (GroupResponse group : catalog.getGroups()) {
                databaseHelper.saveGroupResponse(store.getStoreId(), group.getGroupId(), group);
                for (Item item : group.getItems()) {
                    // These three appends keep the parallel lists aligned.
                    items.add(item);
                    itemGroups.add(group);
                    // Each row shows the first display title and the price divided by 1000; for
                    // example, 4500 becomes 4.5 before the "#0.00" formatting.
                    itemsAdapter.add(getString(R.string.menu_item_price, item.getDisplayInfo().get(0).getTitle(),
                            CommonUtils.getLocale("#0.00").format(item.getPrice() / 1000d)));
                }
            }
        }
    }

    private void showError(DraviviaException draviviaException) {
        closeCustomProgressDialog();
        // Closing the dialog first means an error leaves an empty list with the alert shown on
        // top.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
    }

    /** The item screen reads the item from OrderManager and its group's options from the extras. */
    private void openItem(int position) {
        // Valid because rows were appended to the adapter and both lists in the same order.
        Item item = items.get(position);
        GroupResponse group = itemGroups.get(position);
        // The item is handed over through the OrderManager singleton, not through the intent.
        OrderManager.getOrderManagerInstance().setSelectedItem(item);
        Intent intent = new Intent(this, OrderItemDetailActivity.class);
        intent.putExtra("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
        // Browsing is the inverse of order capability.
        intent.putExtra("is_menu_browsing", !isStoreHasOrderCapability);
        intent.putExtra("intent_extra_store_selected_item_id", item.getItemId());
        intent.putExtra("intent_extra_store_selected_group_id", group.getGroupId());
        // The options extra is added only when the group has option groups; otherwise the item
        // screen gets no such extra.
        if (group.getOptionGroups() != null) {
            intent.putParcelableArrayListExtra("intent_extra_store_selected_group_item_options", new ArrayList<>(group.getOptionGroups()));
        }
        startActivity(intent);
    }
}
