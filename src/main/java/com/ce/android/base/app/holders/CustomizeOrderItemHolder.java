package com.ce.android.base.app.holders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;

import java.util.List;
import java.util.Map;

/**
 * Makes the row of one node of an item's option tree: a group's title with its rule, or an option
 * with its price, checked while it is chosen.
 */
public class CustomizeOrderItemHolder {

    public enum CustomizeTreeViewType {
        VIEW_TYPE_ROOT,
        VIEW_TYPE_CHILD
    }

    public enum CustomizeOrderItemType {
        ORDER_ITEM_TYPE_GROUP,
        ORDER_ITEM_TYPE_ITEM
    }

    /**
     * A node of the tree: a group, whose sub items are its options, or an option, whose sub items
     * are its own option groups. Prices are in thousandths.
     */
    public static class CustomizeOrderItem {

        /** The position reported for a change in a group that takes several options. */
        public static final int SELECTION_TYPE_MULTI = -1;

        public CustomizeTreeViewType treeViewType;
        public CustomizeOrderItemType itemType;
        public List<DisplayInfo> displayInfo;
        public String groupId;
        public String itemId;
        public int price;
        public int minItemSelections;
        public int maxItemSelections;
        public int minQuantity;
        public int maxQuantity;
        public int selectedItemCount;
        public boolean itemSelected;
        public boolean selectionMandatory;
        public boolean isOutOfStock;
        public boolean isDefault;
        public boolean isMandatory;
        public Map<String, String> extendedAttributes;
        public List<CustomizeOrderItem> customizeOrderSubItems;
        /** In tile view, an option's own groups, shown in a sheet of their own. */
        public List<CustomizeOrderItem> customizeOrderSubItemsFiltered;

        public String getTitle() {
            return (displayInfo != null && !displayInfo.isEmpty() && displayInfo.get(0) != null) ? displayInfo.get(0).getTitle() : "";
        }

        /** The fewest options a group takes; a mandatory group takes one at least. */
        public int getRequiredSelections() {
            return Math.max(minItemSelections, selectionMandatory ? 1 : 0);
        }
    }

    private final Context context;

    public CustomizeOrderItemHolder(Context context) {
        this.context = context;
    }

    /** A radio button for an option of a single choice group, a check box for the others. */
    public View createNodeView(CustomizeOrderItem item, boolean isSingleSelection) {
        if (item.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
            TextView title = new TextView(context);
            String rule = item.getRequiredSelections() > 0 ? context.getString(R.string.customize_order_group_required, item.getRequiredSelections())
                    : item.maxItemSelections > 0 ? context.getString(R.string.customize_order_group_up_to, item.maxItemSelections) : "";
            title.setText(item.getTitle() + rule);
            CommonUtils.setTextViewStyle(context, title, TextViewUtils.TextViewTypes.LABELS);
            return title;
        }
        CompoundButton option = isSingleSelection ? new RadioButton(context) : new CheckBox(context);
        String text = item.getTitle();
        if (item.isOutOfStock) {
            text += context.getString(R.string.customize_order_option_out_of_stock);
        } else if (item.price > 0) {
            text += " (+$" + CommonUtils.getLocale("#0.00").format(item.price / 1000d) + ")";
        }
        option.setText(text);
        option.setChecked(item.itemSelected);
        option.setEnabled(!item.isOutOfStock && !item.isMandatory);
        return option;
    }
}
