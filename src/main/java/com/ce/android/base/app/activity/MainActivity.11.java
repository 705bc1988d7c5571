package com.ce.android.base.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MenuDrawerArrayAdapter;
import com.ce.android.base.app.fragment.BlogWebViewFragment;
import com.ce.android.base.app.fragment.CheckInFragment;
import com.ce.android.base.app.fragment.ContactUsFragment;
import com.ce.android.base.app.fragment.FeedbackFragment;
import com.ce.android.base.app.fragment.LoyaltyBadgesFragment;
import com.ce.android.base.app.fragment.LoyaltyCardBottomSheetFragment;
import com.ce.android.base.app.fragment.LoyaltyCardFragment;
import com.ce.android.base.app.fragment.LoyaltyCardPointsFragment;
import com.ce.android.base.app.fragment.LoyaltyFragment;
import com.ce.android.base.app.fragment.LoyaltyYourImpactFragment;
import com.ce.android.base.app.fragment.OrdersHistoryFragment;
import com.ce.android.base.app.fragment.PointScannerFragment;
import com.ce.android.base.app.fragment.PointsFragment;
import com.ce.android.base.app.fragment.ProductCatalogFragment;
import com.ce.android.base.app.fragment.ReferAFriendBottomSheet;
import com.ce.android.base.app.fragment.SettingsFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.fragment.VideoChaptersFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.model.DrawerMenuItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SignOutConfirmDialog;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.statsig.androidsdk.IStatsigCallback;

/**
 * Main screen: hosts the navigation drawer and the content_frame container that drawer items swap
 * fragments into, and receives compatibility, content, offers, click and Statsig callbacks.
 */
