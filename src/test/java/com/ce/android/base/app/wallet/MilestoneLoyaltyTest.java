/*
 * Drives the loyalty tab in the milestone loyalty mode against the seeded backend and checks what
 * the milestone screen shows and which of its offers open. The tab's host activity starts first,
 * and the intent it sends for the milestone screen is then started too. The test waits for the
 * list, lays it out by hand so its rows exist, then taps a locked milestone before an unlocked
 * one.
 */
package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.MilestoneLoyaltyActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.SignedIn;
import com.ce.android.base.app.util.brand.BrandProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MilestoneLoyaltyTest {

    /**
     * The rule runs the backend that the signed-in session reads the points, milestones and offers
     * from.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theLoyaltyTabShowsThePointsOnTheMilestonesAndOpensAnUnlockedOffer() throws Exception {
        DraviviaAplication app = SignedIn.app(backend);
        // Only getLoyaltyMode is overridden, so the tab's host sends for the milestone screen, as
        // the assertion on the next intent checks.
        app.setBrand(new BrandProperties() {
            @Override
            public LoyaltyMode getLoyaltyMode() {
                return LoyaltyMode.MILESTONE_LOYALTY;
            }
        });
        // The loyalty tab, as home opens it; its host starts the milestone screen.
        Intent loyaltyTab = new Intent(app, FragmentHostActivity.class)
                .putExtra("is_from_expiring_notification", false)
                .putExtra("bottom_tab_navigation_fragment", "LoyaltyFragment")
                .putExtra("messages_fragment_loyalty_offer_key", true)
                .putExtra("loyalty_offer_data_list", new ArrayList<>());
        Intent milestones = BackendRule.started(BackendRule.start(loyaltyTab));
        assertEquals(MilestoneLoyaltyActivity.class.getName(), milestones.getComponent().getClassName());
        MilestoneLoyaltyActivity screen = (MilestoneLoyaltyActivity) BackendRule.start(milestones);
        // The list fills only after the backend answers; three rows is the whole list for the
        // seeded account.
        waitUntil(() -> {
            RecyclerView list = screen.findViewById(R.id.app_content_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        // The arc's spoken description sums up the progress: 260 points clear the 250 points of
        // Free drink, as the offer's description below states.
        assertEquals("260 points, 2 milestones reached, next at 500",
                screen.findViewById(R.id.arc_progress).getContentDescription().toString());

        RecyclerView list = screen.findViewById(R.id.app_content_list);
        // Without a measure and layout pass the RecyclerView creates no child views, so getChildAt
        // would return null; a 3000 by 400 frame leaves room for at least the first two rows.
        list.measure(0, 0);
        list.layout(0, 0, 3000, 400);
        assertEquals("Free drink", ((TextView) list.getChildAt(0).findViewById(R.id.milestone_item_title)).getText().toString());
        assertEquals("Free meal", ((TextView) list.getChildAt(1).findViewById(R.id.milestone_item_title)).getText().toString());
        // Free meal is the second milestone and is not reached at 260 points, so tapping it must
        // start nothing.
        list.getChildAt(1).performClick();
        assertNull("a locked offer does not open", shadowOf(screen).getNextStartedActivity());

        list.getChildAt(0).performClick();
        // The unlocked milestone opens its offer and puts the offer id, the id of the user's own
        // copy and its status into the extras.
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("offer-m250", offer.getStringExtra("OfferID"));
        assertEquals("offer-m250-user-ann", offer.getStringExtra("distributed_offer_id"));
        assertEquals("ACTIVE", offer.getStringExtra("offer_status"));
        // Starting the detail screen from that same intent checks that the extras are enough to
        // load and show the offer.
        OfferDetailActivity detail = (OfferDetailActivity) BackendRule.start(offer);
        assertEquals("Free drink", BackendRule.text(detail, R.id.offer_detail_title));
        assertEquals("Any drink free at 250 points", BackendRule.text(detail, R.id.offer_detail_description));
        assertEquals("Status: ACTIVE", BackendRule.text(detail, R.id.offer_detail_status));
    }
}
