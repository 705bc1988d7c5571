package com.ce.android.base.app.util;

import android.content.Context;

/** Converts sizes for the screen's density. */
public class DisplayUtils {

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
