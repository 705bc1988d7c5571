package com.ce.android.base.app.fragment;

import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.testing.BackendRule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTabFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The locations, as the drawer opens them once home has the app config. */
    private static AppCompatActivity locations() {
        AppCompatActivity home = launch();
        waitUntil(() -> DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        return start(new Intent(home, FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
                .putExtra("coming_from_menu_drawer", true));
    }

    @Test
    public void theCateringTabTitlesTheScreenAndIsAnnounced() {
        AppCompatActivity locations = locations();
        List<Integer> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(locations).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getIntExtra("view_pager_position_key", -1));
            }
        }, new IntentFilter("com.ce.android.base.app.fragment.store_tab_changed"));
        TabLayout tabs = locations.findViewById(R.id.store_tab_layout);
        assertEquals("Pickup", tabs.getTabAt(0).getText());
        assertEquals("Catering", tabs.getTabAt(1).getText());

        tabs.getTabAt(1).select();

        waitUntil(() -> text(locations, R.id.action_bar_title).equals("Catering"));
        assertEquals(1, MainActivity.CATERING_SELECTED_TAB_ID);
        assertEquals(List.of(1), announced);
    }

    @Test
    public void withoutCateringInTheConfigOnlyPickupIsOffered() {
        backend.backend().state().list("appConfigs").forEach(config -> ((ObjectNode) config).put("catering", false));

        TabLayout tabs = locations().findViewById(R.id.store_tab_layout);

        assertEquals(1, tabs.getTabCount());
        assertEquals("Pickup", tabs.getTabAt(0).getText());
    }
}
