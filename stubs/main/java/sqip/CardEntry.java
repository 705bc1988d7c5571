// Stand-in for Square In-App Payments' CardEntry (the Square SDK is not served by the registry).
// A payment-gateway stand-in: no card entry opens, and any card entry result is cancelled.
package sqip;

import android.app.Activity;
import android.content.Intent;

public final class CardEntry {

    private CardEntry() {
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
    }

    public static void handleActivityResult(Intent data, Callback<CardEntryActivityResult> callback) {
        callback.onResult(new CardEntryActivityResult(null));
    }
}
