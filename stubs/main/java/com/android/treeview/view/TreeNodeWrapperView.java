/*
 * Stand-in for the tree view module the option lists were built with (not served by the
 * registry): one node of the tree, its own row on top and the rows of its children below, in
 * their own container so that they can be shown or hidden together.
 */
package com.android.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TreeNodeWrapperView extends LinearLayout {

    private final LinearLayout nodeItemsContainer;

    public TreeNodeWrapperView(Context context, View nodeView) {
        super(context);
        setOrientation(VERTICAL);
        addView(nodeView);
        nodeItemsContainer = new LinearLayout(context);
        nodeItemsContainer.setOrientation(VERTICAL);
        nodeItemsContainer.setPaddingRelative((int) (16 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(nodeItemsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ViewGroup getNodeItemsContainer() {
        return nodeItemsContainer;
    }
}
