/*
 * Sizes each item to an equal share of the RecyclerView's inner width or height by rewriting the
 * layout params that all three generate methods return.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A linear layout manager whose items share the list's width (or height) equally. */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return span(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, android.util.AttributeSet attrs) {
        return span(super.generateLayoutParams(context, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return span(super.generateLayoutParams(layoutParams));
    }

    private RecyclerView.LayoutParams span(RecyclerView.LayoutParams layoutParams) {
        // With no items the params keep the sizes super gave them, which also keeps the division
        // from being by zero.
        if (getItemCount() > 0) {
            if (getOrientation() == HORIZONTAL) {
                // Integer division, done when params are generated: width 1000 with 20 padding on
                // each side and 4 items gives 960 / 4 = 240, and any remainder is left unused.
                layoutParams.width = (getWidth() - getPaddingLeft() - getPaddingRight()) / getItemCount();
            } else {
                layoutParams.height = (getHeight() - getPaddingTop() - getPaddingBottom()) / getItemCount();
            }
        }
        return layoutParams;
    }
}
