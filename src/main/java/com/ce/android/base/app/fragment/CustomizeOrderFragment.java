/*
 * Draws option groups as nested TreeNodeWrapperView nodes in a scrolling vertical layout, and
 * rebuilds the whole tree after each tap so that sub-groups appear only under chosen options.
 * Choices are stored on the CustomizeOrderItem objects themselves, so the caller's list sees every
 * change. Fold state is kept in toggledGroups, keyed by identity, so it survives redraws. Taps go
 * to the optional listener and, when the host is OrderItemDetailActivity, to that activity. The
 * static methods check a tree's limits and turn its choices into order line options; the last
 * failure is held in static fields that every instance shares.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.treeview.view.TreeNodeWrapperView;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrderItemDetailActivity;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The option groups of an item as a tree: each group with its options, and under each chosen
 * option its own groups. A tap chooses or drops an option within its group's limits and is
 * reported to the listener and to the item screen. Shown inline on the item screen or as a
 * dialog; it also turns a tree's choices into the options of an order line.
 */
public class CustomizeOrderFragment extends DialogFragment {

    /**
     * Called after each option tap with the tapped option's new state, even when a full group
     * refused the tap.
     */
    public interface CustomizeOrderFragmentListener {
        void onOptionItemSelected(boolean isItemSelected);
    }

    /** The last failed check's group and text, for the screen's error message. */
    private static String errorMessage;
    /**
     * Static, so a check made anywhere replaces it; it stays null after a check that passes.
     */
    private static CustomizeOrderItem invalidSelectionItem;

    private CustomizeOrderFragmentListener customizeOrderFragmentListener;
    private boolean isEditMode;
    private boolean isDialogMode;
    private boolean isTileViewEnabled;
    private boolean isAutoExpandDisabled;
    /**
     * Starts empty, so onCreateView works when setCustomizeOrderGroups was never called.
     */
    private List<CustomizeOrderItem> customizeOrderGroups = new ArrayList<>();
    private LinearLayout groupsLayout;
    /** Groups the user has folded or unfolded against the default, kept across redraws. */
    private final Set<CustomizeOrderItem> toggledGroups = Collections.newSetFromMap(new IdentityHashMap<>());

    public void setCustomizeOrderFragmentListener(CustomizeOrderFragmentListener customizeOrderFragmentListener) {
        this.customizeOrderFragmentListener = customizeOrderFragmentListener;
    }

    /** In edit mode the restored choices are reported once the tree is shown. */
    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setDialogMode(boolean isDialogMode) {
        this.isDialogMode = isDialogMode;
    }

    public void setTileViewEnabled(boolean isTileViewEnabled) {
        this.isTileViewEnabled = isTileViewEnabled;
    }

    /** Groups then start folded; a tap on a group's title unfolds it. */
    public void setAutoExpandDisabled(boolean isAutoExpandDisabled) {
        this.isAutoExpandDisabled = isAutoExpandDisabled;
    }

