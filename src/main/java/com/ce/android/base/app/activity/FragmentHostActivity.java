/*
 * Hosts one screen at a time inside R.id.content_frame and keeps a custom action-bar title in step
 * with whichever fragment or child activity the launch intent asks for. onCreate copies the intent
 * extras into fields, and initUI wires the bar and then dispatches on fragmentMode through the
 * private replaceFragment. On each onResume the activity checks the authentication session: it
 * either opens the messages or home screen for a notification launch, or routes the user towards
 * sign-in. For the stores screen, a slide-in search bar sends the user to AddressSearchActivity,
 * whose result flows through addressDataLauncher and updateLocationList into a freshly built
 * LocationsAndMapFragment. Two local broadcasts, registered in onCreate and removed in onDestroy,
 * reset the address search and retitle the bar from the same shared fields.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.CheckInCodeFragment;
import com.ce.android.base.app.fragment.CustomLoyaltyPunchFragment;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.fragment.LocationsAndMapFragment;
import com.ce.android.base.app.fragment.LoyaltyBadgesFragment;
import com.ce.android.base.app.fragment.LoyaltyCardFragment;
import com.ce.android.base.app.fragment.LoyaltyCardPointsFragment;
import com.ce.android.base.app.fragment.LoyaltyFragment;
import com.ce.android.base.app.fragment.LoyaltyPunchFragment;
import com.ce.android.base.app.fragment.LoyaltyYourImpactFragment;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.fragment.OrdersHistoryFragment;
import com.ce.android.base.app.fragment.SettingsFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.fragment.TransactionHistoryFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;

import java.util.List;

/**
 * Single-pane host. Every screen it shows goes into R.id.content_frame, and each swap also writes
 * both the custom title view and the activity title, so the two stay equal unless a later step
 * changes only one of them.
 */
public class FragmentHostActivity extends AppCompatActivity {

    /**
     * Bundle key for the serializable offer list that onCreate reads and that is later handed only
     * to CustomLoyaltyPunchFragment.
     */
    public static final String LOYALTY_OFFER_LIST = "loyalty_offer_data_list";
    /**
     * Used twice: as an intent extra that sets shouldOnlyLoadLoyalty, and as an argument key that
     * openMessagesFragment passes to MessagesFragment in loyalty mode.
     */
    public static final String MESSAGES_FRAGMENT_LOYALTY_OFFER = "messages_fragment_loyalty_offer_key";
    /**
     * Read from the launch intent and forwarded unchanged to each loyalty fragment or loyalty
     * activity that replaceFragment starts.
     */
    public static final String IS_FROM_EXPIRING_NOTIFICATION = "is_from_expiring_notification";
    /**
     * Request code for the AuthenticationActivity launch in onResume. onActivityResult takes no
     * action of its own for it and passes it to super.
     */
    public static final int SIGN_IN_REQUEST_CODE = 1;
    public static final String AUTHENTICATION_KEY = "AUTHENTICATION_KEY";
    /**
     * These three codes share one rule in onActivityResult: when the child activity returns
     * RESULT_OK, this host finishes too, so the user lands behind it.
     */
    public static final int MILESTONE_LOYALTY_REQUEST_CODE = 3;
    public static final int TIRE_LOYALTY_REQUEST_CODE = 4;
    public static final int PASS_ORDER_AND_TRANSACTION_HISTORY_REQUEST_CODE = 5;
    /**
     * Screen selector taken from the "bottom_tab_navigation_fragment" extra and matched
     * case-insensitively. If it is null, initUI skips the dispatch and the content frame stays
     * empty.
     */
    private String fragmentMode = null;
    /**
     * When true, openMessagesFragment uses the loyalty title and adds the loyalty flag to the
     * fragment arguments instead of using the plain messages title.
     */
    private boolean shouldOnlyLoadLoyalty = false;
    private boolean isComingFromCheckoutPage = false;
    private boolean isComingFromMenuDrawer = false;
    private boolean isMenuBrowsing = false;
    /**
     * Set to true only when AddressSearchActivity returns address components. It is reset to false
     * whenever the search text is cleared, and it is forwarded to the stores fragment as
     * "is_address_search_key".
     */
    private boolean isFromAddressSearch = false;
    private boolean isFromExpiringNotification = false;
    /**
     * Stays at -1 until a change_location_title broadcast stores the tab position. Because every
     * stores reload builds a new fragment, this value is passed along so that fragment can reopen
     * the same tab.
     */
    private int previouslySelectedLocationViewpagerPosition = -1;
    private TextView actionBarTitle;
    private AutoCompleteTextView searchTextView;
    /**
     * Only assigned inside the search-bar setup in replaceFragment. The reset-address receiver
     * clicks it to clear the search.
     */
    private ImageButton searchCurrentLocation;
    private List<HomeOffersAdapter.HomeOffersItem> loyaltyOffersItems = null;
    /**
     * Bundle.getDouble yields 0.0 when the extra is absent, so a pair of 0.0 values is what the
     * MapBox check in replaceFragment treats as "no delivery location".
     */
    private double deliveryLatitude;
    private double deliveryLongitude;
    /**
     * The application object is fetched once, when the field is initialised. It supplies the
     * session, the brand settings and the app config used throughout the class.
     */
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    /**
     * Chooses between catering and store-list titles and is forwarded to the stores fragment as
     * "is_catering"; it defaults to false when the extra is missing.
     */
    private boolean isCatering = false;
    private boolean isFromOrderNow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI runs, because initUI and the dispatch it triggers
        // look up views with findViewById.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_host);

