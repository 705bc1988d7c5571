/*
 * Drives address search from the store locator. The locator's address field opens the search
 * screen for a result. A query with no match shows the empty state, and a query with two matches
 * lets the second be chosen. That choice is then delivered back to the locator by hand, which
 * shows the address and passes the location to its Locations fragment.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void findsAnAddressAndTheLocationsFollowTheOneChosen() {
        AppCompatActivity home = launch();
        // The app configs load in the background, so the locator is opened only once they exist.
        waitUntil(() -> DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        AppCompatActivity locations = start(new Intent(home, FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "StoresTabFragment"));
        locations.findViewById(R.id.search_address).performClick();
        // Captured so that the same request intent both starts the search screen and carries its
        // result back.
        ShadowActivity.IntentForResult opened = shadowOf(locations).getNextStartedActivityForResult();
        AppCompatActivity search = start(opened.intent);
        RecyclerView addresses = search.findViewById(R.id.address_recycler_view);

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("nowhere street");
        waitUntil(() -> search.findViewById(R.id.no_result_container).isShown());
        assertEquals("No address found for \"nowhere street\"", text(search, R.id.no_result_text_view));
        search.findViewById(R.id.close_button).performClick();
        // Close clears the empty state before the next query is typed.
        waitUntil(() -> !search.findViewById(R.id.no_result_container).isShown());
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("harbour street");
        // Checking the child count as well as the adapter waits for both rows to be laid out, so
        // getChildAt(1) below is the second match.
        waitUntil(() -> addresses.getAdapter().getItemCount() == 2 && addresses.getChildCount() == 2);
        addresses.getChildAt(1).performClick();

        waitUntil(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search screen was built on its own, so its result is delivered to the locator
        // manually, together with the original request.
        shadowOf(locations).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("480, Harbour Street, Lakeside, IL, USA", text(locations, R.id.search_address));
        assertTrue(((FragmentHostActivity) locations).isLocationSearchApplied());
        // The double is compared exactly: the fragment argument must carry the chosen address's
        // latitude unchanged.
        waitUntil(() -> locations.getSupportFragmentManager().findFragmentByTag("Locations")
                .requireArguments().getDouble("store_delivery location_lat") == 41.8897);
    }
}