    public void setCustomizeOrderGroups(List<CustomizeOrderItem> customizeOrderGroups) {
        // A null list becomes an empty one, so showGroups and the isEmpty check in onCreateView
        // need no null checks.
        this.customizeOrderGroups = customizeOrderGroups != null ? customizeOrderGroups : new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        // Kept as a field because showGroups and expandInvalidNode both rebuild or walk its
        // children.
        groupsLayout = new LinearLayout(requireContext());
        groupsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(groupsLayout);
        showGroups();
        // Only with at least one group and only under OrderItemDetailActivity: the first group is
        // reported once, as a multi-choice selection.
        if (isEditMode && !customizeOrderGroups.isEmpty() && getActivity() instanceof OrderItemDetailActivity) {
            ((OrderItemDetailActivity) getActivity()).optionItemSelected(customizeOrderGroups.get(0), CustomizeOrderItem.SELECTION_TYPE_MULTI, isTileViewEnabled);
        }
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart; it is stretched to full width and its height
        // follows the content.
        if (isDialogMode && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showGroups() {
        // Clearing first makes each redraw replace the tree instead of appending a second copy.
        groupsLayout.removeAllViews();
        CustomizeOrderItemHolder holder = new CustomizeOrderItemHolder(requireContext());
        for (CustomizeOrderItem group : customizeOrderGroups) {
            group.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ROOT;
            groupsLayout.addView(getGroupNode(holder, group));
        }
    }

    private TreeNodeWrapperView getGroupNode(CustomizeOrderItemHolder holder, CustomizeOrderItem group) {
        View title = holder.createNodeView(group, false);
        TreeNodeWrapperView groupNode = new TreeNodeWrapperView(requireContext(), title);
        ViewGroup optionsContainer = groupNode.getNodeItemsContainer();
        // The group shows when the auto-expand flag equals its toggled state. With auto-expand on
        // (flag false), an untoggled group gives false == false, so it shows; after one tap it is
        // toggled and becomes GONE. With the flag true, an untoggled group starts GONE.
        optionsContainer.setVisibility(isAutoExpandDisabled == toggledGroups.contains(group) ? View.VISIBLE : View.GONE);
        title.setOnClickListener(clickedView -> {
            // remove returns false when the group was absent, so each tap flips its membership.
            if (!toggledGroups.remove(group)) {
                toggledGroups.add(group);
            }
            // The tap flips visibility directly, without a redraw.
            optionsContainer.setVisibility(optionsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        List<CustomizeOrderItem> options = group.customizeOrderSubItems != null ? group.customizeOrderSubItems : Collections.emptyList();
        for (int i = 0; i < options.size(); i++) {
            CustomizeOrderItem option = options.get(i);
            option.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_CHILD;
            // The flag is true exactly when the group allows one choice.
            View row = holder.createNodeView(option, group.maxItemSelections == 1);
            // The index is captured for the click; onOptionClicked looks the option up again by
            // it.
            final int position = i;
            row.setOnClickListener(clickedView -> onOptionClicked(group, position));
            TreeNodeWrapperView optionNode = new TreeNodeWrapperView(requireContext(), row);
            // Sub-groups are drawn only under chosen options, through recursion into getGroupNode,
            // so the tree can be as deep as the data.
            if (option.itemSelected && option.customizeOrderSubItems != null) {
                for (CustomizeOrderItem subGroup : option.customizeOrderSubItems) {
                    subGroup.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_CHILD;
                    optionNode.getNodeItemsContainer().addView(getGroupNode(holder, subGroup));
                }
            }
            optionsContainer.addView(optionNode);
        }
        return groupNode;
    }

    /**
     * A single choice group keeps the tapped option alone (a second tap drops it); another group
     * takes or drops it, refusing more than its maximum. The tree is then drawn again.
     */
    private void onOptionClicked(CustomizeOrderItem group, int position) {
        CustomizeOrderItem option = group.customizeOrderSubItems.get(position);
        if (group.maxItemSelections == 1) {
            // The new state is computed before the loop clears every option, including this one. A
            // second tap on a chosen option gives false, so the group ends empty.
            boolean isSelected = !option.itemSelected;
            for (CustomizeOrderItem other : group.customizeOrderSubItems) {
                other.itemSelected = false;
                other.selectedItemCount = 0;
            }
            option.itemSelected = isSelected;
        } else if (option.itemSelected || group.maxItemSelections <= 0 || getSelectedCount(group) < group.maxItemSelections) {
            option.itemSelected = !option.itemSelected;
        }
        // A chosen option keeps an earlier count, with a floor of 1; a dropped one goes to 0.
        option.selectedItemCount = option.itemSelected ? Math.max(option.selectedItemCount, 1) : 0;
        // The group is marked chosen while any of its options is.
        group.itemSelected = getSelectedCount(group) > 0;
        showGroups();

        if (customizeOrderFragmentListener != null) {
            customizeOrderFragmentListener.onOptionItemSelected(option.itemSelected);
        }
        if (getActivity() instanceof OrderItemDetailActivity) {
            // A single choice group is reported with the tapped index; otherwise the option itself
            // is reported as a multi-choice selection.
            boolean isSingleSelection = group.maxItemSelections == 1;
            ((OrderItemDetailActivity) getActivity()).optionItemSelected(isSingleSelection ? group : option,
                    isSingleSelection ? position : CustomizeOrderItem.SELECTION_TYPE_MULTI, isTileViewEnabled);
        }
    }

    /** Unfolds the group at that position (folding the others if asked) and its options' groups at childPosition. */
    public void expandInvalidNode(int groupPosition, boolean isCollapseOthers, int childPosition) {
        // Does nothing before onCreateView has created groupsLayout. These visibility changes are
        // not recorded in toggledGroups, so the next redraw goes back to the stored fold state.
        for (int i = 0; groupsLayout != null && i < groupsLayout.getChildCount(); i++) {
            ViewGroup optionsContainer = ((TreeNodeWrapperView) groupsLayout.getChildAt(i)).getNodeItemsContainer();
            if (i == groupPosition) {
                optionsContainer.setVisibility(View.VISIBLE);
                // A negative childPosition skips the sub-groups. For each option node, the
                // sub-group at childPosition is unfolded.
                for (int j = 0; childPosition >= 0 && j < optionsContainer.getChildCount(); j++) {
                    View childGroup = ((TreeNodeWrapperView) optionsContainer.getChildAt(j)).getNodeItemsContainer().getChildAt(childPosition);
                    // getChildAt gives null past the end, so options with fewer sub-groups are
                    // skipped.
                    if (childGroup instanceof TreeNodeWrapperView) {
                        ((TreeNodeWrapperView) childGroup).getNodeItemsContainer().setVisibility(View.VISIBLE);
                    }
                }
            } else if (isCollapseOthers) {
                optionsContainer.setVisibility(View.GONE);
            }
        }
    }

    /** The chosen options of the groups, each with its own chosen options, for adding a line. */
    public List<AddOrderItem> getAddOrderSubItems(List<CustomizeOrderItem> groups) {
        // Depth first: each chosen option carries its own chosen sub-options, taken from
        // getOptionGroups. The quantity is at least 1. Groups with no choices give an empty list.
        List<AddOrderItem> addOrderItems = new ArrayList<>();
        for (CustomizeOrderItem option : getSelectedOptions(groups)) {
            AddOrderItem addOrderItem = new AddOrderItem();
            addOrderItem.setGroupId(option.groupId);
            addOrderItem.setItemId(option.itemId);
            addOrderItem.setQuantity(Math.max(option.selectedItemCount, 1));
            addOrderItem.setPrice(option.price);
            addOrderItem.setOptions(getAddOrderSubItems(getOptionGroups(option)));
            addOrderItems.add(addOrderItem);
        }
        return addOrderItems;
    }

    /** The same choices, for updating a line. */
    public List<UpdateOrderItem> getUpdateOrderSubItems(List<CustomizeOrderItem> groups) {
        // Builds the same mapping as getAddOrderSubItems, field for field, so the two should
        // change together.
        List<UpdateOrderItem> updateOrderItems = new ArrayList<>();
        for (CustomizeOrderItem option : getSelectedOptions(groups)) {
            UpdateOrderItem updateOrderItem = new UpdateOrderItem();
            updateOrderItem.setGroupId(option.groupId);
            updateOrderItem.setItemId(option.itemId);
            updateOrderItem.setQuantity(Math.max(option.selectedItemCount, 1));
            updateOrderItem.setPrice(option.price);
            updateOrderItem.setOptions(getUpdateOrderSubItems(getOptionGroups(option)));
            updateOrderItems.add(updateOrderItem);
        }
        return updateOrderItems;
    }

    /**
     * Checks each group's limits, then the groups of its chosen options. The first group that
     * fails is kept, with its text, for getInvalidSelectionItem and getErrorMessage; a check of
     * the top groups (isNested false) first clears the last failure.
     */
    public static boolean isValidSelections(Context context, List<CustomizeOrderItem> groups, boolean isNested) {
        // Only the top-level call clears the last failure. Recursive calls pass true, so a failure
        // found deep in the tree is kept.
        if (!isNested) {
            errorMessage = null;
            invalidSelectionItem = null;
        }
        if (groups == null) {
            return true;
        }
        for (CustomizeOrderItem group : groups) {
            int selectedCount = getSelectedCount(group);
            // Fails when fewer than the required count are chosen, or more than a positive
            // maximum. For example, with 1 required, a maximum of 3 and none chosen, the "at
            // least" text gets 1 and the title; with 4 chosen, the "at most" text gets 3.
            if (selectedCount < group.getRequiredSelections() || (group.maxItemSelections > 0 && selectedCount > group.maxItemSelections)) {
                invalidSelectionItem = group;
                errorMessage = selectedCount < group.getRequiredSelections()
                        ? context.getString(R.string.customize_order_choose_at_least, group.getRequiredSelections(), group.getTitle())
                        : context.getString(R.string.customize_order_choose_at_most, group.maxItemSelections, group.getTitle());
                return false;
            }
            // Only chosen options of this group are descended into, using their filtered groups in
            // tile view.
            for (CustomizeOrderItem option : getSelectedOptions(Collections.singletonList(group))) {
                if (!isValidSelections(context, getOptionGroups(option), true)) {
                    // The walk stops at the first failure, so the stored group is the first
                    // failing one in depth-first order.
                    return false;
                }
            }
        }
        return true;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

    public static CustomizeOrderItem getInvalidSelectionItem() {
        return invalidSelectionItem;
    }

    /**
     * Counts the chosen options of this group alone, not of its sub-groups.
     */
    private static int getSelectedCount(CustomizeOrderItem group) {
        return getSelectedOptions(Collections.singletonList(group)).size();
    }

    /**
     * Flattens the chosen options of the given groups, in order. A null list, or a group without
     * options, adds nothing.
     */
    private static List<CustomizeOrderItem> getSelectedOptions(List<CustomizeOrderItem> groups) {
        List<CustomizeOrderItem> selectedOptions = new ArrayList<>();
        for (CustomizeOrderItem group : groups != null ? groups : Collections.<CustomizeOrderItem>emptyList()) {
            if (group.customizeOrderSubItems != null) {
                for (CustomizeOrderItem option : group.customizeOrderSubItems) {
                    if (option.itemSelected) {
                        selectedOptions.add(option);
                    }
                }
            }
        }
        return selectedOptions;
    }

    /** In tile view an option's groups have moved to its filtered list. */
    private static List<CustomizeOrderItem> getOptionGroups(CustomizeOrderItem option) {
        // The filtered list is used only when it is non-empty; otherwise the plain option list is
        // used.
        return (option.customizeOrderSubItemsFiltered != null && !option.customizeOrderSubItemsFiltered.isEmpty())
                ? option.customizeOrderSubItemsFiltered : option.customizeOrderSubItems;
    }
}
