/*
 * Checks the hosted card page flow. The card screen loads the gateway's page from the backend.
 * When the web view's client sees the page's completion address, the card is saved to the account
 * and the screen finishes with a success result. The completion request is built by hand and
 * passed to the client on a separate thread, as a web view would pass it, and the backend's stored
 * payment instruments are checked afterwards.
 */
package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AddCreditCardActivity;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.SignedIn;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theCardThePageCompletesIsSavedToTheAccount() throws Exception {
        SignedIn.app(backend);
        // The backend serves this page under its base URL, so the web view's last load can be
        // compared with it exactly.
        String page = backend.backend().baseUrl() + "hosted/vantiv/card";
        // As the payment screen opens it for the gateways without a screen of their own.
        AddCreditCardActivity host = Robolectric.buildActivity(AddCreditCardActivity.class,
                new Intent(DraviviaAplication.getDraviviaAplicationInstance(), AddCreditCardActivity.class)
                        .putExtra("extra_payment_method", "VANTIV").putExtra("extra_payment_key", page)
                        .putExtra("extra_location_id", "store-1")).setup().get();
        // The screen loads the address given in extra_payment_key, which is here the VANTIV
        // gateway's page.
        WebView web = host.findViewById(R.id.payment_web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Once the card is entered the page goes to the gateway's completion address; the web view
        // asks its client about each request on a thread of its own.
        WebResourceRequest completion = request(page + "?HostedPaymentStatus=Complete&TransactionSetupID=tok-web-2222&LastFour=2222");
        // A real web view calls shouldInterceptRequest off the main thread; join makes the client
        // finish with the request before the wait for the screen to finish begins.
        Thread pageThread = new Thread(() -> shadowOf(web).getWebViewClient().shouldInterceptRequest(web, completion));
        pageThread.start();
        pageThread.join();
        waitUntil(host::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // TransactionSetupID in the completion address becomes the saved instrument's paymentToken
        // and LastFour becomes its lastFour; userId ties the instrument to the signed-in seeded
        // user.
        ObjectNode saved = backend.backend().state().find("paymentInstruments", "paymentToken", "tok-web-2222");
        assertEquals("user-ann", saved.path("userId").asText());
        assertEquals("2222", saved.path("lastFour").asText());
    }

    /**
     * Only the URL varies. The other answers describe a main-frame GET redirect with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
