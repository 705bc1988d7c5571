// Stand-in for Google Pay's AutoResolveHelper (play-services-wallet is not served by the registry):
// the result code of a failed payment sheet, and its status.
package com.google.android.gms.wallet;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    /** The stand-in's sheets carry no status: null. */
    public static Status getStatusFromIntent(Intent data) {
        return null;
    }
}