        // All screen-selection state comes from the launch extras. When there are none, the fields
        // keep their defaults and initUI is never called, so actionBarTitle and searchTextView
        // remain null.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            isMenuBrowsing = data.getBoolean("is_menu_browse");
            fragmentMode = data.getString("bottom_tab_navigation_fragment");
            // The key contains a space. It must match the sender's key and the key re-put in
            // replaceStoresTabFragment exactly, or the coordinates read back as 0.0.
            deliveryLatitude = data.getDouble("store_delivery location_lat");
            deliveryLongitude = data.getDouble("store_delivery location_log");
            isComingFromMenuDrawer = data.getBoolean("coming_from_menu_drawer");
            isComingFromCheckoutPage = data.getBoolean("is_coming_from_checkout");
            shouldOnlyLoadLoyalty = data.getBoolean(MESSAGES_FRAGMENT_LOYALTY_OFFER);
            // The list is cast without checks from the serializable extra and may be null when the
            // caller sent none.
            loyaltyOffersItems = (List<HomeOffersAdapter.HomeOffersItem>) data.getSerializable(LOYALTY_OFFER_LIST);
            isFromExpiringNotification = data.getBoolean(IS_FROM_EXPIRING_NOTIFICATION);
            isCatering = data.getBoolean("is_catering", false);
            isFromOrderNow = data.getBoolean("intent_extra_from_order_now", false);
            // initUI runs after every field above is filled, because the dispatch it starts reads
            // fragmentMode, isCatering, the coordinates and the loyalty flags.
            initUI();
        }

        // Both receivers are registered for the activity's whole life and removed in onDestroy.
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetAddressBroadcastReceiver,
                new IntentFilter("com.ce.android.base.app.fragment.location_address_reset")
        );

        // Fired when the locations pager changes tab. The receiver stores the position and
        // retitles the bar.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetLocationTitle,
                new IntentFilter("com.ce.android.base.app.fragment.change_location_title")
        );
    }


    @Override
    protected void onResume() {
        // Runs on every return to the foreground, not only after onCreate. That is why the
        // notification branch checks existing fragments by tag and clears the push flag on the
        // intent.
        super.onResume();

        // A null session means the user is signed out, and the else branch below starts the
        // brand's sign-in flow.
        AuthenticationResponse authenticationResponse = draviviaAplication.getAuthenticationSession();

        if (authenticationResponse != null) {
            Bundle data = getIntent().getExtras();

            // Enters only for launches from a push or beacon notification, where either flag is
            // present and true. Ordinary launches with a session do nothing here.
            if (data != null &&
                    ((data.containsKey("is_push_notification_data") && data.getBoolean("is_push_notification_data")) ||
                            (data.containsKey("is_beacon_notification_data") &&
                                    data.getBoolean("is_beacon_notification_data")
                            )
                    )
            ) {


                // Defaults to true, so a notification without
                // "is_notification_load_on_message_fragment" opens messages rather than home.
                boolean isLoadOnMessagesFragment = true;
                if (data.containsKey("is_notification_load_on_message_fragment")) {
                    isLoadOnMessagesFragment = data.getBoolean("is_notification_load_on_message_fragment");
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                if (isLoadOnMessagesFragment) {
                    // Messages are opened only when the notification carries a MessageID or
                    // OfferID. The "Messages" tag lookup stops a second onResume from replacing a
                    // messages screen that is already showing.
                    if ((data.containsKey("MessageID") || data.containsKey("OfferID"))) {
                        Fragment messagesFragment = fragmentManager.findFragmentByTag("Messages");
                        if (messagesFragment == null) {
                            openMessagesFragment(fragmentManager);
                        }
                    }// end of if - for open notification

                    // Writes false into the activity's stored intent, so later getIntent calls in
                    // onResume see the push flag as false and skip this branch for a push launch.
                    getIntent().putExtra("is_push_notification_data", false);
                } else {
                    // Load the Home Fragment only if it is not already shown
                    Fragment homeFragment = fragmentManager.findFragmentByTag("Home");
                    // The "Home" tag check means HomeFragment is added only once. A resume while
                    // it is visible leaves it and its state alone.
                    if (homeFragment == null) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, new HomeFragment(), "Home").commit();
                        setTitle(getString(R.string.title_home));
                    }
                } // end of else

            } // end of if - data not null
        } else {
            // DEFAULT login flow: opens SignInActivity through the overridden startActivity, then
            // leaves this screen through onBackPressed. If this activity is the task root, that
            // back press also starts StarterActivity.
            if (draviviaAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
                Intent i = new Intent(this, SignInActivity.class);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                startActivity(i);
                onBackPressed();
            } else if (draviviaAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST) {
                // HOME_SCREEN_FIRST flow: authentication is launched only when "automatic_sign_in"
                // was saved as true. Otherwise the screen stays open without a session.
                SharedPreferences preferences = getSharedPreferences("myPreference", MODE_PRIVATE);
                boolean savedLoginAutomaticFlag = preferences.getBoolean("automatic_sign_in", false);
                if (savedLoginAutomaticFlag) {
                    Intent appLaunchIntent = new Intent(this, AuthenticationActivity.class);
                    appLaunchIntent.putExtra(AUTHENTICATION_KEY, "SIGN_IN");
                    startActivityForResult(appLaunchIntent, SIGN_IN_REQUEST_CODE);
                }
            }

            // This check runs for both login flows. A notification launch that arrives signed out
            // is recorded on the application object rather than opened now.
            Bundle data = getIntent().getExtras();

            if (data != null &&
                    ((data.containsKey("is_push_notification_data") && data.getBoolean("is_push_notification_data")) ||
                            (data.containsKey("is_beacon_notification_data") &&
                                    data.getBoolean("is_beacon_notification_data")
                            )
                    )
            ) {
                // Marks on the application object that a messages screen is wanted once sign-in
                // completes. This activity does not read the flag itself.
                draviviaAplication.setLoadMessageFragmentAfterSignIn(true);
            }
        }
    } // end of method onResume

    /**
     * Builds and shows a MessagesFragment tagged "Messages", the tag onResume looks for. It writes
     * actionBarTitle directly, so it needs initUI to have run first.
     */
    private void openMessagesFragment(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // Always asks the fragment to refresh. The loyalty flag is added below only in loyalty
        // mode.
        bundle.putBoolean("refresh_messages_fragment", true);

        // Plain mode uses the formatted messages title, and the brand camel-case option turns off
        // all-caps on the view. Loyalty mode sets its title unformatted and leaves all-caps
        // unchanged.
        if (!shouldOnlyLoadLoyalty) {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.fragment_messages_title_text)));
            setTitle(getString(R.string.fragment_messages_title_text));
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
            }
        } else {
            bundle.putBoolean(MESSAGES_FRAGMENT_LOYALTY_OFFER, true);
            actionBarTitle.setText(getString(R.string.fragment_messages_loyalty_title_text));
            setTitle(getString(R.string.fragment_messages_loyalty_title_text));
        }

        // The callback receives a message count and rebuilds the title from the messages string.
        // For example, 3 gives the title plus " (3)", while 0 gives no suffix. It always uses the
        // messages title text, including when loyalty mode set a different title first.
        MessagesFragment messagesFragment = new MessagesFragment((resultData) -> {
            actionBarTitle.setText("");

            String strMessageCount = "";
            if (resultData != 0) {
                strMessageCount = " (" + resultData + ")";
            }
            actionBarTitle.setText(
                    CommonUtils.getFormattedText(getString(R.string.fragment_messages_title_text) +
                            strMessageCount
                    )
            );

        });
        messagesFragment.setArguments(bundle);
        // The shared listener lets the fragment ask this host to go home or start sign-in, which
        // is handled in requestLoadFragment.
        messagesFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, messagesFragment, "Messages")
                .commit();
    }

    /**
     * Wires the custom bar in layout R.layout.activity_fragment_host and then dispatches to the
     * requested screen. Every title update elsewhere assumes these views were found here.
     */
    private void initUI() {
        // The support action bar is hidden because the layout draws its own bar with a title view
        // and a back button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        actionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(),
                actionBarTitle,
                TextViewUtils.TextViewTypes.ACTION_BAR
        );

        // Upper-case titles are a global brand setting. Several later branches undo them with
        // setAllCaps(false) when the camel-case option is on.
        if(CommonUtils.isUpperCaseTitlesEnabled())
            actionBarTitle.setAllCaps(true);

        ImageButton backButton = findViewById(R.id.action_bar_back_image_button);
        // The back button goes through the overridden onBackPressed, so it also gets the
        // StarterActivity fallback and the back transition.
        backButton.setOnClickListener((v) -> onBackPressed());

        // Styled here, but click and focus behaviour is set only later in the stores branch of
        // replaceFragment.
        searchTextView = findViewById(R.id.search_address);
        CommonUtils.setTextViewStyle(getApplicationContext(),
                searchTextView,
                TextViewUtils.TextViewTypes.ACTION_BAR
        );

        // With a null mode no fragment is added, and only the bar is set up.
        if (fragmentMode != null) {
            replaceFragment();
        }

    } // end of method initUI

    /**
     * Public entry point for hosted fragments to swap screens. With addToBackStack, the tag also
     * names the back-stack entry. A card flip takes priority over the brand's left-to-right slide,
     * and the no-back-stack path never uses the slide. The four animators are enter, exit,
     * pop-enter and pop-exit, in that order.
     */
    public void replaceFragment(Fragment fragment, String tag, String toolBarTitle, boolean addToBackStack,boolean isCardAnim) {
        if (addToBackStack) {
            if(isCardAnim){
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .replace(R.id.content_frame, fragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getTransitionAnimType().equals(IBrandProperties.ScreenTransitionAnimType.LEFT_TO_RIGHT)){
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out,R.animator.slide_left_in, R.animator.slide_left_out)
                        .replace(R.id.content_frame, fragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }
        } else {
            if(isCardAnim){
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .replace(R.id.content_frame, fragment, tag)
                         .commit();

            }else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, tag)
                        .commit();
            }
        }
        // The title is written right away, even though commit runs the transaction asynchronously.
        // The camel-case option here only turns off all-caps and does not convert the text, unlike
        // setActionBarTitle.
        actionBarTitle.setText(toolBarTitle);
        setTitle(toolBarTitle);
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            actionBarTitle.setAllCaps(false);
        }
    }//end of method replaceFragment

    /**
     * Dispatches on fragmentMode, case-insensitively. A value matching no branch leaves the
     * content frame empty and the title unset. Some modes start a child activity instead of adding
     * a fragment.
     */
    private void replaceFragment() {

        // Check-in is added without a tag and is told whether the user came from checkout, using
        // the extra copied in onCreate.
        if (fragmentMode.equalsIgnoreCase("CheckInFragment")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_coming_from_checkout", isComingFromCheckoutPage);
            CheckInCodeFragment checkInCodeFragment = new CheckInCodeFragment();
            checkInCodeFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, checkInCodeFragment)
                    .commit();
            actionBarTitle.setText(getString(R.string.check_in_code_page_header));
            setTitle(getString(R.string.check_in_code_page_header));
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
            }
        } else if (fragmentMode.equalsIgnoreCase("StoresTabFragment")) {
            // The locations fragment is added first, using the coordinates from the launch intent,
            // and the title is resolved afterwards.
            replaceStoresTabFragment(deliveryLatitude,deliveryLongitude);

            // Catering title resolution: the order-type label map from app config is looked up by
            // the current language code. Every missing config, map or label falls back to
            // R.string.catering_list.
            if(isCatering) {
                AppConfigResponse appConfigResponse = DraviviaAplication.
                        getDraviviaAplicationInstance().
                        getAppConfigs();

                if(appConfigResponse != null) {
                    // This branch applies when catering is on in config and the catering home
                    // button is enabled. Here a backend label is shown as-is. In the else branch
                    // it is upper-cased, so a label "Catering" becomes "CATERING".
                    if(appConfigResponse.isCatering() && CommonUtils.isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType.CATERING)) {
                        if(appConfigResponse.getOrderTypeLabels() != null &&
                                appConfigResponse.getOrderTypeLabels().getCatering() != null &&
                                !appConfigResponse.getOrderTypeLabels().getCatering().isEmpty()) {
                            String cateringLabel = appConfigResponse.getOrderTypeLabels().getCatering()
                                    .get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
                            if(cateringLabel != null &&
                                    !cateringLabel.isEmpty()) {
                                // Even when a backend label exists, it is used only if the brand
                                // enables backend text for the catering action bar. Otherwise the
                                // string resource wins.
                                if(!DraviviaAplication.
                                        getDraviviaAplicationInstance().
                                        getBrand().
                                        isCateringScreenActionBarBackEndTextEnabled()) {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                    setTitle(getString(R.string.catering_list));
                                } else {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(cateringLabel));
                                    setTitle(cateringLabel);
                                }
                            } else {
                                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                setTitle(getString(R.string.catering_list));
                            }
                        } else {
                            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                            setTitle(getString(R.string.catering_list));
                        }
                    } else {
                        // Same lookup as above for configs without catering enabled. The one
                        // difference is the toUpperCase applied to a backend label.
                        if(appConfigResponse.getOrderTypeLabels() != null &&
                                appConfigResponse.getOrderTypeLabels().getCatering() != null &&
                                !appConfigResponse.getOrderTypeLabels().getCatering().isEmpty()) {
                            String cateringLabel = appConfigResponse.getOrderTypeLabels().getCatering()
                                    .get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
                            if(cateringLabel != null &&
                                    !cateringLabel.isEmpty()) {
                                if(!DraviviaAplication.
                                        getDraviviaAplicationInstance().
                                        getBrand().
                                        isCateringScreenActionBarBackEndTextEnabled()) {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                    setTitle(getString(R.string.catering_list));
                                } else {
                                    actionBarTitle.setText(CommonUtils.getFormattedText(cateringLabel.toUpperCase()));
                                    setTitle(cateringLabel.toUpperCase());
                                }
                            } else {
                                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                                setTitle(getString(R.string.catering_list));
                            }
                        } else {
                            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                            setTitle(getString(R.string.catering_list));
                        }
                    }
                } else {
                    actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                    setTitle(getString(R.string.catering_list));
                }

            } else {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.store_list)));
                setTitle(getString(R.string.store_list));
            }

            // Unlike most branches, camel case here also rewrites the text currently in the view,
            // so it converts whichever title the catering logic chose.
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
                String titleText = actionBarTitle.getText().toString();
                titleText = CommonUtils.convertToCamelCase(titleText);
                actionBarTitle.setText(titleText);
            }

            // The search bar is wired always for Google geocoding, but for MapBox only when no
            // delivery location came in, meaning both values are 0.0. For example, MapBox with lat
            // 0.0 and lon 0.0 gets the bar; MapBox with lat 12.5 does not, and
            // searchCurrentLocation stays null.
            if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE) ||
                    (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.MAP_BOX) &&
                            (deliveryLatitude == 0.0 && deliveryLongitude == 0.0))) {
                if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)) {
                    // Not focusable, so tapping the field opens AddressSearchActivity instead of a
                    // keyboard. Places is initialised here, before the click handler checks it.
                    searchTextView.setFocusable(false);
                    initializePlacesApi();
                }

                ConstraintLayout searchConstraintLayout = findViewById(R.id.search_bar);

                ImageButton searchButton = findViewById(R.id.search_icon);
                searchButton.setVisibility(View.VISIBLE);

                // Slides the search bar in from the end over 600 ms and hides the normal action
                // bar while the search bar is visible.
                searchButton.setOnClickListener( (view) -> {
                    Transition slideTransition = new Slide(Gravity.END);
                    slideTransition.setDuration(600);
                    slideTransition.addTarget(R.id.search_bar);
                    TransitionManager.beginDelayedTransition(searchConstraintLayout, slideTransition);
                    searchConstraintLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.action_bar).setVisibility(View.GONE);
                });

                searchCurrentLocation = findViewById(R.id.search_current_location);
                // Clears only non-empty text. It then resets the address flag and reloads the list
                // around the launch coordinates, because updateLocationList(null) falls back to
                // those fields.
                searchCurrentLocation.setOnClickListener( (view) -> {
                    if (searchTextView.getText().length() > 0 ) {
                        searchTextView.setText("");
                        isFromAddressSearch = false;
                        updateLocationList(null);
                    }
                });

                TextView cancelSearchText = findViewById(R.id.search_cancel);
                CommonUtils.setTextViewStyle(this,
                        cancelSearchText,
                        TextViewUtils.TextViewTypes.LABELS
                );
                // The reverse of the search icon: slides the bar out, restores the action bar, and
                // clears any active search the same way the current-location button does.
                cancelSearchText.setOnClickListener( (view) -> {

                    Transition slideTransition = new Slide(Gravity.END);
                    slideTransition.setDuration(600);
                    slideTransition.addTarget(R.id.search_bar);
                    TransitionManager.beginDelayedTransition(searchConstraintLayout, slideTransition);
                    searchConstraintLayout.setVisibility(View.GONE);
                    findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
                    if (searchTextView.getText().length() > 0 ) {
                        searchTextView.setText("");
                        isFromAddressSearch = false;
                        updateLocationList(null);
                    }

                });

                // Only the Google geocode client launches the picker on click. For MapBox this
                // listener does nothing.
                searchTextView.setOnClickListener( (view) -> {
                    if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)) {
                        if (Places.isInitialized()) {
                            startAutocompleteActivity();
                        } else {
                            // Reached when initializePlacesApi found no usable key, so Places was
                            // never initialised.
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                    getString(R.string.error_message_places_api_key_empty));
                        }
                    }
                });
            }

        } else if (fragmentMode.equalsIgnoreCase("OrdersHistoryFragment")) {
            // The brand chooses among three history screens: transaction history in place, a
            // separate activity for both lists, or past orders in place.
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOrderHistoryType() == IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new TransactionHistoryFragment())
                        .commit();
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.transaction_history_title)));
                setTitle(getString(R.string.transaction_history_title));
            }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOrderHistoryType() == IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY_AND_PASS_ORDERS){
                // Starts a child activity and adds no fragment. RESULT_OK from it finishes this
                // host in onActivityResult. No title is set on this path, so the camel-case block
                // below converts whatever text the view already holds.
                Intent i = new Intent(FragmentHostActivity.this, PastOrdersAndTransactionActivity.class);
                startActivityForResult(i,PASS_ORDER_AND_TRANSACTION_HISTORY_REQUEST_CODE);
            } else {

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new OrdersHistoryFragment())
                        .commit();
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.past_orders_title)));
                setTitle(getString(R.string.past_orders_title));
            }
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
                String titleText = actionBarTitle.getText().toString();
                titleText = CommonUtils.convertToCamelCase(titleText);
                actionBarTitle.setText(titleText);
            }
        } else if (fragmentMode.equalsIgnoreCase("SettingsFragment")) {

            SettingsFragment settingsFragment = new SettingsFragment();
            // The settings fragment calls back when the config option may be offered. The button
            // is shown and wired only if checkForConfigOption passes at that moment.
            settingsFragment.setListener(() -> {
                if (checkForConfigOption()) {
                    ImageButton configButton = findViewById(R.id.config);
                    configButton.setVisibility(View.VISIBLE);
                    configButton.setOnClickListener((view) -> {
                        Intent intent = new Intent(this, AppEnvActivity.class);
                        startActivity(intent);
                    });
                }
            });

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, settingsFragment)
                    .commit();
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.title_activity_settings)));
            setTitle(getString(R.string.title_activity_settings));
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
            }
        } else if (fragmentMode.equalsIgnoreCase("LoyaltyCardFragment")) {

            // Only the card-ID modes and the card-points mode add a fragment. For any other
            // member-card mode the frame stays empty, but the loyalty-card title is still set.
            String tabTitle = getString(R.string.title_loyalty_card) ;
            if (draviviaAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID
                    || draviviaAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT) {
                LoyaltyCardFragment loyaltyCardFragment = new LoyaltyCardFragment();
                loyaltyCardFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyCardFragment,"LoyaltyCard")
                        .commit();
            }else if (draviviaAplication.getBrand().getMemberCardMode() == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS) {
                LoyaltyCardPointsFragment loyaltyCardPointsFragment = new LoyaltyCardPointsFragment();
                loyaltyCardPointsFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyCardPointsFragment,"LoyaltyCardPoints")
                        .commit();
            }
            actionBarTitle.setText(tabTitle);
            setTitle(tabTitle);
        } else if (fragmentMode.equalsIgnoreCase("LoyaltyFragment")) {
            String tabTitle = getString(R.string.title_loyalty);
            // Loyalty mode picks the screen. Punch and custom punch change the title to the
            // punches string. Milestone and tier open child activities whose RESULT_OK finishes
            // this host. Point mode keeps the loyalty title.
            if (draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.LOYALTY_MODE_PUNCH) {
                tabTitle = getString(R.string.title_loyalty_punches);

                LoyaltyPunchFragment loyaltyPunchFragment = new LoyaltyPunchFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_FROM_EXPIRING_NOTIFICATION, isFromExpiringNotification);
                // The info popup is requested through this activity's fragment manager, before the
                // arguments are set and before the fragment itself is committed.
                loyaltyPunchFragment.showLoyaltyInfoPopup(getSupportFragmentManager());
                loyaltyPunchFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyPunchFragment, "Loyalty")
                        .commit();

            }
            else if (draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.LOYALTY_MODE_POINT) {
                LoyaltyFragment loyaltyFragment = new LoyaltyFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("refresh_messages_fragment", true);
                bundle.putBoolean(IS_FROM_EXPIRING_NOTIFICATION, isFromExpiringNotification);
                loyaltyFragment.setArguments(bundle);
                loyaltyFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, loyaltyFragment,"Messages")
                        .commit();
            } else if (draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.CUSTOM_LOYALTY_PUNCH) {
                tabTitle = getString(R.string.title_loyalty_punches);
                CustomLoyaltyPunchFragment customLoyaltyPunchFragment = new CustomLoyaltyPunchFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_FROM_EXPIRING_NOTIFICATION, isFromExpiringNotification);
                customLoyaltyPunchFragment.setArguments(bundle);
                // The offer list from the launch intent is handed over directly and may be null if
                // the caller sent none.
                customLoyaltyPunchFragment.setLoyaltyOfferList(loyaltyOffersItems);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, customLoyaltyPunchFragment,"Custom_Loyalty")
                        .commit();
            }else if(draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.MILESTONE_LOYALTY) {


                Intent intent = new Intent(this, MilestoneLoyaltyActivity.class);
                intent.putExtra(IS_FROM_EXPIRING_NOTIFICATION,isFromExpiringNotification);
                startActivityForResult(intent,MILESTONE_LOYALTY_REQUEST_CODE);

            } else if(draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.TIER_LOYALTY){
                Intent intent = new Intent(this, TireLoyaltyActivity.class);
                intent.putExtra(IS_FROM_EXPIRING_NOTIFICATION,isFromExpiringNotification);
                startActivityForResult(intent, TIRE_LOYALTY_REQUEST_CODE);
            }
            // Runs for every loyalty mode, including the ones that started an activity, so the
            // title is set behind the child screen.
            actionBarTitle.setText(CommonUtils.getFormattedText(tabTitle));
            setTitle(tabTitle);
        } else if (fragmentMode.equalsIgnoreCase("LoyaltyYourImpactFragment")) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new LoyaltyYourImpactFragment(), "Loyalty")
                    .commit();
            actionBarTitle.setText(R.string.loyalty_your_impact_title);
            setTitle(R.string.loyalty_your_impact_title);
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
            }
        } else if (fragmentMode.equalsIgnoreCase("StoresTabFragment")) {
            Bundle data = new Bundle();
            data.putSerializable("store_fragment_mode_type",
                    StoresTabFragment.StoresFragmentMode.MENU);
            data.putBoolean("coming_from_menu_drawer", isComingFromMenuDrawer);
            data.putBoolean("is_catering", isCatering);
            StoresTabFragment storesTabFragment = new StoresTabFragment();
            storesTabFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, storesTabFragment, "Locations")
                    .commit();
            if(isCatering) {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.catering_list)));
                setTitle(getString(R.string.catering_list));
            } else {
                actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.store_list)));
                setTitle(getString(R.string.store_list));
            }
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
            }
        } else if (fragmentMode.equalsIgnoreCase("MessagesFragment")) {
            // Messages mode reuses the notification path's builder, so the loyalty-only flag from
            // the intent also applies here.
            openMessagesFragment(getSupportFragmentManager());
        } else if(fragmentMode.equalsIgnoreCase("LoyaltyBadgesFragment")){
            LoyaltyBadgesFragment badgesFragment = new LoyaltyBadgesFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, badgesFragment)
                    .commit();
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.title_activity_badges)));
            setTitle(getString(R.string.title_activity_badges));
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                actionBarTitle.setAllCaps(false);
            }
        }
    }

    /**
     * True only when the search field exists and holds text. The null checks let fragments call
     * this before initUI has found the view.
     */
    public boolean isLocationSearchApplied() {
        if (searchTextView != null && searchTextView.getText() != null &&
                !searchTextView.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Always builds a new LocationsAndMapFragment and replaces the frame under tag "Locations".
     * The mode is MENU when the brand can take orders and LOCATION otherwise. The coordinates come
     * from the parameters, while every other argument comes from the current fields.
     */
    private void replaceStoresTabFragment(double deliveryLatitude, double deliveryLongitude) {
        Bundle data = new Bundle();
        data.putSerializable("store_fragment_mode_type", draviviaAplication.getBrand().isApplicationHasMenuOrderCapability()
                ?  StoresTabFragment.StoresFragmentMode.MENU : StoresTabFragment.StoresFragmentMode.LOCATION);

        data.putBoolean("is_menu_browse", isMenuBrowsing);
        data.putBoolean("coming_from_menu_drawer", isComingFromMenuDrawer);
        data.putBoolean("is_catering", isCatering);
        data.putBoolean("intent_extra_from_order_now", isFromOrderNow);
        data.putDouble("store_delivery location_lat", deliveryLatitude);
        data.putDouble("store_delivery location_log", deliveryLongitude);
        data.putBoolean("is_address_search_key", isFromAddressSearch);
        data.putInt("previously_selected_tab_position_key", previouslySelectedLocationViewpagerPosition);

        LocationsAndMapFragment locationTabFragment = new LocationsAndMapFragment();
        locationTabFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, locationTabFragment, "Locations")
                .commit();
    } // end of method replaceStoresTabFragment


    /**
     * Initialises Places at most once per process, and only with a non-empty brand key. A missing
     * key leaves Places uninitialised, which the search click turns into an error dialog.
     */
    private void initializePlacesApi() {
        String apiKey = DraviviaAplication.getDraviviaAplicationInstance().
                getBrand().
                getPlacesApiKey();
        if (apiKey != null &&
                !apiKey.isEmpty() &&
                !Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(getApplicationContext(), apiKey);
        }
    } // end of method initializePlacesApi

    /**
     * A null location means reload around the launch coordinates; otherwise the list is rebuilt
     * around the picked point. The keyboard is hidden only for MapBox, whose field is focusable.
     */
    private void updateLocationList(LatLng location) {

        if (location != null) {
            replaceStoresTabFragment(location.latitude, location.longitude);
        } else {
            replaceStoresTabFragment(deliveryLatitude, deliveryLongitude);
        }

        if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.MAP_BOX)) {
            CommonUtils.hideSoftKeyboard(this);
        }

    } // end of method updateLocationList

    /**
     * Method to start Autocomplete Activity.
     * This method starts the {@link AddressSearchActivity}
     */
    private void startAutocompleteActivity() {
        // Start the autocomplete intent.
        final Intent intent = new Intent(this, AddressSearchActivity.class);
        // The result arrives in addressDataLauncher, not in onActivityResult.
        addressDataLauncher.launch(intent);
    } // end of Method startAutocompleteActivity

    /**
     * Registered as a field initialiser because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED. Results other than RESULT_OK are ignored.
     */
    private final ActivityResultLauncher<Intent> addressDataLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();

                    if (data != null) {
                        // Missing coordinate extras default to 0. The boxed values are unboxed
                        // when the LatLng is built.
                        Double addedLatitude = data.getDoubleExtra("latitude_key", 0);
                        Double addedLongitude = data.getDoubleExtra("longitude_key", 0);
                        AddressComponents addressComponents =
                                (AddressComponents) data.getParcelableExtra("address_key");
                        // The search text and the address flag change only when address components
                        // came back. The list is reloaded regardless. For example, a result with
                        // lat 40.1 and lon -3.2 but no "address_key" reloads around that point and
                        // leaves the text unchanged.
                        if (addressComponents != null) {
                            Address address = CommonUtilsKt.
                                    INSTANCE.
                                    constructTheAddress(addressComponents,
                                            addedLatitude,
                                            addedLongitude);
                            searchTextView.setText(CommonUtilsKt.
                                    INSTANCE.
                                    getFormattedAddress(address));
                            isFromAddressSearch = true;
                        }
                        updateLocationList(new LatLng(addedLatitude, addedLongitude));
                    }
                }
            });
    /**
     * Shared with the messages, loyalty and loyalty-card fragments. Two of its callbacks do
     * nothing, and requestLoadFragment acts only on LOAD_HOME and SIGN_IN; any other link type is
     * ignored.
     */
    private final BaseFragment.BaseFragmentStatusListener baseFragmentStatusListener = new BaseFragment.BaseFragmentStatusListener() {
        @Override
        public void requestSocialSignUpFragment(SocialSignInData data) {

        }

        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean loadNewDataFromServer, boolean loadScratchVoucherOfferDialog, String offerIdCheckForScratchVoucher, String orderIdCheckForAnyMessage) {

        }

        @Override
        public void requestLoadFragment(BaseFragment.LinkType linkType) {

            switch (linkType) {
                case LOAD_HOME:
                    // Home is reached by leaving this host through the overridden back handling,
                    // which may start StarterActivity if this is the task root.
                    FragmentHostActivity.this.onBackPressed();
                    break;

                case SIGN_IN:
                    // Sends the local "open_sign_in" broadcast, then returns RESULT_OK with
                    // "Authentication" set to true to the caller and closes this host.
                    Intent sendApprovalMailIntent = new Intent().setAction("open_sign_in");
                    LocalBroadcastManager.getInstance(FragmentHostActivity.this).sendBroadcast(sendApprovalMailIntent);
                    Intent intent = new Intent();
                    intent.putExtra("Authentication", true);
                    setResult(Activity.RESULT_OK, intent);
                    FragmentHostActivity.this.finish();
                    break;
            }
        }
    }; // end of baseFragmentStatusListener method anonymous class

    /**
     * Clears an active address search by clicking the current-location button, which resets the
     * text and reloads the list. This relies on that button having been found in replaceFragment.
     */
    private final BroadcastReceiver resetAddressBroadcastReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!searchTextView.getText().toString().equals("")) {
                searchCurrentLocation.performClick();
            }
        }
    };

    private final BroadcastReceiver resetLocationTitle = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0 and is stored for the next stores reload. Position 0 is
            // given the store-list title, and any other position gets the catering title.
            previouslySelectedLocationViewpagerPosition =  intent.getIntExtra("view_pager_position_key", 0);
            if (previouslySelectedLocationViewpagerPosition == 0 ) {
                actionBarTitle.setText(CommonUtils.getFormattedText(
                        getString(R.string.store_list)
                ));
                setTitle(getString(R.string.store_list));
            } else {
                AppConfigResponse appConfigResponse = DraviviaAplication.
                        getDraviviaAplicationInstance().
                        getAppConfigs();

                // The config label is used only when the brand enables catering text from config
                // and a map exists. A null or empty label for the current language still falls
                // back to R.string.catering_list.
                if(appConfigResponse != null &&
                        appConfigResponse.getOrderTypeLabels() != null &&
                        appConfigResponse.getOrderTypeLabels().getCatering() != null &&
                        !appConfigResponse.getOrderTypeLabels().getCatering().isEmpty() &&
                        DraviviaAplication.getDraviviaAplicationInstance().getBrand().
                                isGetCateringTextFromConfigEnabled()) {
                    String cateringLabel = appConfigResponse.getOrderTypeLabels().getCatering()
                            .get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
                    if (cateringLabel == null || cateringLabel.isEmpty()) {
                        cateringLabel = getString(R.string.catering_list);
                    }
                    actionBarTitle.setText(CommonUtils.getFormattedText(cateringLabel));
                    setTitle(cateringLabel);
                } else {
                    actionBarTitle.setText(CommonUtils.getFormattedText(
                            getString(R.string.catering_list)
                    ));
                    setTitle(getString(R.string.catering_list));
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any of the three child screens returning RESULT_OK closes this host. super is still
        // called, so fragments forwarded through the activity also receive the result.
        if((requestCode == MILESTONE_LOYALTY_REQUEST_CODE || requestCode == TIRE_LOYALTY_REQUEST_CODE || requestCode == PASS_ORDER_AND_TRANSACTION_HISTORY_REQUEST_CODE) && resultCode == RESULT_OK){
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one in its task, StarterActivity is started with
        // CLEAR_TOP first, so going back does not leave the app with nothing on screen.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, StarterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
        // The back transition is applied after super, once the pop or finish has been requested.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    } // end of onBackPressed

    @Override
    public void startActivity(Intent intent) {
        // Every activity start from this host, including the sign-in and child-screen launches
        // above, gets the upward transition animation.
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }//end of method startActivity

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }// end of method startActivityForResult

    /**
     * Does nothing before initUI has found the title view. With camel case enabled, the text
     * itself is converted before both titles are set.
     */
    public void setActionBarTitle(String title){
        if(actionBarTitle != null) {
            String titleText = title;
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
                titleText = CommonUtils.convertToCamelCase(titleText);
            }
            actionBarTitle.setText(titleText);
            setTitle(titleText);
        }
    }

    /**
     * Single-callback contract for signalling that the config button may be enabled.
     */
    public interface ConfigSettingEnableListener {
        void enableConfigButton();
    }//end of interface ConfigSettingEnableListener

    /**
     * Returns false when there is no session. Otherwise it reads the stored "username_for_config"
     * and returns true only if it contains one of two fixed substrings. The empty default
     * therefore gives false.
     */
    private boolean checkForConfigOption() {
        SharedPreferences preferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        if (draviviaAplication.getAuthenticationSession() == null) {
            return false;
        }
        String loggedInUserName = preferences.getString("username_for_config", "");
        boolean isFirstVendorUser = loggedInUserName.contains("brightloop");
        boolean isSecondVendorUser = loggedInUserName.contains("northquay");
        return isFirstVendorUser || isSecondVendorUser;
    } // end of method checkForConfigOption

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in onCreate, so neither one runs against this
        // activity's views after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetAddressBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetLocationTitle);

    } // end of method onDestroy

} // end of class FragmentHostActivity
