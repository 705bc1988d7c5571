package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentWebFragment;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.SignedIn;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aCardTokenThePagePostsIsSavedToTheAccount() throws Exception {
        SignedIn.app(backend);
        // Nothing in the app opens this page yet: it is hosted as a screen of its own, from settings.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppThemeMaterial);
        AppCompatActivity host = controller.setup().get();
        PaymentWebFragment page = PaymentWebFragment.newInstance("CLOVER", null, "POOL_ACCOUNT", null, null,
                backend.backend().baseUrl() + "hosted/clover/card", true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        PaymentWebFragment.JavaScriptInterface bridge = (PaymentWebFragment.JavaScriptInterface)
                shadowOf((WebView) page.requireView().findViewById(R.id.payment_web_view)).getJavascriptInterface("appInterface");
        // The page's script calls the bridge on the web view's own thread.
        Thread pageThread = new Thread(() -> bridge.postMessage(
                "{\"token\":\"tok-web-2222\",\"month\":\"08\",\"year\":\"2030\",\"lastFour\":\"2222\"}"));
        pageThread.start();
        pageThread.join();
        waitUntil(host::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        ObjectNode saved = backend.backend().state().find("paymentInstruments", "paymentToken", "tok-web-2222");
        assertEquals("user-ann", saved.path("userId").asText());
        assertEquals("2222", saved.path("lastFour").asText());
        assertEquals(8, saved.path("expirationMonth").asInt());
    }
}
