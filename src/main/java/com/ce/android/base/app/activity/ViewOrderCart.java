package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderSubItem;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.List;

/**
 * The cart: the open order's lines with their options, its item count and totals. A tap on a
 * line opens it on the item screen to be changed; after a change the order is read again.
 * Checkout goes on to the payment screen with the order's store.
 */
public class ViewOrderCart extends RootActivity {

    /** Set by the item screen once a line has been changed, so the cart reads the order again. */
    public static boolean IS_ORDER_UPDATED = false;
    /** Set while an item opened from the cart's recommendations is being added. */
    public static boolean IS_RECOMMEND_ITEM_ADDED = false;
    /** The payment method last chosen, for the cart's analytics. */
    public static String SELECTED_PAYMENT_METHOD;

    private LinearLayout cartItemsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_cart);
        setTitle(R.string.checkout);
        cartItemsLayout = findViewById(R.id.cart_items_layout);
        findViewById(R.id.cart_checkout).setOnClickListener(clickedView -> startActivity(new Intent(this, OrderPaymentActivity.class)
                .putExtra("location.store", OrderManager.getOrderManagerInstance().getSelectedStore())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IS_ORDER_UPDATED) {
            IS_ORDER_UPDATED = false;
            showCustomProgressDialog(getString(R.string.loading_caption));
            DraviviaAplication.getApplicationNetworkService().getOrder(OrderManager.getOrderManagerInstance().getOrderID())
                    .enqueue(new EitherCallback<>(this::onOrderReceived));
        } else {
            showOrder();
        }
    }

    @SuppressWarnings("rawtypes")
    private void onOrderReceived(Either<AddOrderItemResponse, ?> result) {
        closeCustomProgressDialog();
        if (result instanceof Either.Left) {
            AddOrderItemResponse order = (AddOrderItemResponse) ((Either.Left) result).getValue();
            OrderManager.getOrderManagerInstance().setOrderItems(order.getOrderItems());
            OrderManager.getOrderManagerInstance().setOrderTotal(order.getOrderTotal());
            OrderManager.getOrderManagerInstance().setItemsCountDetails(order.getItemsCountDetails());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
        showOrder();
    }

    private void showOrder() {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        ((TextView) findViewById(R.id.cart_item_count)).setText(getString(R.string.cart_item_count, orderManager.getTotalItemCount()));
        cartItemsLayout.removeAllViews();
        if (orderManager.getOrderItems() != null) {
            for (OrderItem orderItem : orderManager.getOrderItems()) {
                TextView line = new TextView(this);
                line.setText(getString(R.string.cart_line, orderItem.getQuantity(), orderItem.getDisplayInfoTitle()) + getOptionsText(orderItem.getOptions(), "\n  "));
                line.setPadding(0, 16, 0, 16);
                line.setOnClickListener(clickedView -> editOrderItem(orderItem));
                cartItemsLayout.addView(line);
            }
        }
        OrderTotal orderTotal = orderManager.getOrderTotal();
        ((TextView) findViewById(R.id.cart_subtotal)).setText(getString(R.string.cart_subtotal,
                CommonUtils.getLocale("#0.00").format(orderTotal != null ? orderTotal.getDisplaySubtotal() : 0)));
        ((TextView) findViewById(R.id.cart_total)).setText(getString(R.string.cart_total,
                CommonUtils.getLocale("#0.00").format(orderManager.getDisplayTotalAmount())));
    }

    private String getOptionsText(List<OrderSubItem> options, String indent) {
        StringBuilder text = new StringBuilder();
        if (options != null) {
            for (OrderSubItem option : options) {
                text.append(indent).append(option.getDisplayInfoTitle()).append(getOptionsText(option.getOptions(), indent + "  "));
            }
        }
        return text.toString();
    }

    /** The line alone names the item; the one last chosen on the menu stays out of it. */
    private void editOrderItem(OrderItem orderItem) {
        Intent intent = new Intent(this, OrderItemDetailActivity.class);
        intent.putExtra("intent_extra_store_has_order_capability", getIntent().getBooleanExtra("intent_extra_store_has_order_capability", true));
        intent.putExtra("intent_extra_store_edit_order_item", orderItem);
        intent.putExtra("intent_extra_order_item_quantity", orderItem.getQuantity());
        startActivity(intent);
    }
}