public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener, View.OnClickListener,
        AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private MenuDrawerArrayAdapter menuDrawerArrayAdapter = null;
    /**
     * Null until assigned; a null caption never matches a drawer label because
     * equalsIgnoreCase(null) returns false.
     */
    private String cateringButtonText = null;
    /**
     * Same rule as cateringButtonText: while null, only the gift card string resource can select
     * the gift card branch.
     */
    private String giftCardButtonText = null;
    private static final String TAG;
    /**
     * Application singleton, read once when the activity object is constructed.
     */
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    // Routes a selected navigation drawer entry to a fragment, an activity, a web page or a dialog.
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Items are identified by their displayed text, compared case-insensitively, not by
         * position. Renaming or translating a string resource therefore changes which branch runs.
         * If two resources resolve to the same text, the earlier branch wins.
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // A null menu object is not treated as a header; it falls through to the text matching
            // below.
            DrawerMenuItem menuItem = menuDrawerArrayAdapter.getMenuObject(position);
            // Header rows do nothing and return before the closing logic at the end, so the drawer
            // stays open.
            if (menuItem != null && menuItem.getItemType() == DrawerMenuItem.DrawerMenuItemType.TYPE_HEADER) {
                return;
            } else {
                // The theme is picked from the label before any routing, so Home gets the
                // translucent status bar theme and every other item the plain one.
                if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_home_text))) {
                    setTheme(R.style.AppThemeMaterialTranslucentStatus);
                } else {
                    setTheme(R.style.AppTheme);
                }
                // Guest gate. With the home-screen-first login flow and no authentication session,
                // only the items listed here (plus catering entries the adapter recognises) open.
                // Any other item asks the user to authenticate instead. A new item that guests
                // should reach must be added to this list.
                if (draviviaAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST &&
                        draviviaAplication.getAuthenticationSession() == null &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_home_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_locations_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_sign_in_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_blog_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_catalog_text)) &&
                        !menuDrawerArrayAdapter.isHavingCateringMenu(menuDrawerArrayAdapter.getItem(position)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_easy_ordering)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_pdf_menu_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_reservations_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_party_room_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_franchise_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_private_event_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_gift_card_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_menu_browsing_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_menu_text)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawaer_item_contact_us)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_email_us)) &&
                        !menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(cateringButtonText)) {

                    Log.v(TAG, "No active session. please login. loading dialog with login options...");
                    // Shows the authentication request dialog instead of opening the item.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                    // Closes the drawer here because the return below skips the shared closing
                    // logic at the end of the method.
                    mDrawerLayout.closeDrawer(mDrawerList);
                    return;
                }

                // When the bottom tab menu is enabled, most branches open FragmentHostActivity
                // with the fragment's class name as a string extra, instead of replacing
                // content_frame in this activity.
                FragmentManager fragmentManager = getSupportFragmentManager();

                if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_home_text))) {
                    loadHomeFragment(fragmentManager);
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_badges_text))) {
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                        intent.putExtra("bottom_tab_navigation_fragment", "LoyaltyBadgesFragment");
                        startActivity(intent);
                    }else {
                        LoyaltyBadgesFragment loyaltyBadgesFragment = new LoyaltyBadgesFragment();
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, (Fragment) loyaltyBadgesFragment, "LoyaltyBadges").commit();
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_messages_text))) {
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                        intent.putExtra("bottom_tab_navigation_fragment", "MessagesFragment");
                        startActivity(intent);
                    }else {
                        // Opens messages only when no fragment tagged "Messages" exists, so
                        // selecting the item again does not stack a second copy.
                        Fragment messagesFragment = fragmentManager.findFragmentByTag("Messages");
                        if (messagesFragment == null) {
                            openMessagesFragment(fragmentManager);
                        }
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_member_text))) {
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                        intent.putExtra("bottom_tab_navigation_fragment", "LoyaltyCardFragment");
                        startActivity(intent);
                    }else {
                        LoyaltyCardFragment loyaltyMemberCardHorizontalFragment = new LoyaltyCardFragment();
                        loyaltyMemberCardHorizontalFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, (Fragment) loyaltyMemberCardHorizontalFragment, "Loyalty").commit();
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_loyalty_text))) {

                    // Check if the Loyalty Fragment is already initialized
                    Fragment loyaltyFragment = fragmentManager.findFragmentByTag("Loyalty");
                    // Only fragments tagged "Loyalty" are detected here: the member card and
                    // points fragments below use that tag. If one is already present, selecting
                    // the item does nothing, not even a title change.
                    if (loyaltyFragment == null) {
                        // The brand's member card mode decides what opens. Either card id mode
                        // shows the card; the points mode shows card plus points; any other mode
                        // shows plain points.
                        if(draviviaAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID ||
                                draviviaAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT) {
                            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                LoyaltyCardBottomSheetFragment loyaltyCardBottomSheetFragment = new LoyaltyCardBottomSheetFragment();
                                // With bottom tabs, the card is shown as a bottom sheet over the
                                // current screen rather than replacing content.
                                loyaltyCardBottomSheetFragment.show(getSupportFragmentManager(), "cardBottomSheetFragment");
                            } else {
                                LoyaltyCardFragment loyaltyMemberCardHorizontalFragment = new LoyaltyCardFragment();
                                loyaltyMemberCardHorizontalFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, (Fragment) loyaltyMemberCardHorizontalFragment, "Loyalty").commit();
                            }
                        }else if(draviviaAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS){
                            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                                intent.putExtra("bottom_tab_navigation_fragment", "LoyaltyCardFragment");
                                startActivity(intent);
                            }else {
                                LoyaltyCardPointsFragment loyaltyCardPointsFragment = new LoyaltyCardPointsFragment();
                                loyaltyCardPointsFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, (Fragment) loyaltyCardPointsFragment, "LoyaltyPoints").commit();
                            }
                        }else {
                            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                Intent intent = new Intent(MainActivity.this, PointsFragment.class);
                                startActivity(intent);
                            }else {
                                PointsFragment pointsFragment = new PointsFragment();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, (Fragment) pointsFragment, "Loyalty").commit();
                            }
                        }
                        // Set for every mode, including the bottom tab paths that leave this
                        // activity's content unchanged.
                        setTitle(getString(R.string.title_loyalty_card));
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_loyalty_points_text))) {
                    // Check if the Loyalty Fragment is already initialized
                    Fragment loyaltyFragment = fragmentManager.findFragmentByTag("LoyaltyPoints");
                    // Guards against re-adding a fragment tagged "LoyaltyPoints".
                    if (loyaltyFragment == null) {

                        // Loyalty mode YOUR_IMPACT gets its own screen; every other loyalty mode
                        // uses LoyaltyFragment.
                        if(draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.YOUR_IMPACT) {
                            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                                intent.putExtra("bottom_tab_navigation_fragment", "LoyaltyYourImpactFragment");
                                startActivity(intent);
                            }else {
                                LoyaltyYourImpactFragment loyaltyYourImpactFragment = new LoyaltyYourImpactFragment();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, (Fragment) loyaltyYourImpactFragment, "YourImpact").commit();
                            }
                            setTitle(getString(R.string.loyalty_your_impact_title));
                        }
                        else {
                            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                                intent.putExtra("bottom_tab_navigation_fragment", "LoyaltyFragment");
                                startActivity(intent);
                            }else {
                                LoyaltyFragment loyaltyFragment1 = new LoyaltyFragment();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_frame, (Fragment) loyaltyFragment1, "LoyaltyPoints").commit();
                            }
                        }
                        setTitle(getString(R.string.title_loyalty));
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_scan_products_text))) {
                    // Open the Scanner Fragment
                    PointScannerFragment pointScannerFragment = new PointScannerFragment();
                    // Added without a tag and without an existence check, so each selection
                    // creates a new scanner fragment.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, pointScannerFragment).commit();
                    setTitle(getString(R.string.scan_points_page_header));
                }
                else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_check_in_text))) {
                    // Check if the fragment is already initialized
                    Fragment fragment = fragmentManager.findFragmentByTag(getString(R.string.navigation_drawer_item_check_in_text));
                    // Opens only when no fragment carries the check-in label as its tag.
                    if (fragment == null) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                            Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                            intent.putExtra("bottom_tab_navigation_fragment", "CheckInFragment");
                            startActivity(intent);
                        } else {
                            CheckInFragment checkInFragment = new CheckInFragment();
                            // Start fragment
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame, (Fragment) checkInFragment).commit();

                            // Set the fragment title child according to the position clicked
                            setTitle(getString(R.string.check_in_page_header));
                        }
                    }
                }else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_locations_text))) {

                    // With bottom tabs, the extra marks the store list as reached from the drawer.
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                        intent.putExtra("coming_from_menu_drawer", true);
                        startActivity(intent);
                    }else {
                        // The store list opens in MENU mode when the brand can order from menus,
                        // otherwise in LOCATION mode.
                        Bundle argument = new Bundle();
                        if(draviviaAplication.getBrand().isApplicationHasMenuOrderCapability())
                            argument.putSerializable("store_fragment_mode_type", StoresTabFragment.StoresFragmentMode.MENU);
                        else
                            argument.putSerializable("store_fragment_mode_type", StoresTabFragment.StoresFragmentMode.LOCATION);

                        StoresTabFragment storesFragment = new StoresTabFragment();
                        storesFragment.setArguments(argument);
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, storesFragment, "Locations").commit();
                        // Set the fragment title child according to the position clicked
                        setTitle(getString(R.string.store_list));
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_menu_browsing_text))) {

                    // Menu browsing always goes to FragmentHostActivity, whatever the bottom tab
                    // setting.
                    Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                    intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                    intent.putExtra("is_menu_browse", true);
                    intent.putExtra("coming_from_menu_drawer", true);
                        startActivity(intent);
                }else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawaer_scan_to_pay))) {
                    Intent intent = new Intent(MainActivity.this, ScanToPayActivity.class);
                        startActivity(intent);
                }else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawaer_refer_a_friend_text))) {
                    new ReferAFriendBottomSheet().show(getSupportFragmentManager(),"refer_a_friend_fragment");
                }
                else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_settings_text))) {
                    // Check if the Settings fragment is already initialized
                    Fragment settingsFragment = fragmentManager.findFragmentByTag(getString(R.string.navigation_drawer_item_settings_text));
                    // Opens settings only when no fragment carries the settings label as its tag.
                    if (settingsFragment == null) {
                        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                            Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                            intent.putExtra("bottom_tab_navigation_fragment", "SettingsFragment");
                            startActivity(intent);
                        } else {
                            // Start SettingsFragment fragment
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame, new SettingsFragment()).commit();

                            //                Set the fragment title child according to the position clicked
                            setTitle(getString(R.string.title_activity_settings));
                        }
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_feedback_text))) {

                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new FeedbackFragment()).commit();
                    //                Set the fragment title child according to the position clicked
                    setTitle(getString(R.string.title_feedback));
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_contact_us_text))) {

                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new ContactUsFragment()).commit();
                    //                Set the fragment title child according to the position clicked
                    setTitle(getString(R.string.title_contact));
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_blog_text))) {

                    // open respective fragment
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new BlogWebViewFragment()).commit();
                    setTitle(getResources().getString(R.string.fragment_blog_view_title_text));
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_catalog_text))) {

                    // Home is loaded first so the catalog dialog opens over the home screen, not
                    // over the previous content.
                    loadHomeFragment(fragmentManager);
                    ProductCatalogFragment fragment = new ProductCatalogFragment();
                    fragment.show(fragmentManager,"product_catalog_fragment");
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_past_orders_text))) {

                    // open respective fragment
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                        intent.putExtra("bottom_tab_navigation_fragment", "OrdersHistoryFragment");
                        startActivity(intent);
                    }else {
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, new OrdersHistoryFragment()).commit();
                        setTitle(getResources().getString(R.string.past_orders_title));
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_pdf_menu_text))) {

                    // open respective activity
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPDFMenuUrl() != null) {

                        // Only reached when the brand has a PDF menu URL; with a null URL the item
                        // does nothing.
                        Intent pdfIntent = new Intent(MainActivity.this, PDFMenuWebViewActivity.class);
                        startActivity(pdfIntent);
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_menu_text))) {
                    // Unlike the Locations item, this branch always uses MENU mode and ignores the
                    // bottom tab setting.
                    Bundle argument = new Bundle();
                    argument.putSerializable("store_fragment_mode_type", StoresTabFragment.StoresFragmentMode.MENU);

                    StoresTabFragment storesFragment = new StoresTabFragment();
                    storesFragment.setArguments(argument);
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, storesFragment, "Locations").commit();
                    // Set the fragment title child according to the position clicked
                    setTitle(getString(R.string.store_list));
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_catering)) ||
                        menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(cateringButtonText)) {

                    // Matches either the catering string resource or the server-supplied
                    // cateringButtonText. With bottom tabs, the order of precedence is: custom
                    // catering URL, then the call-store dialog, then the store list in catering
                    // mode.
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {

                        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomUrlForCateringOnMenuDrawerEnabled()){
                            // Requires a non-null catering URL when the custom URL option is on;
                            // Uri.parse throws on null.
                            Uri webpage = Uri.parse(draviviaAplication.getBrand().getCateringUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomPhoneNumberForCateringEnabled()!=null){
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), (listenerEvent, dialogType) -> {

                                // Only a CANCEL event from the CALL_STORE dialog places the
                                // catering call; every other event does nothing.
                                if (dialogType.equals(CustomAlertDialog.CustomAlertDialogType.CALL_STORE)) {

                                    switch(listenerEvent) {
                                        default:
                                            // do nothing

                                            break;

                                        case CANCEL:
                                            callCateringStore();

                                            break;
                                    }
                                }
                            }, CustomAlertDialog.CustomAlertDialogType.CALL_STORE, null, false);
                        }else {
                            Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                            intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                            intent.putExtra("coming_from_menu_drawer", true);
                            intent.putExtra("is_catering", true);
                            startActivity(intent);
                        }
                    }else {
                        // Without bottom tabs, catering reuses the Locations store list, flagged
                        // with is_catering, and the mode follows the menu order capability as for
                        // Locations.
                        Bundle argument = new Bundle();
                        if(draviviaAplication.getBrand().isApplicationHasMenuOrderCapability())
                            argument.putSerializable("store_fragment_mode_type", StoresTabFragment.StoresFragmentMode.MENU);
                        else
                            argument.putSerializable("store_fragment_mode_type", StoresTabFragment.StoresFragmentMode.LOCATION);
                        argument.putBoolean("is_catering", true);

                        StoresTabFragment storesFragment = new StoresTabFragment();
                        storesFragment.setArguments(argument);
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, storesFragment, "Locations").commit();
                        // Set the fragment title child according to the position clicked
                        setTitle(getString(R.string.catering_list));
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_easy_ordering))) {
                    // Resets the shared order manager before easy-code ordering starts.
                    OrderManager.getOrderManagerInstance().clearInstance();
                    Intent intent = new Intent(MainActivity.this, EasyCodeActivity.class);
                    startActivity(intent);
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_video_chapters_text))) {

                    // Check if the fragment is already initialized
                    Fragment videoChaptersFragment = fragmentManager.findFragmentByTag("VideoChapters");
                    // Adds video chapters only once, guarded by the "VideoChapters" tag.
                    if (videoChaptersFragment == null) {
                        videoChaptersFragment = new VideoChaptersFragment();
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, (Fragment) videoChaptersFragment, "VideoChapters").commit();
                        //                Set the fragment title child according to the position clicked
                        setTitle(getString(R.string.fragment_video_chapters_title_text));
                    }
                }else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_sign_out_text))) {
                    // Sign-out goes through a confirmation dialog; the listener handles the
                    // outcome.
                    SignOutConfirmDialog signOutConfirmDialog =  new SignOutConfirmDialog();
                    signOutConfirmDialog.setSignOutConfirmationListener(signOutConfirmationListener);
                    signOutConfirmDialog.show(getSupportFragmentManager(),"sign_out");
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_sign_in_text))){
                    openSignInFragment(false);
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_reservations_text))) {

                    // open respective activity
                    if (draviviaAplication.getBrand().isReservationsCustomWebViewEnabled()) {

                        // With the custom web view enabled, the reservation URL opens inside the
                        // app under the reservations label. Otherwise it is handed to an external
                        // ACTION_VIEW handler.
                        Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("common_web_view_action_bar_title", getString(R.string.navigation_drawer_item_reservations_text));
                        intent.putExtra("common_web_view_url", draviviaAplication.getBrand().getReservationUrl());
                        startActivity(intent);
                    } else {

                        // The brand must supply a non-null reservation URL; Uri.parse throws on
                        // null.
                        Uri webpage = Uri.parse(draviviaAplication.getBrand().getReservationUrl());
                        Intent reservationsIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(reservationsIntent);
                    }
                }
                else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_party_room_text))) {

                    // open respective activity
                    Uri webpage = Uri.parse(draviviaAplication.getBrand().getPartyRoomUrl());
                    // The brand must supply a non-null party room URL here; Uri.parse throws on
                    // null.
                    Intent partyRoomIntent = new Intent(Intent.ACTION_VIEW, webpage);

                    startActivity(partyRoomIntent);
                }
                else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_franchise_text))) {

                    // open respective activity
                    Uri webpage = Uri.parse(draviviaAplication.getBrand().getFranchiseUrl());
                    // The brand must supply a non-null franchise URL here; Uri.parse throws on
                    // null.
                    Intent franchiseIntent = new Intent(Intent.ACTION_VIEW, webpage);

                    startActivity(franchiseIntent);
                }
                else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_private_event_text))) {

                    // open respective activity
                    if (draviviaAplication.getBrand().isCustomWebViewEnabled()) {

                        // Custom web view mode opens CustomWebViewActivity flagged as coming from
                        // the drawer. Otherwise the private event URL opens externally.
                        Intent intent = new Intent(MainActivity.this, CustomWebViewActivity.class);
                        intent.putExtra("coming_from_menu_drawer", true);
                        startActivity(intent);
                    } else {

                        Uri webpage = Uri.parse(draviviaAplication.getBrand().getPrivateEventUrl());
                        Intent privateEventIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(privateEventIntent);
                    }

                } else if ((menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_gift_card_text)) ||
                        menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(giftCardButtonText)) &&
                        draviviaAplication.getBrand().getGiftCardUrl() != null) {

                    // open respective activity
                    Uri webpage = Uri.parse(draviviaAplication.getBrand().getGiftCardUrl());
                    // Reached only with a non-null gift card URL. When it is null, a matching
                    // label falls through to the later branches and ends in the app-config gift
                    // card check.
                    Intent privateEventIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(privateEventIntent);
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawaer_item_contact_us))) {

                    // Contact us acts only when the brand returns a non-null phone number value;
                    // otherwise nothing opens.
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomPhoneNumberForContactUsEnabled() !=null) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (listenerEvent, dialogType) -> {

                            // As with catering, only CANCEL from the CALL_STORE dialog places the
                            // call.
                            if (dialogType.equals(CustomAlertDialog.CustomAlertDialogType.CALL_STORE)) {

                                switch(listenerEvent) {
                                    default:
                                        // do nothing

                                        break;

                                    case CANCEL:
                                        callContactUSStore();

                                        break;
                                }
                            }
                        }, CustomAlertDialog.CustomAlertDialogType.CALL_STORE, null, false);
                    }
                } else if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(getString(R.string.navigation_drawer_item_email_us)) && !getString(R.string.contact_via_email_address_text).isEmpty()) {

                    // Only reached when the contact email string resource is non-empty. With an
                    // empty resource the label falls through to the later branches.
                    CommonUtilsKt.INSTANCE.ContactViaEmail(MainActivity.this);

                } else if (menuDrawerArrayAdapter.getItem(position)
                        .equalsIgnoreCase(getString(R.string.navigation_drawer_item_send_a_gift_card))) {
                    // Open the gift card form
                    Intent intent = new Intent(MainActivity.this, SendGiftCardFormActivity.class);
                    // Opens the send-gift-card form activity.
                    startActivity(intent);
                } else {

                    // Fallback for labels no branch above matched: a server-titled gift card
                    // entry, or the profile row at position 0.
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

                    // The server gift card entry applies only when app configs are loaded, the
                    // gift card is active and the brand places the gift card button in the side
                    // drawer.
                    if (appConfigResponse != null && appConfigResponse.getGiftCard() != null && appConfigResponse.getGiftCard().isIsActive() &&
                            DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGiftCardButtonType().equals(IBrandProperties.GiftCardButtonType.SIDE)) {
                        String giftCardString;
                        // A null server title falls back to the gift card string resource.
                        if (appConfigResponse.getGiftCard().getGiftCardTitle() == null) {
                            giftCardString = getResources().getString(R.string.navigation_drawer_item_gift_card_text);
                        } else {
                            // Picks the title for the current language from the supported-language
                            // list, bounded by the title list's size.
                            giftCardString = appConfigResponse.getGiftCard().getGiftCardTitle().get(CommonUtils.getIndexForLocalization(appConfigResponse.getLanguagesSupported(), appConfigResponse.getGiftCard().getGiftCardTitle().size()));
                        }
                        // Selecting the resolved gift card title starts the gift card flow.
                        if (menuDrawerArrayAdapter.getItem(position).equalsIgnoreCase(giftCardString)) {
                            getGiftCard();
                        } else if (draviviaAplication.getBrand().isDrawerProfileClickable() ){
                            // open the home fragment
                            if(draviviaAplication.getBrand().isDrawerProfileEnabled() && position == 0){
                                // With a clickable, enabled drawer profile, position 0 is the
                                // profile row. Tapping it offers the image upload dialog, and Home
                                // is then loaded beneath it.
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(),customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.PROFILE_IMAGE_UPLOAD, null);
                            }
                            loadHomeFragment(fragmentManager);
                        }else {
                            menuDrawerArrayAdapter.isEnabled(0);
                        }
                    } else if (draviviaAplication.getBrand().isDrawerProfileClickable() ){
                        // open the home fragment when the drawer profile is clickable
                        if(draviviaAplication.getBrand().isDrawerProfileEnabled() && position == 0){
                            // Same profile row handling as above, used when the server gift card
                            // entry does not apply.
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(),customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.PROFILE_IMAGE_UPLOAD, null);
                        }
                        loadHomeFragment(fragmentManager);
                    }else {
                        menuDrawerArrayAdapter.isEnabled(0);
                    }
                }
            }
            // A clickable profile always closes the drawer and hides the keyboard. Otherwise
            // position 0 (the profile row) leaves the drawer open, and every other position closes
            // it.
            if(draviviaAplication.getBrand().isDrawerProfileClickable()){
                closeAndHideKeyboard();
            }else {
                if(position!=0){
                    closeAndHideKeyboard();
                }
            }
        }
    }
}
