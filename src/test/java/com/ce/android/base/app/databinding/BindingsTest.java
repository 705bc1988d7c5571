/*
 * Inflates three generated view bindings in Robolectric and checks that each exposes the views its
 * layout must contain, including whether its root attaches to a given parent or is itself the
 * named parent view.
 */
package com.ce.android.base.app.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.ce.android.base.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each binding's bind() throws if its shipped layout lacks a view it needs. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * Themed with the app's theme so that views reading theme attributes can inflate; this one
     * inflater serves every binding.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void inflatesTheShippedLayouts() {
        FrameLayout parent = new FrameLayout(inflater.getContext());
        // Passing true attaches the root to parent, which the next assertion checks.
        BottomSheetGiftCardLowBalanceBinding lowBalance =
                BottomSheetGiftCardLowBalanceBinding.inflate(inflater, parent, true);
        assertSame(parent, lowBalance.getRoot().getParent());
        assertNotNull(lowBalance.buttonBottomSheetGiftCardLowBalance);

        BottomSheetGiftCardTopUpBinding topUp = BottomSheetGiftCardTopUpBinding.inflate(inflater);
        assertNotNull(topUp.customAmountSelection);
        assertNotNull(topUp.textViewBottomSheetGiftCardTopUpSummeryTotalValue);

        FragmentScanAndPayBinding scanAndPay = FragmentScanAndPayBinding.inflate(inflater);
        // The layout's root view is itself the parentView field.
        assertSame(scanAndPay.getRoot(), scanAndPay.parentView);
        assertNotNull(scanAndPay.viewpagerQrCards);
    }
}
